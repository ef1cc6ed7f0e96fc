/*
 * A hover listener for an image view. On hover enter and exit it runs bitmap-swap helpers keyed by
 * the image id and forwards the event to an optional tracker, but only while the setting from
 * MetaData is enabled. onHover always returns false, so the event is never consumed and other
 * handling still runs.
 */
package com.teltario.supernote.quicknote;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.teltario.supernote.data.MetaData;

public class ImageViewChangeBitmapHoverListener implements View.OnHoverListener {
	
	public static interface IHoverEventTrack{
		public void onHoverEntry(View v,MotionEvent event);
		
		public void onHoverMove(View v,MotionEvent event);
		public void onHoverExit(View v,MotionEvent event);
	}
	
	private IHoverEventTrack mHoverEventTrack = null;
	private Context mContext;
	
	private final int mImageID;
	public ImageViewChangeBitmapHoverListener(Context context, int imgvID) {
		mImageID = imgvID;
		mContext = context;
	}
	
	
	public void setHoverEventTrack(IHoverEventTrack hoverEventListener){
		mHoverEventTrack=hoverEventListener;
	}
	
	@Override
	public boolean onHover(View v, MotionEvent event) {
		if(MetaData.isEnableAirViewActionBarHint(mContext)){
			ImageView img = (ImageView)v;
			 switch (event.getActionMasked()) {
			    case MotionEvent.ACTION_HOVER_ENTER:
			    	setHoveStatusBitmap(img);
			    	// onHover only passes 1 (enter) or 3 (exit), so onHoverMove is never reached
			    	// from here.
			    	hoverTrack(v, event, 1);
			    	 break;
			    case MotionEvent.ACTION_HOVER_EXIT:
			    	setNormalBitmap(img);
			    	hoverTrack(v, event, 3);
			        break;
			    }
		}
		return false;
	}

	private void hoverTrack(View v,MotionEvent event,int eventType){
		
		//1:enter,2:move,3:exit
		if(mHoverEventTrack!=null){
	    	switch (eventType) {
	    	case 1:
	    		mHoverEventTrack.onHoverEntry(v,event);
	    		break;
	    	case 2:
	    		mHoverEventTrack.onHoverMove(v,event);
	    		break;
	    	case 3:
	    		mHoverEventTrack.onHoverExit(v, event);
			default:
				break;
	    	}
		}
	}
	
	private void setHoveStatusBitmap(ImageView img) { //HoverEnter
		switch(mImageID){
	        default:
	        	break;
		}
		
	}
	
	private void setNormalBitmap(ImageView img) { //HoverExit
		switch(mImageID){
	        default:
	        	break;
		}
		
	}

}

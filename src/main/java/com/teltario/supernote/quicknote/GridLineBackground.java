/*
 * Hosts a side panel of four stacked layers: a background image container, a drag-handle strip, a
 * container holding the grid-line image and the doodle bitmap, and the drag handle on top.
 * onLayout splits the width at splitAtX; the handedness from OrientationConfig decides which side
 * holds the content, and the expanded flag decides where the split sits relative to currentX.
 * setRect must run before setDragBackgroundRes, endScroll or a hand change, because they read
 * mRect. The drag callbacks update currentX, mDragViewY and PAGE_SHIFT, then request a layout.
 * After each draw, a pending ISyncDraw callback runs and decides whether it runs again.
 */
package com.teltario.supernote.quicknote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltario.supernote.R;

public class GridLineBackground extends FrameLayout implements
		OrientationConfig.ILeftRightHandChanged, DragWindow.IDragVerticalListener {
	
	/**
	 * After each draw, syncDraw runs while the sync tag is set, and its return value becomes the
	 * new tag, so returning true asks to run again on the next draw.
	 */
	public static interface ISyncDraw{
		public boolean syncDraw();
		public boolean isNeedDraw();
	}
	private ImageView mDrawerView = null;
	private Rect mRect=null;
	private ImageView mBackgroundView=null;
	private FrameLayout mBVContainer=null;
	private ImageView mDragBackgroundView=null;// the left/right background of drag view
	private ImageView mDragView = null;
	private FrameLayout mDoodleViewBitmapParent = null;
	private ImageView mDoodleViewBitmap =null;
	private OrientationConfig mOrientationConfig = null;
	private WindowManager mWindowManager=null;
	private WindowManager.LayoutParams mLayoutParams = null;

	
	/**
	 * Base gap in dp. It is scaled by density into _REAL_SHIFT.
	 */
	private final int _SHIFT = 8;
	private final int _REAL_SHIFT;
	/**
	 * Offset added to the split point: positive for right hand, negative for left hand. It is zero
	 * when expanded, when out of frame, or after a scroll or drag ends.
	 */
	private int PAGE_SHIFT =0;
	private int currentX = 0;
	/**
	 * Split position from the previous left-hand layout. onLayout scrolls the content containers
	 * by the difference from it.
	 */
	private int lastCurrentX = 0;
	private int mDragBackgroundWidth=0;
	private int mDragWidth = 0;
	private int mDragHeight = 0;
	private boolean mExpanded = false;
	private boolean _outOfFrame = false;
	/**
	 * -1 means no drag y is known yet, so onLayout centres the handle vertically.
	 */
	private int mDragViewY =-1;
	
	
	private ISyncDraw mSyncDraw=null;
	private boolean mSyncDrawTag = false;
	
	/**
	 * Places the handle at the rect edge that matches hand and expanded state. Example, right hand
	 * collapsed: currentX = rect.left. For a collapsed left hand, the containers are scrolled by a
	 * full rect width and lastCurrentX is set to rect.right, so later scrollBy deltas in onLayout
	 * start from that edge.
	 */
	public void setRect(Rect rect){
		mRect = rect;
		if(mOrientationConfig.isRightHand()){
			if(!mExpanded){
				currentX = mRect.left;
			}else{
				currentX = mRect.right - mDragWidth;
			}
		}else{
			if(!mExpanded){
				currentX = mRect.right - mDragWidth;
				lastCurrentX = mRect.right;
				mBVContainer.scrollTo(rect.width(), 0);
				mDoodleViewBitmapParent.scrollTo(rect.width(), 0);
			}else{
				currentX = mRect.left ;
				lastCurrentX = currentX;
				mBVContainer.scrollTo(0, 0);
				mDoodleViewBitmapParent.scrollTo(0, 0);
			}
		}
		if(mDragBackgroundView != null){
			// Edits the strip's existing layout params in place so its height follows the rect;
			// the new height is applied on the next layout.
			mDragBackgroundView.getLayoutParams().height = mRect.height();
		}
	}
	
	public GridLineBackground(Context context,OrientationConfig config) {
		super(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mDragView = new ImageView(context);
		mDrawerView = new ImageView(context);
		mBackgroundView=new ImageView(context);
		mDragBackgroundView = new ImageView(context);
		mDoodleViewBitmap = new ImageView(context);
		
		mBVContainer = new FrameLayout(context);
		// The order of addView sets the drawing order: background container at the bottom, then
		// the strip, then the grid and doodle container, then the handle on top.
		mBVContainer.addView(mBackgroundView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
		
		mDoodleViewBitmapParent = new FrameLayout(context);
		mDoodleViewBitmapParent.addView(mDrawerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
		mDoodleViewBitmapParent.addView(mDoodleViewBitmap, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mBVContainer,new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mDragBackgroundView,new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mDoodleViewBitmapParent,new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mDragView,new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
		// The background stays hidden until setBackgroundBitmap makes it visible.
		mBackgroundView.setVisibility(View.GONE);

		mOrientationConfig = config;
		// Registers this view so a hand switch reloads the strip and re-snaps the handle.
		mOrientationConfig.addLeftRightChangedListener(this);
		
		float density = context.getResources().getDisplayMetrics().density;
		int adjustvalue = context.getResources().getInteger(R.integer.instantpg_dragbtn_position_adjust_value);
		// Example: with density 2.0 and an adjust value of 0, _REAL_SHIFT = 16 px.
		_REAL_SHIFT=(int)(_SHIFT * density) + adjustvalue;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Example: height 1000 and handle height 100 with no drag y give vY = 450.
		int vY = (mDragViewY==-1)?(bottom - top - mDragHeight)/2:mDragViewY;
		
		if(mOrientationConfig.isRightHand()){
			// left is drag view, right is valid frame
			int splitAtX;
			if(!mExpanded){
				// Example: currentX 300 and PAGE_SHIFT 10, collapsed, give a split at 310, with
				// the content from left to 310 and the strip starting there.
				splitAtX =  currentX + PAGE_SHIFT;
				
			}else{
				splitAtX = currentX + mDragWidth + PAGE_SHIFT;
			}
			mBVContainer.layout(left, top, splitAtX, bottom);
			mDoodleViewBitmapParent.layout(left, top, splitAtX, bottom);

			mDragBackgroundView.layout(splitAtX, top, splitAtX + mDragBackgroundWidth, bottom);
			mDragView.layout(currentX, vY, currentX + mDragWidth, vY+mDragHeight);
		}else{
			// right is drag view, left is valid frame
			int splitAtX;
			if(!mExpanded){
				splitAtX = currentX + mDragWidth + PAGE_SHIFT;
			}else{
				splitAtX =  currentX + PAGE_SHIFT;
			}
			
			// Scrolling by how far the split moved keeps the content still on screen while the
			// container's left edge moves. Example: lastCurrentX 800 and split 700 give
			// scrollBy(-100).
			int x=splitAtX - lastCurrentX;
			mBVContainer.layout(splitAtX, top, right, bottom);
			mBVContainer.scrollBy(x,0);
			mDoodleViewBitmapParent.layout(splitAtX, top, right, bottom);
			mDoodleViewBitmapParent.scrollBy(x, 0);
			mDragBackgroundView.layout(splitAtX - mDragBackgroundWidth, top, splitAtX, bottom);
			mDragView.layout(currentX, vY, currentX + mDragWidth, vY+mDragHeight);
			lastCurrentX = splitAtX;
		}
	}
	
	/**
	 * PAGE_SHIFT is the absolute gap between _REAL_SHIFT and the strip width, signed by hand.
	 * Example: 16 and a 40 px strip give 24 for right hand and -24 for left hand.
	 */
	public void setChildXY(int x, int y){
		currentX=x;
		
		if(mOrientationConfig.isRightHand()){
			if(mExpanded){
				PAGE_SHIFT  = 0;
			}else{
				int distance = _REAL_SHIFT - mDragBackgroundWidth;
				PAGE_SHIFT  = Math.abs(distance);
			}
		}else{
			if(mExpanded){
				PAGE_SHIFT = 0;
			}else{
				int distance = _REAL_SHIFT - mDragBackgroundWidth;
				PAGE_SHIFT = -Math.abs(distance);
			}
		}
		
		if(_outOfFrame){
			PAGE_SHIFT = 0;
		}
		
		requestLayout();
		invalidate();
	}
	
	public void initScroll(boolean isExtended) {
	}

	/**
	 * Snaps the handle to the rect edge for the final state and clears the shift and the
	 * out-of-frame flag. It reads mRect, so setRect must have run.
	 */
	public void endScroll(boolean isExtended) {
		if(mOrientationConfig.isRightHand()){
			if(!isExtended){
				currentX = mRect.left;
			}else{
				currentX = mRect.right - mDragWidth;
			}
			
		}else{
			if(!isExtended){
				currentX = mRect.right - mDragWidth;
			}else{
				currentX = mRect.left;
			}
		}
		PAGE_SHIFT = 0;
		_outOfFrame = false;
		requestLayout();
		invalidate();
	}

	public void setBackgroundBitmap(Bitmap bitmap,QuickNoteService.MergeKind kind) {
		mBackgroundView.setImageBitmap(bitmap);
		mBackgroundView.setVisibility(View.VISIBLE);
	}
	public void setDoodleViewBitmap(Bitmap bitmap){
		mDoodleViewBitmap.setImageBitmap(bitmap);
		// A null bitmap also hides the doodle layer, so nothing stale shows through.
		if(bitmap==null){
            mDoodleViewBitmap.setVisibility(View.INVISIBLE);
        }else{
            mDoodleViewBitmap.setVisibility(View.VISIBLE);
        }
	}
	
	public void setBackgroundVisisable(int visable){
		mBackgroundView.setVisibility(visable);
	}
	
	public void setDragBackgroundRes(int resID){
		mDragBackgroundView.setImageResource(resID);
		mDragBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
		// A width spec of 0 is UNSPECIFIED, so the strip's natural width is measured at exactly
		// the rect height and cached for onLayout. It needs mRect set first.
		mDragBackgroundView.measure(0, MeasureSpec.makeMeasureSpec(mRect.height(), MeasureSpec.EXACTLY));
		mDragBackgroundWidth = mDragBackgroundView.getMeasuredWidth();
	}
	
	public void setDragRes(int resID){
		mDragView.setAlpha(1.0f);
		mDragView.setImageResource(resID);
		// Both specs are UNSPECIFIED, so the handle's size comes from its drawable. onLayout uses
		// the cached width and height.
		mDragView.measure(0, 0);
		mDragWidth = mDragView.getMeasuredWidth();
		mDragHeight = mDragView.getMeasuredHeight();
		mDragView.setVisibility(View.VISIBLE);
		invalidate();
	}
	
	public void setLineBackgroundRes(int resID){
		mDrawerView.setImageResource(resID);
		mDrawerView.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	public void hideLineBackground(boolean hide){
		if(hide){
			mDrawerView.setVisibility(View.INVISIBLE);
		}else{
			mDrawerView.setVisibility(View.VISIBLE);
		}
		invalidate();
	}
	
	public void setPenPlugOutStatus(boolean PenPlugOutStatus){
		// Alpha 0 hides the handle but keeps its place in the layout.
		mDragView.setAlpha(PenPlugOutStatus?1:0);
	}
	
	/**
	 * Only stores the flag; it takes effect when setChildXY or endScroll next requests a layout.
	 */
	public void setExpandedStatus(boolean expandedStatus){
			mExpanded = expandedStatus;
	}
	
	public void showDragBackground(boolean show){
		if(show){
			mDragBackgroundView.setVisibility(View.VISIBLE);
		}else{
			mDragBackgroundView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the strip and the handle, and makes setChildXY force PAGE_SHIFT to 0 until endScroll
	 * clears the flag.
	 */
	public void OutOfFrame(){
		showDragBackground(false);
		_outOfFrame  =true;
		mDragView.setAlpha(0);
	}
	
	/**
	 * Reloads the strip for the new hand and resets the scroll of the grid image and both
	 * containers. endScroll then snaps currentX for the current expanded state.
	 */
	@Override
	public void onLeftRightHandChanged(boolean isRightHand) {
		// using for correct switching between left and right when dragview changed
		setDragBackgroundRes(mOrientationConfig.getCurrentDragViewBackground());

		if(isRightHand){
			mDrawerView.scrollTo(0, 0);
			mBVContainer.scrollTo(0, 0);	
			mDoodleViewBitmapParent.scrollTo(0, 0);
		}else{
			if(!mExpanded){
				currentX = mRect.right - mDragWidth;
				lastCurrentX = mRect.right;
				mDrawerView.scrollTo(mRect.width(), 0);
				mBVContainer.scrollTo(mRect.width(), 0);	
				mDoodleViewBitmapParent.scrollTo(mRect.width(), 0);
			}else{
				currentX = mRect.left ;
				lastCurrentX = currentX;
				mDrawerView.scrollTo(0, 0);
				mBVContainer.scrollTo(0, 0);	
				mDoodleViewBitmapParent.scrollTo(0, 0);
			}
		}
		endScroll(mExpanded);
	}

	@Override
	public void adjustPosition(View draggingView, int x, int y, boolean isExpaned) {
		mDragViewY = y;	
		showDragBackground(true);
		mExpanded = isExpaned;
		setChildXY(x, y);
	}

	@Override
	public void dragBegin(View draggingView, int y) {
		mDragView.setVisibility(View.INVISIBLE);
		mDragViewY = y;
		requestLayout();
		invalidate();
	}

	@Override
	public void dragProcess(View draggingView, int y) {
		mDragViewY = y;
		requestLayout();
	}

	@Override
	public void dragEnd(View draggingView, int y) {
		if(!mExpanded){
			setVisibility(View.GONE);
		}else{
			SyncDraw sd = (SyncDraw)mSyncDraw;
			if(sd!=null){
				setSyncDrawTag(true);
				sd.setCurrentStatus(2);
				setDoodleViewBitmap(null);
				
			}
		}
		int resId = mOrientationConfig.getDragViewResNormal(mExpanded);
		((ImageView)draggingView).setImageResource(resId);
		setDragRes(resId);
		mDragView.setVisibility(View.VISIBLE);
		// Loads the resting handle image but leaves it transparent, while the dragged view is made
		// opaque.
		mDragView.setAlpha(0);
		draggingView.setAlpha(1);
		draggingView.invalidate();
		showDragBackground(false);
		mDragViewY = y;
		PAGE_SHIFT = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public void dragCancel(View draggingView, int y) {
		showDragBackground(false);
		if(!mExpanded){
			setVisibility(View.GONE);
		}else{
			SyncDraw sd = (SyncDraw)mSyncDraw;
			if(sd!=null){
				setSyncDrawTag(true);
				sd.setCurrentStatus(2);
				setDoodleViewBitmap(null);
			}
		}
		
		int resId = mOrientationConfig.getDragViewResNormal(mExpanded);
		((ImageView)draggingView).setImageResource(resId);
		setDragRes(resId);
		mDragView.setVisibility(View.VISIBLE);
		mDragViewY = y;
		PAGE_SHIFT = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public void longPressedHappend() {
		mDragView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void longPressedEnd() {
		mDragView.setVisibility(View.VISIBLE);
	}

	public View getDragView(){
		return mDragView;
	}
	public void setSyncDraw(ISyncDraw d){
		mSyncDraw = d;
	}
	public void setSyncDrawTag(boolean tag){
		mSyncDrawTag = tag;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		if(mSyncDrawTag&&mSyncDraw!=null){
			mSyncDrawTag = mSyncDraw.syncDraw();
		}
	}

	// also applies the alpha to the window layout params when attached to a window
	@Override
	public void setAlpha(float alpha) {
		
		// Caches the window layout params on first use. Any exception from updateViewLayout, such
		// as when the view is not attached to the window manager, drops the cache so the next call
		// re-reads it. The view's own alpha is always set afterwards.
		try{
			if(mLayoutParams != null){
				mLayoutParams.alpha = alpha;
				mWindowManager.updateViewLayout(this, mLayoutParams);
			}else if(getLayoutParams() instanceof WindowManager.LayoutParams){
				mLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
				mLayoutParams.alpha=alpha;
				mWindowManager.updateViewLayout(this, mLayoutParams);
			}
		}catch(Exception e){
			mLayoutParams = null;
		}
		super.setAlpha(alpha);
	}
	
}

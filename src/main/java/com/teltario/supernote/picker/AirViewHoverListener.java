/*
 * Drives the Air View preview for one page view. A hover entering the view arms the adapter's
 * preview timer with the page and its position. A hover leaving the view cancels and dismisses the
 * preview, unless the pointer has moved onto a pinned preview. All of this state lives on the
 * adapter.
 */
package com.teltario.supernote.picker;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.supernote.ViewLocationUtils;
import com.teltario.supernote.classutils.MethodUtils;

class AirViewHoverListener implements View.OnHoverListener {
	final PickerAdapter adapter;
	final Long pageId;

	AirViewHoverListener(PickerAdapter adapter, Long pageId) {
		this.adapter = adapter;
		this.pageId = pageId;
	}
	
    @Override
    public boolean onHover(View v, MotionEvent event) {
        boolean handled = false; 
        if (MethodUtils.isEnableAirViewContentPreview(this.adapter.mContext)) {
	        switch (event.getActionMasked()) {
	            case MotionEvent.ACTION_HOVER_ENTER: {
	                // Cleared first so the timer's finish check treats the hover as still active.
	                adapter.hoverExited = false;
	                int[] location = new int[2];
	                v.getLocationInWindow(location);
	                adapter.previewTimer.setPagePosition(pageId, location[0], location[1]);
	                adapter.previewTimer.start();
	                break;
	            }
	            case MotionEvent.ACTION_HOVER_EXIT:
	            {
	            	// The preview stays open only when the hover is live, the preview is pinned,
	            	// and the raw point lies inside the Air View.
	            	if (adapter.hoverExited || !adapter.previewPinned || !ViewLocationUtils.isPointInView(adapter.mAirView, (int)event.getRawX(), (int)event.getRawY())) {
	            		adapter.previewTimer.cancel();
	                    adapter.dismissAirView();
	                    adapter.hoverExited = true;
	            	} else {
	            		// pointer moved onto the pinned Air View
	            		handled = true;
	            	}
	                break;
	            }
	        }
        }
        return handled;
    }
}

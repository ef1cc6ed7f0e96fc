/*
 * Makes the page being dragged in a page grid fragment visible again when a drag finishes. The
 * fragment is looked up by tag according to NoteBookPickerActivity.mDisplayType, and the one found
 * is stored back on the activity.
 */
package com.teltario.supernote.picker;

import android.view.DragEvent;
import android.view.View;

class PageDragListener implements View.OnDragListener{
	
	final NoteBookPickerActivity activity;
	
	PageDragListener(final NoteBookPickerActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onDrag(View v, DragEvent event) {
    	// A drop is always handled. A drag that ends without a drop is handled only by the branch
    	// below.
    	if (event.getAction() == DragEvent.ACTION_DROP){
    		// On a drop, display types 0 and 99 use the normal grid fragment, and every other type
    		// uses the personal one.
    		if (NoteBookPickerActivity.mDisplayType == 0
    				|| NoteBookPickerActivity.mDisplayType == 99){
    			//current page is normal mode
    			activity.mPageGridFragment = (NoteBookPageGridFragment) activity.getFragmentManager().findFragmentByTag("NoteBookPageGridFragment");
    			// If the fragment or its dragging view is absent, nothing is changed.
    			if (activity.mPageGridFragment != null){
    				if (activity.mPageGridFragment.getDraggingView() != null){
        				activity.mPageGridFragment.getDraggingView().setVisibility(View.VISIBLE);
    				}
    			}
    		}
    		else {
    			//current page is personal mode
    			activity.mPersonalPageFragment = (NoteBookPageGridFragment) activity.getFragmentManager().findFragmentByTag("PersonalPageFragment");
    			if (activity.mPersonalPageFragment != null){
    				if (activity.mPersonalPageFragment.getDraggingView() != null){
        				activity.mPersonalPageFragment.getDraggingView().setVisibility(View.VISIBLE);
    				}
    			}
    		}
    	}
    	else {
    		float x = event.getX();
    		float y = event.getY();
    		// An ended drag is treated as a cancelled drop only when it reports position (0, 0).
    		if(event.getAction() == DragEvent.ACTION_DRAG_ENDED
    				&& x == 0.0f && y == 0.0f){
        		// Here only type 0 selects the normal grid, so type 99 goes to the personal
        		// fragment in this branch.
        		if (NoteBookPickerActivity.mDisplayType == 0){
        			//current page is normal mode
        			activity.mPageGridFragment = (NoteBookPageGridFragment) activity.getFragmentManager().findFragmentByTag("NoteBookPageGridFragment");
        			if (activity.mPageGridFragment != null){
        				if (activity.mPageGridFragment.getDraggingView() != null){
            				activity.mPageGridFragment.getDraggingView().setVisibility(View.VISIBLE);
        				}
        			}
        		}
        		else {
        			//current page is personal mode
        			activity.mPersonalPageFragment = (NoteBookPageGridFragment) activity.getFragmentManager().findFragmentByTag("PersonalPageFragment");
        			if (activity.mPersonalPageFragment != null){
        				if (activity.mPersonalPageFragment.getDraggingView() != null){
            				activity.mPersonalPageFragment.getDraggingView().setVisibility(View.VISIBLE);
        				}
        			}
        		}
    		}
    	}
    // Returning true for every event keeps this view receiving the rest of the drag's events,
    // including the drop.
    return true;
	}
}

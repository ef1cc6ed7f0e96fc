/*
 * Shows the page-grid overlay again when a page drag ends. The fragment is chosen by mDisplayType
 * and fetched again by tag each time, which also refreshes the activity's fragment field.
 * Returning true for every event keeps this view receiving events for the whole drag.
 */
package com.teltario.supernote.picker;

import android.view.DragEvent;
import android.view.View;

class PageDragListener3 implements View.OnDragListener{

	final PickerActivity activity;
	
	PageDragListener3(PickerActivity pickerActivity){
		activity = pickerActivity;
	}
	
	public boolean onDrag(View v,DragEvent event){
		if(event.getAction() ==DragEvent.ACTION_DROP){
			// On a drop, display types 0 and 4 use PageGridFragment; every other type uses
			// PersonalPageFragment.
			if(activity.mDisplayType == 0 || activity.mDisplayType == 4){
				activity.pageGridFragment = (PageGridFragment)activity.getFragmentManager().
						findFragmentByTag("PageGridFragment");
				// The overlay is shown only if the fragment exists and has an overlay view.
				if(activity.pageGridFragment != null && activity.pageGridFragment.getOverlayView() != null){
					activity.pageGridFragment.getOverlayView().setVisibility(View.VISIBLE);
				}
			}else{
				activity.personalPageFragment = (PageGridFragment)activity.getFragmentManager().
						findFragmentByTag("PersonalPageFragment");
				if(activity.personalPageFragment != null && activity.personalPageFragment.getOverlayView() != null){
					activity.personalPageFragment.getOverlayView().setVisibility(View.VISIBLE);
				}
			}
		}else{
			final float pos_X = event.getX();
			final float pos_Y = event.getY();
			// a drag that ends at (0,0) was not dropped on a target
			if(event.getAction() == DragEvent.ACTION_DRAG_ENDED && pos_X == 0 && pos_Y ==0){
				// Here only type 0 picks PageGridFragment, so type 4 takes the
				// PersonalPageFragment branch on this path.
				if(activity.mDisplayType == 0){
					activity.pageGridFragment = (PageGridFragment)activity.getFragmentManager().
							findFragmentByTag("PageGridFragment");
					if(activity.pageGridFragment != null && activity.pageGridFragment.getOverlayView() != null){
						activity.pageGridFragment.getOverlayView().setVisibility(View.VISIBLE);
					}
				}else{
					activity.personalPageFragment = (PageGridFragment)activity.getFragmentManager().
							findFragmentByTag("PersonalPageFragment");
					if(activity.personalPageFragment != null && activity.personalPageFragment.getOverlayView() != null){
						activity.personalPageFragment.getOverlayView().setVisibility(View.VISIBLE);
					}
				}
			}
		}
		return true;
	}
}

/*
 * Handles a choice in the priority popup. It closes the window if it is showing, then gives the
 * utility's current priority button 0, 1 or 2 for the no, low or high button.
 */
package com.teltario.supernote.template;

import android.view.View;

import com.teltario.supernote.R;

class ToDoPriorityClickListener implements View.OnClickListener {
	ToDoPriorityClickListener(TemplateToDoUtility parent){
		toDoUtility = parent;
	}
	
	final TemplateToDoUtility toDoUtility;

	@Override
	public void onClick(View v) {
		
		if (toDoUtility.mPriorityWindow!=null && toDoUtility.mPriorityWindow.isShowing()){
			toDoUtility.mPriorityWindow.dismiss();
		}
		// Any other view id only closes the window and leaves the priority as it was.
		if(v.getId() == R.id.no_priority_image_button){
			toDoUtility.mPriorityButton.setPriority((short) 0);
		}else if(v.getId() == R.id.low_priority_image_button){
			toDoUtility.mPriorityButton.setPriority((short) 1);
		}else if(v.getId() == R.id.high_priority_image_button){
			toDoUtility.mPriorityButton.setPriority((short) 2);
		}
	}
}

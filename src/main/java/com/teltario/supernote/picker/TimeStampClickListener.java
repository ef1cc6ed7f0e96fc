/*
 * Switches the picker to item 2, after notifying the action bar, only when the time stamp count is
 * not zero.
 */
package com.teltario.supernote.picker;

import android.view.View;

class TimeStampClickListener implements android.view.View.OnClickListener {

	final NoteBookPickerActivity activity;
	
	TimeStampClickListener(NoteBookPickerActivity notebookpickeractivity) {
		activity = notebookpickeractivity;
	}

	public void onClick(View view) {
		if (activity.getTimeStampCount() != 0) {
			activity.notifyActionBar(2);
			activity.selectItem(2);
		}
	}
}

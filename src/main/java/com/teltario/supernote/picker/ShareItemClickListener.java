/*
 * Opens a system chooser for the first or second share option, storing the matching attacher as
 * current and locking rotation first, then removes dialog 29.
 */
package com.teltario.supernote.picker;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final NoteBookPickerActivity activity;
	
	ShareItemClickListener(NoteBookPickerActivity notebookpickeractivity) {
		activity = notebookpickeractivity;
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		if (i == 0) {
			String title = activity.getResources().getStringArray(com.teltario.supernote.R.array.share_options)[0];
			activity.mAttacher = activity.mAttachers[0];
			PickerUtility.lockRotation(activity);
			Intent intent = Intent.createChooser(activity.mAttacher.getIntent(), title);
			// Position 0 uses request code 1001 and position 1 uses 1002; any other position does
			// nothing and leaves the dialog open.
			activity.startActivityForResult(intent, 1001);
			activity.removeDialog(29);
		} else if (i == 1) {
			String title = activity.getResources().getStringArray(com.teltario.supernote.R.array.share_options)[1];
			activity.mAttacher = activity.mAttachers[1];
			PickerUtility.lockRotation(activity);
			Intent intent = Intent.createChooser(activity.mAttacher.getIntent(), title);
			activity.startActivityForResult(intent, 1002);
			activity.removeDialog(29);
		}
	}
}

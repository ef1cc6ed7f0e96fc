/*
 * Launches the folder picker by explicit class name, with the buffer's current contents as the
 * default path. The chosen folder comes back to the activity's result handler under request code
 * 5.
 */
package com.teltario.supernote.picker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.teltario.supernote.R;

/**
 * A {@link android.view.View.OnClickListener} that opens the file manager's
 * folder selection dialog with the current path.
 */
class FolderSelectClickListener implements View.OnClickListener {
	final PickerActivity activity;
	final StringBuffer pathBuffer;

	FolderSelectClickListener(PickerActivity activity, StringBuffer pathBuffer) {
		this.activity = activity;
		this.pathBuffer = pathBuffer;
	}

	public void onClick(View arg0) {
		try {
			Intent intent = new Intent();
			intent.putExtra("DEFAULT_PATH", pathBuffer.toString());
			intent.setClassName("com.teltario.filemanager",
					"com.teltario.filemanager.dialog.FolderSelection");
			this.activity.startActivityForResult(intent, 5);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this.activity.mContext, R.string.export_can_not_find_folder,
					Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Button handler that removes the settings activity's managed dialog 1, the one
 * LoginResultReceiver shows when the login result is 3.
 */
package com.teltario.supernote.sync;

import android.content.DialogInterface;

class DismissDialogOneListener implements DialogInterface.OnClickListener {
	final SyncSettingActivity activity;

	DismissDialogOneListener(SyncSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(1);
	}
};

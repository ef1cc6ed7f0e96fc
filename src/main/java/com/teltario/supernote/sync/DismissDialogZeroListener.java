/*
 * Button handler that removes the settings activity's managed dialog 0, which
 * SyncPreferenceClickListener opens for the account preference, so it is recreated next time.
 */
package com.teltario.supernote.sync;

import android.content.DialogInterface;

class DismissDialogZeroListener implements DialogInterface.OnClickListener {
	final SyncSettingActivity activity;

	DismissDialogZeroListener(SyncSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(0);
	}
};

/*
 * Handles the disable choice in the password dialog: dismisses the dialog, clears the activity's
 * mDialogShowing flag and finishes the activity with a false password result, leaving stored
 * preferences untouched.
 */
package com.teltario.supernote.sync;

import android.app.AlertDialog;
import android.view.View;

class DisablePasswordClickListener implements View.OnClickListener {
	final SyncSetprivatePassword passwordActivity;
	final AlertDialog dialog;

	DisablePasswordClickListener(SyncSetprivatePassword passwordActivity, AlertDialog dialog) {
		this.passwordActivity = passwordActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		passwordActivity.mDialogShowing = false;
		passwordActivity.finish();
		passwordActivity.setPasswordResult(false);
	}
};

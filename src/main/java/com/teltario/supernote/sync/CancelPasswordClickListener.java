/*
 * Cancel button handler for the private-password dialog: closes the dialog, ends the password
 * activity and reports a false password result.
 */
package com.teltario.supernote.sync;

import android.app.AlertDialog;
import android.view.View;

import com.teltario.supernote.data.BookCase;

class CancelPasswordClickListener implements View.OnClickListener {
	final SyncSetprivatePassword passwordActivity;
	final AlertDialog dialog;

	CancelPasswordClickListener(SyncSetprivatePassword passwordActivity, AlertDialog dialog) {
		this.passwordActivity = passwordActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		passwordActivity.finish();
		passwordActivity.setPasswordResult(false);
		
		String receivedIntent = passwordActivity.getIntent().getStringExtra("sendintent");
		// Only when the launching intent carried "sendintent" equal to "NoteBookActivity" is the
		// shared BookCase's current state disabled; a missing extra skips this step.
		if(receivedIntent != null && receivedIntent.equals("NoteBookActivity")){
			BookCase bookCase = BookCase.getInstance(passwordActivity);
			bookCase.getCurrentState().setEnabled(false);
		}
	}
};

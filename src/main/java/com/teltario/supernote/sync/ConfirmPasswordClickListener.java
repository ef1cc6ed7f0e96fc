/*
 * Confirm button handler for the private-password dialog: checks the two typed entries and, only
 * when both checks pass, stores the password, marks private mode enabled and finishes the activity
 * with a true result.
 */
package com.teltario.supernote.sync;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.teltario.supernote.R;
import com.teltario.supernote.SettingActivity;

class ConfirmPasswordClickListener implements View.OnClickListener {
	final SyncSetprivatePassword passwordActivity;
	final EditText passwordInput;
	final EditText confirmInput;
	final AlertDialog dialog;

	ConfirmPasswordClickListener(SyncSetprivatePassword passwordActivity,
	        EditText passwordField, EditText confirmField, AlertDialog dialog) {
		this.passwordActivity = passwordActivity;
		this.passwordInput = passwordField;
		this.confirmInput = confirmField;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		
		String passwordString = passwordInput.getText().toString();
		String confirmPasswordString = confirmInput.getText().toString();
		int length = passwordString.length();

		// Accepts 4 to 7 characters only; for example "abc" (3) or "abcdefgh" (8) clears both
		// fields, shows the length hint and keeps the dialog open.
		if (length < 4 || length > 7) {
			confirmInput.setText("");
			passwordInput.setText("");
			passwordInput.setHint(R.string.password_limit_msg);
			passwordInput.requestFocus();
		} else {
			// Mismatched entries clear both fields and put the mismatch hint on the confirm field,
			// so the user retypes starting from the first field.
			if (!passwordString.equals(confirmPasswordString)) {
				confirmInput.setText("");
				confirmInput.setHint(R.string.password_mismatch_msg);
				passwordInput.setText("");
				passwordInput.requestFocus();
			} else {
				if (passwordInput.getText().toString().equals(
				        confirmInput.getText().toString())) {
					dialog.dismiss();
					// Resets the activity's mDialogShowing flag, which the disable handler also
					// clears, once the dialog is gone.
					passwordActivity.mDialogShowing = false;
					passwordActivity.mPreferenceEditor.putString(
					        passwordActivity.getResources().getString(R.string.private_password_key),
					        passwordInput.getText().toString());
					passwordActivity.mPreferenceEditor.putBoolean(
					        passwordActivity.getResources().getString(R.string.private_enable_key),
					        true);
					// commit() writes synchronously, so the password and the enabled flag are
					// saved before SettingActivity.savePassword runs and the activity finishes.
					passwordActivity.mPreferenceEditor.commit();

					SettingActivity.savePassword(
					        passwordActivity,
					        passwordInput.getText().toString());


					passwordActivity.setPasswordResult(true);
					passwordActivity.finish();
				}
			}
		}

	}
};

/*
 * Reacts to two broadcasts for the picker activity: a sync update refreshes its UI, and a login
 * message aimed at the picker is reported to the user. Result 3 raises a dialog offering Wi-Fi
 * settings or cancel. Failure and success each show a centred long toast naming the account, and
 * any other result is ignored.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;

/**
 * A {@link android.content.BroadcastReceiver} that updates the UI on sync
 * updates and reports login results for {@link PickerActivity}.
 */
class LoginResultReceiver extends BroadcastReceiver {
	final PickerActivity activity;

	LoginResultReceiver(PickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(MetaData.SYNC_UPDATE_UI)) {
			activity.updateUI();
		} else if (intent.getAction().equals(MetaData.LOGIN_MESSAGE)) {
			Bundle b = intent.getExtras();
			// Only messages whose invokeActivity extra is "PickerActivity" are handled, and that
			// extra must be present because it is dereferenced here.
			String invoke = b.getString("invokeActivity");
			if (invoke.equals("PickerActivity")) {
				int result = b.getInt(MetaData.LOGIN_RESULT);
				if (result == 3) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this.activity);
					builder.setTitle(R.string.EWN_ERROR_TITLE);
					builder.setMessage(R.string.EWN_ERROR);
					// OK opens Wi-Fi settings through WifiSettingsDialogListener; cancel just
					// dismisses the dialog.
					builder.setPositiveButton(R.string.dialog_ok,
							new WifiSettingsDialogListener(this));
					builder.setNegativeButton(android.R.string.cancel,
							new DismissDialogListener2(this));
					builder.create().show();
				} else {
					String mail = b.getString(MetaData.LOGIN_ACCOUNT);
					if (result == PickerActivity.LOGIN_FAILED) {
						// The account string fills the format placeholder of the message resource.
						String prompt = String.format(this.activity
								.getResources().getString(
										R.string.login_fail_msg), mail);
						Toast failToast = Toast.makeText(activity.mContext,
								prompt, Toast.LENGTH_LONG);
						failToast.setGravity(Gravity.CENTER, 0, 0);
						failToast.show();
					} else if (result == PickerActivity.LOGIN_SUCCESS) {
						String prompt = String.format(this.activity
								.getResources().getString(
										R.string.login_success_msg), mail);
						Toast succToast = Toast.makeText(activity.mContext,
								prompt, Toast.LENGTH_LONG);
						succToast.setGravity(Gravity.CENTER, 0, 0);
						succToast.show();
					}
					return;
				}
			}
		}
	}
}

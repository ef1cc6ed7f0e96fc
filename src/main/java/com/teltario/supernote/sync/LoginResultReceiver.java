/*
 * Receives the login-result broadcast and sets the sync settings screen's static preferences to
 * match. On success it decrypts the stored email for the account summary, enables the sync
 * options, restores auto or manual mode from the saved mode (default "auto"), shows the saved
 * storage summary and toasts success. On failure it clears the account summary, disables the sync
 * options, resets storage to "0MB of 0GB", and shows either dialog 1 or a toast naming the failed
 * account. State is shared through the multi-process "SuperNote" preferences that the other sync
 * listeners also use.
 */
package com.teltario.supernote.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.teltario.supernote.CryptoUtil;
import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;

class LoginResultReceiver extends BroadcastReceiver {
	final SyncSettingActivity activity;

	LoginResultReceiver(SyncSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stays -1 unless the saved interval matches one of the five radio choices.
		int selectedRadio = -1;

		SharedPreferences prefs = SyncSettingActivity.mContext
				.getSharedPreferences("SuperNote",
						Context.MODE_MULTI_PROCESS);

		// The stored email is hex-encrypted; it is decrypted only on the success path before being
		// shown.
		String email = prefs
				.getString(activity.getResources().getString(
						R.string.private_email_key), null);
		prefs.getString(activity.getResources().getString(
				R.string.account_password_key), null);
		String accountSummary = null;
		CharSequence msg1 = "";

		// A null intent leaves the screen unchanged.
		if (intent != null) {

			Bundle bundle = intent.getExtras();
			int result = bundle.getInt(MetaData.LOGIN_RESULT);

			if (result == SyncSettingActivity.LOGIN_SUCCESS) {// login success

				// Any exception in this block, including one from decryption, disables the sync
				// options instead of propagating; the success toast below still runs afterwards.
				try {
					email = CryptoUtil.decryptFromHex(
							"KEY_PLACEHOLDER", email);
					SyncSettingActivity.storageSummaryPref
							.setEnabled(true);
					SyncSettingActivity.accountPref
							.setSummary(email);
					SyncSettingActivity.autoSyncPref
							.setEnabled(true);
					SyncSettingActivity.autoSyncPref
							.setOnPreferenceClickListener(activity.preferenceClickListener);

					// sync mode, default is auto sync
					if (prefs
							.getString(
									SyncSettingActivity.mResources
											.getString(R.string.sync_mode_key),
									"auto").equals("auto")) {
						SyncSettingActivity.autoSyncPref
								.setChecked(true);
						SyncSettingActivity.syncIntervalPref
								.setEnabled(true);
						SyncSettingActivity.syncIntervalPref
								.setOnPreferenceClickListener(activity.preferenceClickListener);
						SyncSettingActivity.syncWifiOnlyPref
								.setEnabled(true);
						SyncSettingActivity.syncWifiOnlyPref
								.setOnPreferenceClickListener(activity.preferenceClickListener);
						// repeat frequency (minutes) -> radio position
						switch (prefs.getInt(SyncSettingActivity.mResources
								.getString(R.string.sync_interval_time_key), 30)) {
						case 1:
							selectedRadio = 0;
							break;
						case 15:
							selectedRadio = 1;
							break;
						case 30:
							selectedRadio = 2;
							break;
						case 60:
							selectedRadio = 3;
							break;
						case 1440:
							selectedRadio = 4;
							break;
						default:
							selectedRadio = -1;
							break;
						}
						if (selectedRadio >= 0)
							SyncSettingActivity.syncIntervalPref
									.setSummary(SyncSettingActivity.intervalLabels[selectedRadio]);
						// Writes "auto" back, so a mode that was only defaulted is now stored
						// explicitly.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(SyncSettingActivity.mContext
								.getResources().getString(
										R.string.sync_mode_key), "auto");
						editor.commit();
					} else {
						SyncSettingActivity.autoSyncPref
								.setChecked(false);
						SyncSettingActivity.syncIntervalPref
								.setEnabled(false);
						SyncSettingActivity.syncWifiOnlyPref
								.setEnabled(false);

					}
					// Falls back to "0MB of 0GB" when no storage summary has been saved.
					accountSummary = prefs
							.getString(
									activity.getResources()
											.getString(
													R.string.private_account_summary_key),
									"0MB " + "of " + "0GB");
					SyncSettingActivity.storageSummaryPref
							.setSummary(accountSummary);

				} catch (Exception e) {
					SyncSettingActivity.autoSyncPref.setEnabled(false);
					SyncSettingActivity.syncIntervalPref
							.setEnabled(false);
					SyncSettingActivity.syncWifiOnlyPref
							.setEnabled(false);
					SyncSettingActivity.storageSummaryPref
							.setEnabled(false);
				}

				msg1 = String
						.format(activity.getResources().getString(
								R.string.private_login_success), email);
				Toast toast = Toast.makeText(SyncSettingActivity.mContext,
						msg1, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} else { // login fail
				// Result 3 opens dialog 1 instead of a toast; a non-success value other than 3 or
				// LOGIN_FAILED shows nothing but still gets the reset below.
				if (result == 3) {
					activity.showDialog(1);

				} else if (result == SyncSettingActivity.LOGIN_FAILED) {
					// The failure toast names the account from the broadcast's LOGIN_ACCOUNT
					// extra, not the stored email.
					email = intent.getExtras().getString(MetaData.LOGIN_ACCOUNT);
					msg1 = String
							.format(activity.getResources().getString(
									R.string.private_login_fail), email);
					Toast toast = Toast.makeText(SyncSettingActivity.mContext,
							msg1, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				}
				// Every failure result ends with the same reset: no account summary, sync options
				// disabled, storage shown as 0MB of 0GB.
				SyncSettingActivity.accountPref
						.setSummary("");
				SyncSettingActivity.autoSyncPref
						.setEnabled(false);
				SyncSettingActivity.syncIntervalPref
						.setEnabled(false);
				SyncSettingActivity.syncWifiOnlyPref
						.setEnabled(false);
				SyncSettingActivity.storageSummaryPref
						.setEnabled(false);
				SyncSettingActivity.storageSummaryPref
						.setSummary("0MB " + "of " + "0GB");
			}
		}
	}
};

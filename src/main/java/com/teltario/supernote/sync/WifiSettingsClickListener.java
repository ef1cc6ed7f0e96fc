/*
 * Dialog button handler that opens the system Wi-Fi settings screen in a new task; any failure to
 * launch it, such as no matching activity, is only printed.
 */
package com.teltario.supernote.sync;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WifiSettingsClickListener implements DialogInterface.OnClickListener {
	final SyncSettingActivity activity;

	WifiSettingsClickListener(SyncSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
};

/*
 * Handles a choice in the sync-interval radio dialog: converts the chosen position to minutes,
 * saves it under sync_interval_time_key in the shared "SuperNote" preferences, updates the
 * interval summary label, and restarts the SyncManager timer with the new interval. The dialog is
 * dismissed whatever the choice.
 */
package com.teltario.supernote.sync;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.teltario.supernote.R;

class SyncIntervalListener implements DialogInterface.OnClickListener {
	final SyncSettingActivity activity;

	SyncIntervalListener(SyncSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		int selectedTimeFrequency = -1;
		// radio position -> sync interval in minutes
		switch (which) {
		case 0:
			selectedTimeFrequency = 1;
			break;
		case 1:
			selectedTimeFrequency = 15;
			break;
		case 2:
			selectedTimeFrequency = 30;
			break;
		case 3:
			selectedTimeFrequency = 60;
			break;
		case 4:
			selectedTimeFrequency = 1440;
			break;
		default:
			break;
		}
		if (selectedTimeFrequency > 0) {
			prefs = SyncSettingActivity.mContext.getSharedPreferences(
					"SuperNote", Context.MODE_MULTI_PROCESS);
			editor = prefs.edit();
			editor.putInt(SyncSettingActivity.mResources.getString(
					R.string.sync_interval_time_key), selectedTimeFrequency);
			editor.commit();

			SyncSettingActivity.syncIntervalPref
					.setSummary(SyncSettingActivity.intervalLabels[which]);

			SyncManager localSyncManager = SyncManager.getInstance(SyncSettingActivity.mContext
					.getApplicationContext());
			localSyncManager.stopTimer();
			localSyncManager.scheduleSync(selectedTimeFrequency, false, true);
		}
		dialog.dismiss();
	}
};

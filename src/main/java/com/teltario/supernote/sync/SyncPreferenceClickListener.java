/*
 * Routes clicks on the sync settings preferences by key. The auto-sync checkbox switches between
 * auto mode, which reschedules SyncManager with the saved interval and enables the interval and
 * Wi-Fi options, and manual mode, which stops the timer and disables them, saving "auto" or
 * "manual" either way. The interval and account items open dialogs 2 and 0, and the Wi-Fi-only
 * checkbox stores its state as a string. Returns true only for the auto-sync, interval and account
 * keys.
 */
package com.teltario.supernote.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.teltario.supernote.R;

class SyncPreferenceClickListener implements Preference.OnPreferenceClickListener {
	final SyncSettingActivity activity;

	SyncPreferenceClickListener(SyncSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean mReturn = false;
		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		int selectedRadio = -1;
		String preferenceKey = preference.getKey();

		// auto sync
		if (preferenceKey.equals(SyncSettingActivity.mResources.getString(R.string.sync_auto_key))) {
			mReturn = true;
			prefs = SyncSettingActivity.mContext.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
			editor = prefs.edit();
			// For a CheckBoxPreference the checked state has already toggled before this listener
			// runs, so it is the new value.
			if (((CheckBoxPreference) preference).isChecked()) { // auto
				int timeFrequency;

				SyncManager scheduler = SyncManager.getInstance(SyncSettingActivity.mContext.getApplicationContext());

				// Get saved sync interval time & re-schedule sync
				timeFrequency = prefs.getInt(
						SyncSettingActivity.mResources.getString(R.string.sync_interval_time_key), 30);
				scheduler.scheduleSync(timeFrequency, false, true);
				editor.putString(
				        SyncSettingActivity.mContext.getResources().getString(
				                R.string.sync_mode_key), "auto");
				editor.commit();

				// The storage summary is enabled only on the auto path; switching to manual leaves
				// it as it was.
				SyncSettingActivity.storageSummaryPref.setEnabled(true);
				SyncSettingActivity.syncIntervalPref.setEnabled(true);
				SyncSettingActivity.syncIntervalPref
						.setOnPreferenceClickListener(activity.preferenceClickListener);
				SyncSettingActivity.syncWifiOnlyPref.setEnabled(true);
				SyncSettingActivity.syncWifiOnlyPref
						.setOnPreferenceClickListener(activity.preferenceClickListener);

				// find radio position
				switch (timeFrequency) {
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

			} else { // manual
				SyncManager scheduler = SyncManager.getInstance(SyncSettingActivity.mContext
						.getApplicationContext());
				scheduler.stopTimer();
				editor.putString(
				        SyncSettingActivity.mContext.getResources().getString(
				                R.string.sync_mode_key), "manual");
				editor.commit();

				SyncSettingActivity.syncIntervalPref.setEnabled(false);
				SyncSettingActivity.syncWifiOnlyPref.setEnabled(false);

			}

			// syncInterval
		} else if (preferenceKey.equals(SyncSettingActivity.mResources
				.getString(R.string.sync_interval_key))) {

			mReturn = true;
			activity.showDialog(2);

		} else if (preferenceKey.equals(SyncSettingActivity.mResources
				.getString(R.string.sync_account_key))) {

			mReturn = true;
			activity.showDialog(0);

		} else if (preferenceKey.equals(SyncSettingActivity.mResources
				.getString(R.string.use_wifi_only_key))) {
			prefs = SyncSettingActivity.mContext.getSharedPreferences(
					"SuperNote", Context.MODE_MULTI_PROCESS);
			editor = prefs.edit();

			// The flag is saved as the strings "true" or "false" rather than a boolean, so readers
			// must compare strings; this branch leaves mReturn false.
			if (((CheckBoxPreference) preference).isChecked()) {
				editor.putString(SyncSettingActivity.mContext.getResources()
						.getString(R.string.wifi_only_setting_key), "true");
				editor.commit();
			} else {
				editor.putString(SyncSettingActivity.mContext.getResources()
						.getString(R.string.wifi_only_setting_key), "false");
				editor.commit();
			}

		}

		return mReturn;
	}
};

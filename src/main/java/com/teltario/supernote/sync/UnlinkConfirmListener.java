/*
 * On confirm it stops SyncManager's timer and running task and blanks the stored account, password
 * and storage summary in the shared "SuperNote" preferences. It then resets the static preferences
 * of SyncSettingActivity. SyncManager and the preference editor come from the activity's static
 * context and resources. The held activity refreshes its book list, sends the SYNC_UPDATE_UI
 * broadcast and removes its dialog 0.
 */
package com.teltario.supernote.sync;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;

/**
 * Unlinks the account: stops the sync, forgets the stored account and leaves the options
 * disabled, as after a failed login.
 */
class UnlinkConfirmListener implements DialogInterface.OnClickListener {
	final SyncSettingActivity activity;

	UnlinkConfirmListener(SyncSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SyncManager syncManager = SyncManager.getInstance(SyncSettingActivity.mContext.getApplicationContext());
		// The timer is stopped before the running task is cancelled.
		syncManager.stopTimer();
		syncManager.cancelSyncTask();
		SharedPreferences.Editor editor = SyncSettingActivity.mContext.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS).edit();
		editor.putString(SyncSettingActivity.mResources.getString(R.string.sync_account), "");
		editor.putString(SyncSettingActivity.mResources.getString(R.string.sync_password), "");
		// Stored as text, the same value the storage preference shows below.
		editor.putString(SyncSettingActivity.mResources.getString(R.string.sync_storage_summary), "0MB of 0GB");
		editor.commit();
		activity.updateBookList(null);

		SyncSettingActivity.accountPref.setSummary("");
		SyncSettingActivity.autoSyncPref.setEnabled(false);
		SyncSettingActivity.syncIntervalPref.setEnabled(false);
		SyncSettingActivity.syncWifiOnlyPref.setEnabled(false);
		SyncSettingActivity.storageSummaryPref.setEnabled(false);
		SyncSettingActivity.storageSummaryPref.setSummary("0MB of 0GB");
		activity.sendBroadcast(new Intent(MetaData.SYNC_UPDATE_UI));
		activity.removeDialog(0);
	}
}

/*
 * Counts down one sync interval. On finish it reads the Wi-Fi-only setting from shared
 * preferences, starts a SyncTask through the shared SyncManager state when sync is allowed, and
 * restarts itself, so it repeats until cancelled.
 */
package com.teltario.supernote.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;

/**
 * The tick interval equals the total duration, so each instance acts only once, in onFinish, and
 * onFinish starts the timer again for the next interval.
 */
class SyncTimer extends CountDownTimer {
	final SyncManager manager;
	public SyncTimer(SyncManager instance, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		manager = instance;
	}

	@Override
	public void onFinish() {
		SharedPreferences sp = SyncManager.mContext.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
		Boolean bCanSync = true;
		// Wi-Fi only defaults to true when unset; with it on and no Wi-Fi connection this round is
		// skipped, but the timer still restarts.
		if(sp.getString(SyncManager.mContext.getResources().getString(R.string.sync_wifionly),"true").equalsIgnoreCase("true")){
			if(manager.isWifiConnected(SyncManager.mContext))
				bCanSync = true;
			else
				bCanSync = false;
		}
		
		if (manager.syncEnabled && MetaData.CurUserAccount > 0l && bCanSync) {
			// A task still running from an earlier round is left alone, so rounds never overlap.
			if (manager.syncTask == null || manager.syncTask.isTaskRunning() == false) {
				manager.syncTask = new SyncTask(manager.mContext, manager.mActivity);
				manager.syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"test"});
			}
		}
		start();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
	}

}

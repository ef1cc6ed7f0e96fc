/*
 * Runs on the handler's looper and turns the message codes posted by the waiter threads into
 * actions on the shared SyncManager. Code 0 starts a sync, code 1 restarts the interval timer, and
 * code 2 does both. Other codes are ignored.
 */
package com.teltario.supernote.sync;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.teltario.supernote.data.MetaData;

class SyncHandler extends Handler {
    final SyncManager manager;
    SyncHandler(SyncManager instance) {
    	manager = instance;
    }
	public void handleMessage (Message msg) {
		switch (msg.what) {
			case 0:
			{
				// A sync starts only when sync is enabled, an account id above 0 is set and no
				// task is running, so repeated messages never stack tasks.
				if(manager.syncEnabled && MetaData.CurUserAccount > 0l){
					if (manager.syncTask == null || manager.syncTask.isTaskRunning() == false) {
						manager.syncTask = new SyncTask(manager.mContext, manager.mActivity);
						manager.syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"test"});
					}
				}
			}
			break;
			case 1:
			{
				if (manager.syncTimer != null)
					manager.syncTimer.cancel();
				// The period is minutes times 60000 ms, e.g. 15 minutes gives 900000 ms.
				// Cancelling first leaves a single live timer.
				manager.syncTimer = new SyncTimer(manager, manager.syncIntervalMinutes * 60000, manager.syncIntervalMinutes * 60000);
				manager.syncTimer.start();
			}
			break;
			case 2:
			{
				// Code 2 arrives after a restart with interval sync on, so a sync runs at once and
				// the timer is then rearmed.
				if(manager.syncEnabled && MetaData.CurUserAccount > 0l){
					if (manager.syncTask == null || manager.syncTask.isTaskRunning() == false) {
						manager.syncTask = new SyncTask(manager.mContext, manager.mActivity);
						manager.syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"test"});
					}
				}
				
				if (manager.syncTimer != null)
					manager.syncTimer.cancel();
				manager.syncTimer = new SyncTimer(manager, manager.syncIntervalMinutes * 60000, manager.syncIntervalMinutes * 60000);
				manager.syncTimer.start();
			}
			break;	

		}
	}
}

/*
 * Polls every 500 ms until the shared sync task finishes, then posts message 2 (sync and rearm the
 * timer) when interval sync is on, else message 1 (rearm the timer only).
 */
package com.teltario.supernote.sync;

class SyncRestartWaiter implements Runnable {
	final SyncManager manager;
	SyncRestartWaiter(SyncManager instance) {
		manager = instance;
	}
	public void run() {
		while (manager.syncTask != null && manager.syncTask.isTaskRunning() == true){
			try{
				Thread.sleep(500);
			}catch(InterruptedException e){}
		}
		if (manager.syncOnInterval) {
			manager.mHandler.sendEmptyMessage (2);
		}
		else {
			manager.mHandler.sendEmptyMessage (1);
		}
	}
}

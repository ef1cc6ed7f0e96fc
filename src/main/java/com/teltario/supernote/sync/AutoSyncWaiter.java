/*
 * Polls every 500 ms until the shared sync task stops running, then posts message 0 to the
 * manager's handler so a fresh sync starts.
 */
package com.teltario.supernote.sync;

class AutoSyncWaiter implements Runnable {
	final SyncManager manager;
	AutoSyncWaiter(SyncManager instance) {
		manager = instance;
	}
	public void run() {
		while (manager.syncTask != null && manager.syncTask.isTaskRunning() == true){
			try{
				Thread.sleep(500);
			}catch(InterruptedException e){}
		}
		
		manager.mHandler.sendEmptyMessage (0);

	}
}

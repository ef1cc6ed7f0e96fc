/*
 * Coordinates background sync. It creates SyncTask instances on the thread-pool executor, keeps
 * the repeating SyncTimer and tracks whether sync is enabled. The task, context and activity are
 * static, so every instance and helper shares them; getInstance returns a lazily created
 * singleton, and the public constructor also replaces it. When a running task must be replaced,
 * the manager cancels it and starts a waiter thread that polls until the task ends and then posts
 * to mHandler, which builds the new task or timer on the handler's thread. Every path that starts
 * a task checks syncEnabled and a positive current account id.
 */
package com.teltario.supernote.sync;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.teltario.supernote.data.MetaData;

public class SyncManager{
	static Activity mActivity = null;
	static SyncTask syncTask = null;
	private static SyncManager instance = null;
	static Context mContext = null;
	SyncTimer syncTimer = null;
	int syncIntervalMinutes = 0;
	boolean syncOnInterval = false;
	private Thread restartWaiterThread = null;
	private Thread autoSyncWaiterThread = null;
	boolean syncEnabled = true;
	/**
	 * The handler binds to the looper of the thread that constructs the manager, so waiter
	 * messages are handled on that thread.
	 */
	Handler mHandler = new SyncHandler(this);
	public static boolean isTaskRunning(){
		if(syncTask != null && syncTask.isTaskRunning() == true)
			return true;
		else
			return false;
	}
	
	/**
	 * A null context returns null and leaves the singleton untouched; otherwise the context of the
	 * first creating call is kept.
	 */
	public static final synchronized SyncManager getInstance(Context context) {
		if (context == null) {
			return null;
		}
		if (instance == null) {
			instance = new SyncManager(context);
		}
		return instance;
	}
	
	public SyncManager(Context context){
		mContext = context;
		instance = this;
	}
	
	/**
	 * True only when an active network exists and it is Wi-Fi; mobile data or no connection gives
	 * false.
	 */
	final boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
        
	}
	
	/**
	 * With forceRestart false a running task is left alone. With true a running task is cancelled,
	 * and an AutoSyncWaiter waits for it to end before message 0 starts the replacement; a second
	 * waiter is not started while one is alive.
	 */
	public void startSync(boolean forceRestart){
		if(syncEnabled && MetaData.CurUserAccount > 0l){
			if (forceRestart) {
				if (syncTask == null || syncTask.isTaskRunning() == false) {
					syncTask = new SyncTask(mContext, mActivity);
					syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"test"});
					
				} else {
					syncTask.cancel(true);
					if (autoSyncWaiterThread == null || autoSyncWaiterThread.isAlive() == false) {
						autoSyncWaiterThread = new Thread(new AutoSyncWaiter(this));
						autoSyncWaiterThread.start();
					}
				}
			}
			else{
				if (syncTask == null || syncTask.isTaskRunning() == false) {
					syncTask = new SyncTask(mContext, mActivity);
					syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"test"});
				}
			}
		}
	}
	
	/**
	 * A minutes value of 0 only cancels the existing timer and leaves none running. Otherwise the
	 * interval is stored, a sync starts at once if syncOnInterval allows it, and a new timer fires
	 * every minutes*60000 ms, e.g. 30 gives 1800000 ms.
	 */
	public void scheduleSync(int minutes, boolean syncOnInterval, boolean isRestart) {
		if (syncTimer != null)
			syncTimer.cancel();
		Log.v("synclog", "sync time =="+minutes);
		if (minutes != 0) {
			syncIntervalMinutes = minutes;
			this.syncOnInterval = syncOnInterval;
			
			if (isRestart == true) {
				if (syncTask == null || syncTask.isTaskRunning() == false) {
					if (this.syncOnInterval == true && syncEnabled && MetaData.CurUserAccount > 0l) {
						if (syncTask == null || syncTask.isTaskRunning() == false) {
							syncTask = new SyncTask(mContext, mActivity);
							syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"test"});
						}
					}
					
					syncTimer = new SyncTimer(this, minutes * 60000, minutes * 60000);
					syncTimer.start();
				}
				else {
					// A task is still running, so it is cancelled and SyncRestartWaiter posts
					// message 2 or 1 once it has stopped, which syncs and/or rearms the timer.
					syncTask.cancel(true);
					if (restartWaiterThread == null || restartWaiterThread.isAlive() == false) {
						restartWaiterThread = new Thread(new SyncRestartWaiter(this));
						restartWaiterThread.start();
					}
				}
			}
			else {
				if (this.syncOnInterval == true && syncEnabled && MetaData.CurUserAccount > 0l) {
					if (syncTask == null || syncTask.isTaskRunning() == false) {
						syncTask = new SyncTask(mContext, mActivity);
						syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"test"});
					}
				}
				
				syncTimer = new SyncTimer(this, minutes * 60000, minutes * 60000);
				syncTimer.start();
			}
		}
	}
	
	public void setActivity(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Returns the result of cancel when a task is running, which is false if it could not be
	 * cancelled; otherwise returns true.
	 */
	public boolean disableSync(){
		syncEnabled = false;
		if (syncTask != null && syncTask.isTaskRunning() == true)
			return syncTask.cancel(true);
		else 
			return true;
	}
	
	public void enableSync() {
		syncEnabled = true;
	}
	
	public void cancelSyncTask() {
		if (syncTask != null && syncTask.isTaskRunning() == true)
			syncTask.cancel(true);

	}
	
	/**
	 * CountDownTimer.start begins a full new countdown, so resuming restarts the interval from the
	 * beginning.
	 */
	public void resumeTimer() {
		if (syncTimer != null)
			syncTimer.start();
	}
	
	public void pauseTimer() {
		if (syncTimer != null)
			syncTimer.cancel();
	}
	
	public void stopTimer() {
		if (syncTimer != null) {
			syncTimer.cancel();
			syncTimer = null;
			// The running task is cancelled only when a timer existed; with no timer this method
			// does nothing.
			if(syncTask != null && syncTask.isTaskRunning() == true)
				syncTask.cancel(true);
		}
	}
	
    
}

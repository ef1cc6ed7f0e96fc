package com.teltario.supernote.sync;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that forwards message 1 to the sync task.
 */
class SyncHandler2 extends Handler {
	final SyncTask syncManager;

	SyncHandler2(SyncTask syncManager) {
		this.syncManager = syncManager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			syncManager.onHandlerMessage();
			break;
		}
	}
};

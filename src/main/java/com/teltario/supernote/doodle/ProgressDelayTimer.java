/*
 * Countdown timer that shows a progress dialog once its delay expires, unless markCancelled was
 * called first. setProgressDialog must be called before expiry when not cancelled, because
 * onFinish calls show on that dialog.
 */
package com.teltario.supernote.doodle;

import android.app.ProgressDialog;
import android.os.CountDownTimer;

public class ProgressDelayTimer extends CountDownTimer {
	final DoodleView doodleView;
	private ProgressDialog progressDialog;
	private boolean cancelled;

	public ProgressDelayTimer(DoodleView doodleview, Long long1,
			Long long2) {
		super(long1, long2);
		cancelled = false;
		doodleView = doodleview;
	}

	public void setProgressDialog(ProgressDialog progressdialog) {
		progressDialog = progressdialog;
	}

	// Only suppresses the dialog; the timer itself keeps running
	public void markCancelled() {
		cancelled = true;
	}

	@Override
	public void onFinish() {
		if (!cancelled)
			progressDialog.show();
	}

	@Override
	public void onTick(long l) {
	}
}

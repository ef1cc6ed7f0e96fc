/*
 * Countdown timer whose ticks do nothing; when it expires it clears the view's hint rectangle and
 * redraws the screen.
 */
package com.teltario.supernote.doodle;

import android.os.CountDownTimer;

class HintTimer extends CountDownTimer {
	final DoodleView doodleView;

	HintTimer(DoodleView doodleview, long l, long l1) {
		super(l, l1);
		doodleView = doodleview;
	}

	@Override
	public void onFinish() {
		doodleView.mHintRect = null;
		doodleView.drawScreen(false, null);
	}

	@Override
	public void onTick(long l) {
	}
}

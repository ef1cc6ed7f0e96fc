package com.teltario.supernote.picker;

import android.os.CountDownTimer;

/**
 * A timer that dismisses the Air View when it finishes after the hover has
 * exited.
 */
class HoverResetTimer extends CountDownTimer {
	final PickerAdapter adapter;

	/**
	 * millisInFuture is how long the Air View may outlive a hover exit. Ticks are ignored, so
	 * countDownInterval has no effect.
	 */
	public HoverResetTimer(PickerAdapter adapter, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.adapter = adapter;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// do nothing
	}

	@Override
	public void onFinish() {
		// Dismiss the Air View if the hover has already exited
		if (adapter.hoverExited) {
			adapter.dismissAirView();
		}
	}
}

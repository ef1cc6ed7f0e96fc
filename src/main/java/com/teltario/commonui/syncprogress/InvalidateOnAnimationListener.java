/*
 * Animator update listener that invalidates the progress bar on every frame, so the bar redraws
 * with the animator's current value.
 */
package com.teltario.commonui.syncprogress;

import android.animation.ValueAnimator;

class InvalidateOnAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final ButteryProgressBar progressBar;

	InvalidateOnAnimationListener(ButteryProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void onAnimationUpdate(ValueAnimator animation) {
		progressBar.invalidate();
	}
}

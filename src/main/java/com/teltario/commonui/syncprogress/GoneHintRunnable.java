/*
 * Runnable that hides the hint view from layout by setting it to GONE.
 */
package com.teltario.commonui.syncprogress;

import android.view.View;

final class GoneHintRunnable implements Runnable {
	final HintText hintText;

	GoneHintRunnable(HintText hintText) {
		this.hintText = hintText;
	}

	public void run() {
		hintText.setVisibility(View.GONE);
	}
}

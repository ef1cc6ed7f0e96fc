/*
 * Runnable that runs the hint's hide animation on the given hint view.
 */
package com.teltario.commonui.syncprogress;

final class HideHintRunnable implements Runnable {
	final HintText hintText;

	HideHintRunnable(HintText hintText) {
		this.hintText = hintText;
	}

	public void run() {
		hintText.hide();
	}
}

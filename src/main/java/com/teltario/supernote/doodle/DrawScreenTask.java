/*
 * Runnable that the pre-draw thread posts to the main thread to redraw the screen with the view's
 * current draw info.
 */
package com.teltario.supernote.doodle;

class DrawScreenTask implements Runnable {

	final PreDrawThread owner;

	DrawScreenTask(PreDrawThread preDrawThread) {
		owner = preDrawThread;
	}

	@Override
	public void run() {
		boolean flag;
		flag = owner.doodleView.released;
		// Once the view is flagged released, no drawing is done.
		if (!flag)
			owner.doodleView.drawScreen(true, owner.doodleView.mDrawInfo);
	}
}

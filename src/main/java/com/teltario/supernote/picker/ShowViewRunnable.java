/*
 * Makes the adapter's current dragged view visible again; it is posted when a drag ends.
 */
package com.teltario.supernote.picker;

import android.view.View;

class ShowViewRunnable implements Runnable {
	final PageDragListener2 listener;

	ShowViewRunnable(final PageDragListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.adapter.draggedView.setVisibility(View.VISIBLE);
	}
}

/*
 * Touch listener that ends the activity's long click on ACTION_UP. It returns false, so the view's
 * normal touch handling still runs.
 */
package com.teltario.supernote;

import android.view.MotionEvent;
import android.view.View;

final class LongClickEndTouchListener implements View.OnTouchListener {
	final EditorActivity activity;

	LongClickEndTouchListener(EditorActivity editorActivity) {
		this.activity = editorActivity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.endLongClick();
		}
		return false;
	}
}

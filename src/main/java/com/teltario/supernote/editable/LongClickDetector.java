/*
 * Drives one long-press timer from the touch stream. A DOWN copies the event and starts the timer,
 * and a MOVE farther than the touch slop from the down point cancels it. Any other action, a
 * second finger included, cancels it as well.
 */
package com.teltario.supernote.editable;

import android.content.Context;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * Tells its listeners of a finger held still for the long-press time; the trace drawn meanwhile
 * is then cleared.
 */
public class LongClickDetector {

	public interface OnLongClickListener {
		void onLongClick(MotionEvent event);
	}

	final ArrayList<OnLongClickListener> mLongClickListeners = new ArrayList<OnLongClickListener>();
	MotionEvent mDownEvent;
	final Path mPath;
	private final LongPressTimer mTimer;
	private final int mTouchSlop;

	LongClickDetector(Context context, Path path) {
		mPath = path;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		long timeout = ViewConfiguration.getLongPressTimeout();
		// The system long-press time is used for both timer arguments.
		mTimer = new LongPressTimer(this, timeout, timeout);
	}

	void onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownEvent = MotionEvent.obtain(event);
			mTimer.start();
			break;
		case MotionEvent.ACTION_MOVE:
			// Straight-line distance from the down point; e.g. a 30 px move against a 24 px slop
			// ends the wait.
			if (Math.hypot(event.getX() - mDownEvent.getX(), event.getY() - mDownEvent.getY()) > mTouchSlop) {
				mTimer.cancel();
			}
			break;
		default:
			mTimer.cancel();
		}
	}
}

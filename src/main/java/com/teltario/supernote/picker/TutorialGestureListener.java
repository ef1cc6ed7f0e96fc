package com.teltario.supernote.picker;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns horizontal flings into page turns in the tutorial and ignores all other gestures. For
 * example, dx=200, dy=100 and velocityX=800 moving left gives a ratio of 0.5, so showNextPage
 * runs.
 */
public class TutorialGestureListener implements GestureDetector.OnGestureListener {
	final TutorialIntroPageActivity activity;
	
	public TutorialGestureListener(TutorialIntroPageActivity tutorialActivity){
		activity = tutorialActivity;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean b = false;
		float x1 = Math.abs(e1.getY() - e2.getY());
		float x2 = Math.abs(e1.getX() - e2.getX());
		// ignore mostly vertical or slow flings
		if (x1 / x2 > 1.5f || Math.abs(velocityX) < 500) {
			return b;
		}
		// A leftward fling goes to the next page, a rightward one to the previous page.
		if (e2.getX() - e1.getX() < 0) {
			activity.showNextPage();
			b = true;
		} else {
			activity.showPreviousPage();
			b = true;
		}
		return b;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}

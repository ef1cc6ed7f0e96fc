/*
 * Checks once per period whether editor.mWakeLockCounter has grown and, if it has, holds the wake
 * lock for five more minutes. Each run schedules the next 60-second timer itself, which makes the
 * check repeat.
 */
package com.teltario.supernote;

import android.os.CountDownTimer;

class WakeLockTimer extends CountDownTimer {
	final EditorActivity editor;
	private Long lastWakeLockCount;
	public WakeLockTimer(EditorActivity inEditor, Long l) {
		// Duration and tick interval are equal and onTick does nothing, so only onFinish matters.
		super(l, l);
		editor = inEditor;
		lastWakeLockCount = inEditor.mWakeLockCounter;
	}

	@Override
	public void onFinish() {
		// Example: if the counter was 5 when the timer was built and is 7 at finish, the lock is
		// taken; if it is still 5, nothing is acquired.
		if (editor.mWakeLockCounter> lastWakeLockCount) {
			lastWakeLockCount = editor.mWakeLockCounter;
	        // Non-reference-counted, so repeated acquires do not stack and one release frees the
	        // lock; 300000 ms is five minutes.
	        editor.mWakeLock.setReferenceCounted(false);
	        editor.mWakeLock.acquire(300000L);
		}
        // The new timer snapshots the counter in its constructor, so its next comparison is
        // against the value at this moment.
        editor.mCountdownCounter = new WakeLockTimer(editor, 60000L);
        editor.mCountdownCounter.start();
  
	}
	@Override
	public void onTick(long millisUntilFinished) {
	}
}

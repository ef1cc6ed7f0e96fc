package com.teltario.supernote.inksearch;

import android.os.CountDownTimer;

/**
 * Runs the current search again when an index broadcast came in during the last period, so new
 * or changed pages show up. It restarts itself each period until the activity is destroyed.
 */
class IndexUpdateTimer extends CountDownTimer {
    final SearchActivity activity;
    boolean updated = false;

    IndexUpdateTimer(SearchActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    void startTimer() {
        start();
    }

    void onIndexUpdated() {
        updated = true;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (activity.isDestroyed()) return;
        if (updated && !activity.paused && activity.query != null) {
            updated = false;
            activity.searchAdapter.search(activity.query, activity.bookId);
        }
        start();
    }
}

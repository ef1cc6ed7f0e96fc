package com.teltario.supernote.inksearch;

/**
 * Hides the keyboard shortly after a search starts on resume, so the results can be seen.
 */
class DelayedSearchTask implements Runnable {
    final SearchActivity activity;

    DelayedSearchTask(SearchActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.hideKeyboard();
    }
}

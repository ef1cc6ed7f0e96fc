package com.teltario.supernote;

/**
 * Posted after auto paging added a page: the page is shown, so the paging progress ends.
 */
class AddPageTransitionRunnable implements Runnable {
    final EditorActivity activity;

    AddPageTransitionRunnable(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissAutoPageProgress();
    }
}

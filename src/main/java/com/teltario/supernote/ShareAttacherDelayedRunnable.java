/*
 * Wraps a call to editorActivity.addShareAttacher with the given share intent in a Runnable, so
 * the call can be posted to run later.
 */
package com.teltario.supernote;

import android.content.Intent;

class ShareAttacherDelayedRunnable implements Runnable {

    final EditorActivity editorActivity;
    final Intent shareIntent;

    ShareAttacherDelayedRunnable(EditorActivity editorActivity, Intent shareIntent) {
        this.editorActivity = editorActivity;
        this.shareIntent = shareIntent;
    }

    @Override
    public void run() {
        editorActivity.addShareAttacher(shareIntent);
    }
}

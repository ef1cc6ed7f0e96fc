/*
 * Holds an activity and a share intent, and runs editorActivity.addShareAttacher with that intent
 * whenever it is executed as a Runnable.
 */
package com.teltario.supernote;

import android.content.Intent;

class ShareAttacherRunnable implements Runnable {
    final EditorActivity editorActivity;
    final Intent shareIntent;

    ShareAttacherRunnable(EditorActivity editorActivity, Intent shareIntent) {
        this.editorActivity = editorActivity;
        this.shareIntent = shareIntent;
    }

    @Override
    public void run() {
        editorActivity.addShareAttacher(shareIntent);
    }
}

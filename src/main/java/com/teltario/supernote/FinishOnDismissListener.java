/*
 * Finishes the owning EditorActivity whenever the dialog it listens to is dismissed, whatever the
 * cause.
 */
package com.teltario.supernote;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final EditorActivity editorActivity;

    FinishOnDismissListener(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        editorActivity.finish();
    }
}

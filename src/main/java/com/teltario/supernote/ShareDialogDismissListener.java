/*
 * When the share dialog is dismissed and a recreate is pending, the dialog reference and static
 * params are kept and the recreate flag is reset. Otherwise both are cleared. In every case the
 * dialog is marked as not shown.
 */
package com.teltario.supernote;

import android.content.DialogInterface;

class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
    final EditorActivity activity;

    ShareDialogDismissListener(final EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        if (!EditorActivity.mIsRecreateDialog) {
            EditorActivity.mShareToDialog = null;
            this.activity.clearStaticParam();
        } else {
            EditorActivity.mIsRecreateDialog = false;
        }
        EditorActivity.mIsShareDialogShow = false;
    }
}

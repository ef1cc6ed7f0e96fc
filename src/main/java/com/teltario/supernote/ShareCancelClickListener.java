/*
 * Cancels sharing. It dismisses the static share dialog if present, recycles the static share
 * bitmap, then resets the static share state through clearStaticParam.
 */
package com.teltario.supernote;

import android.view.View;

class ShareCancelClickListener implements View.OnClickListener {
    final EditorActivity editorActivity;

    ShareCancelClickListener(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    @Override
    public void onClick(View v) {
        if (null != EditorActivity.mShareToDialog) {
            EditorActivity.mShareToDialog.dismiss();
        }
        if (null != EditorActivity.mShareBitmap) {
            EditorActivity.mShareBitmap.recycle();
            // The reference is nulled after recycling, so later null checks skip the freed bitmap.
            EditorActivity.mShareBitmap = null;
        }
        editorActivity.clearStaticParam();
    }
}

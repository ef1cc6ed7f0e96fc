/*
 * Confirms the share dialog. It dismisses the dialog, then shares either the note's text or a
 * newly captured page bitmap, and finally resets the static share state.
 */
package com.teltario.supernote;

import android.view.View;

class ShareConfirmClickListener implements View.OnClickListener {
    final EditorActivity editorActivity;

    ShareConfirmClickListener(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    @Override
    public void onClick(View v) {
        if (null != EditorActivity.mShareToDialog) {
            EditorActivity.mShareToDialog.dismiss();
        }
        // Text-only sharing is chosen only when that checkbox exists and is checked.
        if (null != editorActivity.mShareCheckBoxTextOnly && editorActivity.mShareCheckBoxTextOnly.isChecked()) {
            editorActivity.shareOnlyText();
        } else {
            // Any bitmap from an earlier share is recycled before a new one is captured, so only
            // one is held.
            if (null != EditorActivity.mShareBitmap) {
                EditorActivity.mShareBitmap.recycle();
                EditorActivity.mShareBitmap = null;
            }
            int snapWidth = 0;
            int snapHeight = 0;
            // The capture size comes from the phone or non-phone dimension resources; the int cast
            // drops fractional pixels.
            if (editorActivity.isPhoneScreen()) {
                snapWidth = (int) editorActivity.getResources().getDimension(R.dimen.share_note_width_for_phone);
                snapHeight = (int) editorActivity.getResources().getDimension(R.dimen.share_note_height_for_phone);
            } else {
                snapWidth = (int) editorActivity.getResources().getDimension(R.dimen.share_note_width);
                snapHeight = (int) editorActivity.getResources().getDimension(R.dimen.share_note_height);
            }

            EditorActivity.mShareBitmap = editorActivity.mEditorUiUtility.getScreenShotNotForPdf(snapWidth, snapHeight,
                    false, editorActivity.mShareCheckBoxHideGrid.isChecked(), editorActivity.mShareScale);
            // A null capture returns at once, so clearStaticParam and the mPauseForHome reset
            // below are skipped on that path.
            if (null == EditorActivity.mShareBitmap) {
                return;
            }
            editorActivity.shareBitmap(EditorActivity.mShareBitmap);
        }
        editorActivity.clearStaticParam();
        editorActivity.mPauseForHome = false;
    }
}

/*
 * Closes the edit popup on any touch it receives. It also notes whether that happened while the
 * editor was in input mode 2.
 */
package com.teltario.supernote;

import android.view.MotionEvent;
import android.view.View;

class EditPopupTouchListener implements View.OnTouchListener {
    final EditorActivity activity;

    EditPopupTouchListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The popup is made non-focusable before it is dismissed, and the touch is consumed by
        // returning true.
        this.activity.currentPopupWindow.setFocusable(false);
        this.activity.currentPopupWindow.dismiss();
        if (this.activity.mEditorUiUtility.getInputMode() == 2) {
            this.activity.mEditPopupDismissFromDoodle = true;
        }
        return true;
    }
}

/*
 * Closes the menu popup when a touch lands outside it.
 */
package com.teltario.supernote;

import android.view.MotionEvent;
import android.view.View;

class MenuPopupTouchListener implements View.OnTouchListener {
    final EditorActivity activity;

    MenuPopupTouchListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isDismiss = false;
        // Action 4 is MotionEvent.ACTION_OUTSIDE, and that event is consumed. Any other touch
        // returns false, so the popup's contents still receive it.
        if (event.getAction() == 4) {
            if (this.activity.mMenuPopupWindow != null && this.activity.mMenuPopupWindow.isShowing()) {
                this.activity.mMenuPopupWindow.dismiss();
            }
            isDismiss = true;
        }
        return isDismiss;
    }
}

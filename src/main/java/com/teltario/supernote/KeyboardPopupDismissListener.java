/*
 * When a popup closes while the soft keyboard was marked as shown, clears that mark and shows the
 * keyboard again 100 ms later.
 */
package com.teltario.supernote;

import android.os.Handler;
import android.widget.PopupWindow;

class KeyboardPopupDismissListener implements PopupWindow.OnDismissListener {
    final EditorActivity activity;

    KeyboardPopupDismissListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onDismiss() {
        if (this.activity.mIsKeyboardShown) {
            this.activity.mIsKeyboardShown = false;
            // new Handler() binds to the calling thread's looper, so the task runs on the thread
            // that dismissed the popup.
            new Handler().postDelayed(new ShowKeyboardRunnable2(this), 100);
        }
    }
}

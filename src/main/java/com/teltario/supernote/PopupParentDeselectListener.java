/*
 * When a popup is dismissed, clears the selected state of the view it was opened from, if one is
 * recorded.
 */
package com.teltario.supernote;

import android.widget.PopupWindow;

class PopupParentDeselectListener implements PopupWindow.OnDismissListener {
    final EditorActivity activity;

    PopupParentDeselectListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onDismiss() {
        if (this.activity.mCurrentPopupParentView != null) {
            this.activity.mCurrentPopupParentView.setSelected(false);
        }
    }
}

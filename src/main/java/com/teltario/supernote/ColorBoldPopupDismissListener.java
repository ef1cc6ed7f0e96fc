/*
 * Runs when the text style and color popup closes. It clears the shown flag, tells the brush
 * collection if the popup belonged to the doodle button, and deselects other anchor buttons.
 */
package com.teltario.supernote;

import android.widget.PopupWindow;

class ColorBoldPopupDismissListener implements PopupWindow.OnDismissListener {
    final EditorActivity activity;

    ColorBoldPopupDismissListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onDismiss() {
        // The flag is cleared first, so it ends up false even when no anchor view is recorded.
        this.activity.mIsColorBoldPopupShown = false;
        if (this.activity.mCurrentPopupParentView != null) {
            if (this.activity.mCurrentPopupParentView.getId() == R.id.editorDoodleInputDoodleBtn) {
                this.activity.mBrushCollection.onPopupDismiss();
            }
            // Taken together, the nested checks deselect the anchor only when it is neither the
            // text button nor the doodle button. Those two buttons keep their selected state.
            if (this.activity.mCurrentPopupParentView.getId() != R.id.view_btn_text) {
                if (this.activity.mCurrentPopupParentView.getId() != R.id.editorDoodleInputDoodleBtn || this.activity.mCurrentDoodleEraserButton == null || this.activity.mCurrentDoodleEraserButton.isSelected()) {
                    if (this.activity.mCurrentPopupParentView.getId() != R.id.editorDoodleInputDoodleBtn) {
                        this.activity.mCurrentPopupParentView.setSelected(false);
                    }
                }
            }
        }
    }
}

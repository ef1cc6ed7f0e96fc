/*
 * Runs the action picked from the editing popup (cut, copy, paste, delete or select all) on the
 * activity's current page, through the editor utility.
 */
package com.teltario.supernote;

import android.view.View;

import com.teltario.supernote.data.MetaData;

class EditPopupClickListener implements View.OnClickListener {
    final EditorActivity activity;

    EditPopupClickListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the switch, so it closes for every button, including ids
        // with no action.
        this.activity.currentPopupWindow.dismiss();
        switch (v.getId()) {
            case R.id.editor_pop_cut:
                this.activity.mEditorUiUtility.cut(this.activity.mNotePage);
                return;
            case R.id.editor_pop_copy:
                this.activity.mEditorUiUtility.copy(this.activity.mNotePage);
                return;
            case R.id.editor_pop_paste:
                // The static MetaData flag is set before paste runs, and this listener never
                // clears it.
                MetaData.IS_PASTE_OR_SHARE = true;
                this.activity.mEditorUiUtility.paste(this.activity.mNotePage);
                return;
            case R.id.editor_pop_delete:
            // Both delete buttons remove content the same way, through insertBackSpace.
            case R.id.editor_pop_delete_text:
                this.activity.mEditorUiUtility.insertBackSpace();
                return;
            case R.id.btn_edit_select_all:
                // From input mode 2, select all first switches to mode 1 and leaves doodle mode.
                // It also records 2 under the InputMode key in the private SuperNote preferences,
                // and commit writes that synchronously.
                if (this.activity.mEditorUiUtility.getInputMode() == 2) {
                    this.activity.mEditorUiUtility.setInputMode(1);
                    this.activity.mEditorUiUtility.setDoodleMode(false);
                    this.activity.mEditorUiUtility.getContext().getSharedPreferences("SuperNote", 0).edit().putInt("InputMode", 2).commit();
                }
                this.activity.mEditorUiUtility.getPageEditor().switchToSelectionTextMode();
                this.activity.setSelectAllText();
                return;
            default:
                return;
        }
    }
}

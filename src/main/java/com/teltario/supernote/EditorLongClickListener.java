/*
 * Shows a toast naming a button on long press. The toast uses the button's own text, or the title
 * strings for the text-less undo and redo buttons.
 */
package com.teltario.supernote;

import android.view.View;
import android.widget.Button;

class EditorLongClickListener implements View.OnLongClickListener {
    final EditorActivity activity;

    EditorLongClickListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Buttons with empty text other than undo and redo show nothing.
        if (((Button) v).getText().toString().equals("")) {
            if (v.getId() == R.id.view_btn_undo) {
                EditorActivity.showToast(this.activity, R.string.title_undo);
            } else if (v.getId() == R.id.view_btn_redo) {
                EditorActivity.showToast(this.activity, R.string.title_redo);
            }
        } else {
            EditorActivity.showToast(this.activity, ((Button) v).getText().toString());
        }
        // Returning true marks the long press as handled, so no click follows it.
        return true;
    }
}

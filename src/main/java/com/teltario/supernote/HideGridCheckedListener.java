/*
 * Copies the hide-grid checkbox state into the static EditorActivity.mIsChecked_hidegrid, so the
 * value is shared by all EditorActivity instances.
 */
package com.teltario.supernote;

import android.widget.CompoundButton;

class HideGridCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final EditorActivity editorActivity;

    HideGridCheckedListener(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EditorActivity.mIsChecked_hidegrid = isChecked;
    }
}

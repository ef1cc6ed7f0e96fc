/*
 * Gives dialog 25 a listener that removes it.
 */
package com.teltario.supernote.picker;

import android.view.View;

/**
 * Cancel button of dialog 25: closes the dialog.
 */
class PasswordDialogClickListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;

    PasswordDialogClickListener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // removeDialog also drops the kept instance, so the next showDialog(25) builds it anew.
        activity.removeDialog(25);
    }
}

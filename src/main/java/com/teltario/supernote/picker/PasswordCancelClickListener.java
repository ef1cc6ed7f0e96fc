/*
 * Closes the password dialog on cancel and sets the shared NoteBookPickerActivity.mDisplayType to
 * 5 for any later code that reads it.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.view.View;

class PasswordCancelClickListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;
    final AlertDialog dialog;

    PasswordCancelClickListener(final NoteBookPickerActivity activity, final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        NoteBookPickerActivity.mDisplayType = 5;
    }
};

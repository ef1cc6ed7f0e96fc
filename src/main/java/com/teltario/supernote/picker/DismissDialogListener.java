/*
 * On click, dismisses whichever dialog raised the event, without calling the activity's
 * removeDialog, so no cached dialog is discarded.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class DismissDialogListener
        implements DialogInterface.OnClickListener {
    final NoteBookPickerActivity activity;

    DismissDialogListener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * On click, removes managed dialog 24 from the activity, dismissing it so the next showDialog
 * builds it afresh.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class BookHwrCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.removeDialog(24);
    }

    BookHwrCancelListener(final NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    private final NoteBookPickerActivity activity;
}

/*
 * Removes managed dialog 26 from the picker activity when any button of the dialog it is attached
 * to is clicked, whichever button it is.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class ClearDialog26ClickListener implements
DialogInterface.OnClickListener {
    final NoteBookPickerActivity activity;

    ClearDialog26ClickListener(
            final NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity
                .removeDialog(26);
    }
}

/*
 * On click, removes managed dialog 12 from the activity, dismissing it so onCreateDialog rebuilds
 * it on the next show.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class DismissDialog12Listener implements DialogInterface.OnClickListener {
    final NoteBookPickerActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(12);
    }

    DismissDialog12Listener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }
}

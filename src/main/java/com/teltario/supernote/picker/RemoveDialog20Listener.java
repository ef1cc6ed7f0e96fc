/*
 * On click, removes managed dialog 20 from the activity, dismissing it so onCreateDialog rebuilds
 * it on the next show.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class RemoveDialog20Listener implements DialogInterface.OnClickListener {
    final NoteBookPickerActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(20);
    }

    RemoveDialog20Listener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }
}

/*
 * On click, removes managed dialog 14, then has the activity update its fragment so the content is
 * refreshed after the dialog closes.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class RefreshAfterDialog14Listener implements DialogInterface.OnClickListener {
    final NoteBookPickerActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(14);
        activity.updateFragment();
    }

    RefreshAfterDialog14Listener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }
}

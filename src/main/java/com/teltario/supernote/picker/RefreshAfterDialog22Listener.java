/*
 * On click, removes managed dialog 22, then has the activity update its fragment so the content is
 * refreshed after the dialog closes.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class RefreshAfterDialog22Listener implements DialogInterface.OnClickListener {
    final NoteBookPickerActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(22);
        activity.updateFragment();
    }

    RefreshAfterDialog22Listener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }
}

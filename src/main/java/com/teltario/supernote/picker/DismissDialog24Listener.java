package com.teltario.supernote.picker;

import android.content.DialogInterface;

class DismissDialog24Listener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Discards managed dialog 24 so its next showing builds it anew.
        this.activity.removeDialog(24);
    }

    DismissDialog24Listener(final NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    private final NoteBookPickerActivity activity;
}

package com.teltario.supernote.picker;

import android.content.DialogInterface;

/**
 * OK of dialog 31 (PDF imported as a notebook): the dialog is removed so it is made again next
 * time, then the fragment shows the new notebook.
 */
class ImportResultOkListener implements DialogInterface.OnClickListener {
    final NoteBookPickerActivity activity;

    ImportResultOkListener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(31);
        activity.updateFragment();
    }
}

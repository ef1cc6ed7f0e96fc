package com.teltario.supernote.picker;

import android.content.DialogInterface;

/**
 * OK of dialog 8 (notebook import done): the dialog is removed so it is made again next time,
 * then the fragment shows the imported notebooks.
 */
class ImportCompleteOkListener implements DialogInterface.OnClickListener {
    final NoteBookPickerActivity activity;

    ImportCompleteOkListener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(8);
        activity.updateFragment();
    }
}

package com.teltario.supernote.picker;

import android.content.DialogInterface;

/**
 * OK of an import's success dialog (8: notebooks, 31: a PDF as a notebook): the dialog is removed
 * so it is made again next time, then the fragment shows the imported notebooks.
 */
class ImportCompleteOkListener implements DialogInterface.OnClickListener {
    final NoteBookPickerActivity activity;
    final int dialogId;

    ImportCompleteOkListener(NoteBookPickerActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(dialogId);
        activity.updateFragment();
    }
}

/*
 * When the add-book dialog is cancelled, clears the activity's static dialog-shown flag and has
 * DialogHelper reset its add-book state.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class AddBookCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        NoteBookPickerActivity.mIsAddBookDialogShow = false;
        DialogHelper.resetAddBookState();

    }

    AddBookCancelListener(final NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    private final NoteBookPickerActivity activity;
}

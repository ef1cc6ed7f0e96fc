/*
 * When a dialog is dismissed, asks the notebook picker to show or hide its dialog. The context
 * must be a NoteBookPickerActivity, or the cast fails.
 */
package com.teltario.supernote;

import android.content.Context;
import android.content.DialogInterface;

import com.teltario.supernote.picker.NoteBookPickerActivity;

final class NoteBookPickerDismissListener implements DialogInterface.OnDismissListener {
    final Context context;

    NoteBookPickerDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((NoteBookPickerActivity) context).showHideDialog();
    }
}

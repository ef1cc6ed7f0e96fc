/*
 * Closes managed dialog 24, then opens the activity's book HWR status dialog for the book id
 * captured at construction.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class BookHwrConfirmListener implements DialogInterface.OnClickListener {
    final NoteBookPickerActivity activity;
    final Long bookId;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Removal comes first, so dialog 24 is gone before the status dialog appears.
        activity.removeDialog(24);
        activity.showBookHWRStatusDialog(activity, bookId);
    }

    BookHwrConfirmListener(NoteBookPickerActivity activity, Long bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }
}

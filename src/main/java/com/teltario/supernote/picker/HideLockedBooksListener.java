package com.teltario.supernote.picker;

import android.content.DialogInterface;

/**
 * Locks the picker again, so the grid leaves the locked books out.
 */
class HideLockedBooksListener implements DialogInterface.OnClickListener {
    final NoteBookPageGridFragment fragment;

    HideLockedBooksListener(NoteBookPageGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NoteBookPickerActivity.updateLockedstate(true);
        fragment.reloadPages();
    }
}

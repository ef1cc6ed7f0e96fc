/*
 * On cancel, has the activity's edit-book cover adapter restore its selected index.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class CoverAdapterCancelListener implements DialogInterface.OnCancelListener {
    final NoteBookPickerActivity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        // Without an adapter, cancelling does nothing and never throws on null.
        if (activity.mEditBookCoverAdapter != null) {
            activity.mEditBookCoverAdapter.restoreSelectedIndex();
        }
    }

    CoverAdapterCancelListener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }
}

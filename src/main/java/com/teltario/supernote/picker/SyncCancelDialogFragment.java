package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltario.supernote.R;

/**
 * Confirms taking notebooks out of the cloud account before the picker applies its changes.
 */
public class SyncCancelDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private BookPickerView bookPicker;

    public static SyncCancelDialogFragment newInstance(Bundle args) {
        SyncCancelDialogFragment fragment = new SyncCancelDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setBookPickerView(BookPickerView bookPicker) {
        this.bookPicker = bookPicker;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment that the system makes again is given no picker: its activity is the picker.
        if (bookPicker == null) {
            bookPicker = (BookPickerView) getActivity();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sync_cancel_title)
                .setMessage(getString(R.string.sync_cancel_message, TextUtils.join(", ", bookPicker.uncheckedTitles)))
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        bookPicker.applyChanges(true);
    }
}

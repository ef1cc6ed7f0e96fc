package com.teltario.supernote.picker;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.teltario.supernote.R;

/**
 * Moving pages: style 2 asks to confirm the move into the book named by "title"; any other style
 * lists the books to move into.
 */
public class MovePageDialogFragment extends DialogFragment {

    static MovePageDialogFragment newInstance(Bundle args) {
        MovePageDialogFragment fragment = new MovePageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MovePageListener listener = new MovePageListener(this);
        return CopyPageDialogFragment.createDialog(this, 2, R.string.move_pages_to, R.string.move_pages_confirm, listener, listener);
    }
}

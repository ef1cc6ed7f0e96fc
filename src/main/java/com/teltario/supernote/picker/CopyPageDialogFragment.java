package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.AdapterView;

import com.teltario.supernote.R;

/**
 * Copying pages: style 8 asks to confirm the copy into the book named by "title"; any other style
 * lists the books to copy into, without locked books when "isPrivate" is set.
 */
public class CopyPageDialogFragment extends DialogFragment {

    static CopyPageDialogFragment newInstance(Bundle args) {
        CopyPageDialogFragment fragment = new CopyPageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(this, 8, R.string.copy_pages_to, R.string.copy_pages_confirm,
                new NoteBookItemClickListener(this), new CopyPageConfirmListener(this));
    }

    /**
     * The book list, or when the style is confirmStyle the question with the book title.
     */
    static Dialog createDialog(DialogFragment fragment, int confirmStyle, int pickTitle, int confirmMessage,
            AdapterView.OnItemClickListener pickListener, DialogInterface.OnClickListener confirmListener) {
        Bundle args = fragment.getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity())
                .setNegativeButton(android.R.string.cancel, null);
        if (args.getInt("style") == confirmStyle) {
            return builder.setMessage(fragment.getString(confirmMessage, args.getString("title")))
                    .setPositiveButton(android.R.string.ok, confirmListener).create();
        }
        AlertDialog dialog = builder.setTitle(pickTitle)
                .setAdapter(new DestBookAdapter(fragment.getActivity(), args.getBoolean("isPrivate", false)), null).create();
        dialog.getListView().setOnItemClickListener(pickListener);
        return dialog;
    }
}

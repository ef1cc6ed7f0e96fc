/*
 * Serves both the book list and the OK button of the move dialog. A picked book is looked up by
 * row id and passed to the activity for confirmation; OK runs the move.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.teltario.supernote.data.BookCase;

/**
 * The move dialogs: picking a book asks to confirm, confirming runs the move.
 */
class MovePageListener implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    final MovePageDialogFragment fragment;

    MovePageListener(MovePageDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoteBookPickerActivity activity = (NoteBookPickerActivity) fragment.getActivity();
        // id is a book id here, because DestBookAdapter returns book ids as item ids.
        activity.confirmMovePages(BookCase.getInstance(activity).getNoteBook(id));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((NoteBookPickerActivity) fragment.getActivity()).executeMovePage();
    }
}

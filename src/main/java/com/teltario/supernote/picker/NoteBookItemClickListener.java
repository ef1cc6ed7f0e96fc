/*
 * Handles a tap on a notebook in the copy-page list by asking the NoteBookPickerActivity host to
 * confirm copying pages into that book.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.AdapterView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;

class NoteBookItemClickListener implements AdapterView.OnItemClickListener {

    final CopyPageDialogFragment fragment;

    NoteBookItemClickListener(CopyPageDialogFragment copyPageDialogFragment) {
        this.fragment = copyPageDialogFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        View itemLayout = view.findViewById(R.id.listview_dialog_bookpicker_item);
        // The row's inner layout carries the book id as a Long tag, and the book case resolves
        // that id to a notebook.
        Long bookID = (Long) itemLayout.getTag();

        ((NoteBookPickerActivity) fragment.getActivity()).confirmCopyPages(BookCase
                .getInstance(fragment.getActivity()).getNoteBook(bookID));
    }

}

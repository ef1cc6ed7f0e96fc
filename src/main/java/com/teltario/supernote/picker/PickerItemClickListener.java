/*
 * Handles a tap on a notebook in the copy-page dialog list. The book id stored as a Long tag on
 * the row's inner layout is resolved through the book case, and the notebook is passed to the
 * host's confirmCopyPages.
 */
package com.teltario.supernote.picker;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;

class PickerItemClickListener implements AdapterView.OnItemClickListener {

    final CopyPageDialogFragment fragment;
        
    PickerItemClickListener(CopyPageDialogFragment copyPageDialogFragment){
        this.fragment = copyPageDialogFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        View itemLayout = view.findViewById(R.id.listview_dialog_bookpicker_item);
        Long bookID = (Long) itemLayout.getTag();
        Activity activity = fragment.getActivity();
        // Both PickerActivity and NoteBookPickerActivity hosts are supported, and a host of any
        // other type makes the tap do nothing.
        if (activity instanceof PickerActivity) {
            ((PickerActivity)activity).confirmCopyPages(BookCase
                    .getInstance(fragment.getActivity()).getNoteBook(bookID));
        }if (activity instanceof NoteBookPickerActivity) {
            ((NoteBookPickerActivity)activity).confirmCopyPages(BookCase
                    .getInstance(fragment.getActivity()).getNoteBook(bookID));
        }
    }
}

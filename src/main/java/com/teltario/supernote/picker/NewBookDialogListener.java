/*
 * Dialog listener that creates a new notebook with the current book's type, color, grid, page size
 * and template, adds it to the book case, and makes it the copy destination before starting the
 * page copy.
 */
package com.teltario.supernote.picker;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;

class NewBookDialogListener implements DialogInterface.OnClickListener {
    final CopyPageDialogFragment fragment;
    final EditText titleEdit;
       
    NewBookDialogListener(CopyPageDialogFragment fragment, EditText titleEdit){
        this.fragment = fragment;
        this.titleEdit = titleEdit;
    }
       
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A current book must exist, because its settings are copied onto the new one.
        NoteBook currentBook = BookCase.getInstance(fragment.getActivity()).getCurrentBook();
        NoteBook newBook = new NoteBook(fragment.getActivity());
        // An empty title falls back to PickerUtility's default book name; text made only of spaces
        // counts as non-empty and is kept.
        if (titleEdit.getText().toString().isEmpty()){
            newBook.setTitle(PickerUtility.getDefaultBookName(fragment.getActivity()));
        }else{
            newBook.setTitle(titleEdit.getText().toString());
        }
        newBook.setBookType(currentBook.getBookType());
        newBook.setBookColor(currentBook.getBookColor());
        newBook.setGridType(currentBook.getGridType());
        newBook.setPageSize(currentBook.getPageSize());
        newBook.setTemplate(currentBook.getTemplate());

        BookCase.getInstance(fragment.getActivity()).addNewBook(newBook);

        Activity activity = fragment.getActivity();
        // The host may be a PickerActivity or a NoteBookPickerActivity, and each one receives the
        // new book as destination before executeCopyPage is called.
        if (activity instanceof PickerActivity) {
            ((PickerActivity) activity).setCopyPageDestBook(newBook);
            ((PickerActivity) activity).executeCopyPage();
        }if (activity instanceof NoteBookPickerActivity) {
            ((NoteBookPickerActivity) activity).setCopyPageDestBook(newBook);
            ((NoteBookPickerActivity) activity).executeCopyPage();
        }
    }
}

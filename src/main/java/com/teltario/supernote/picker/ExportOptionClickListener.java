/*
 * Handles taps in the export menu. Position 0 exports the selected pages to PDF and position 1
 * exports them as a note, each call getting the activity, the page set and the book title. Unlike
 * the share menu listener, this one cancels the dialog only for these two positions, so any other
 * tap leaves the dialog open.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.teltario.supernote.data.NoteBook;

import java.util.SortedSet;

class ExportOptionClickListener
    implements AdapterView.OnItemClickListener
{
    ExportOptionClickListener(PageGridFragment fragment, PickerActivity parentActivity, SortedSet pageSet, NoteBook bookDetail, AlertDialog dialog)
    {
        this.fragment = fragment;
        activity = parentActivity;
        this.pageSet = pageSet;
        book = bookDetail;
        this.dialog = dialog;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (position == 0) { 
            activity.exportNoteToPdf(activity, pageSet, book.getTitle());
            dialog.cancel();
        } else if (position == 1) {
            activity.exportNote(activity, pageSet, book.getTitle());
            dialog.cancel();
        }
    }


    final PageGridFragment fragment;
    final PickerActivity activity;
    final SortedSet pageSet;
    final NoteBook book;
    final AlertDialog dialog;
}

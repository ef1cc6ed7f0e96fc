/*
 * Starts the notebook screen on a fresh process with one notebook of two pages, then opens the
 * handwriting dialog for that book and confirms it. After the main looper idles, both pages must
 * have is_indexed = 1 in the page table and the dialog must be closed.
 */
package com.teltario.supernote.inksearch;

import static com.teltario.supernote.AppStart.addPages;
import static com.teltario.supernote.AppStart.freshProcess;
import static com.teltario.supernote.AppStart.idle;
import static com.teltario.supernote.AppStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.PageTable;
import com.teltario.supernote.picker.NoteBookPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookHwrTest {
    @Test
    public void theNotebookScreensHwrDialogIndexesEveryPage() {
        Context context = freshProcess();
        NoteBook book = addPages(new NoteBook(context), 2);
        NoteBookPickerActivity activity = start();

        activity.showBookHWRDialog(activity, book.getBookId());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Cursor indexed = context.getContentResolver().query(PageTable.uri, null, "is_indexed = 1", null, null);
        // A count of 2 means every page of the two-page book was marked.
        assertEquals(2, indexed.getCount());
        indexed.close();
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }
}

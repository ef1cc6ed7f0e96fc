/*
 * Drives the editor's PDF import from the notebook screen. The test builds a two-page book, opens
 * it in the editor and focuses the page text. It picks the PDF row of the insert popup, then
 * answers the picker twice: first with a URI that cannot be turned into a path, then with a real
 * file. Two pages ticked in the thumbnail dialog must land between the original pages as pictures.
 * AsyncTask work runs on a single-thread executor owned by the test, and settle() waits for both
 * that executor and the main looper.
 */
package com.teltario.supernote;

import static com.teltario.supernote.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.view.InputDevice;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.editable.NoteEditText;
import com.teltario.supernote.picker.ImportExportTest;
import com.teltario.supernote.picker.NoteBookPickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The editor's import of chosen PDF pages into the open notebook, from its insert menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfImportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Single thread, so a no-op submitted after queued work completes only after that work has
     * run.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    /**
     * The order matters: the first idle lets main-thread code queue background work, the wait runs
     * that work, and the last idle runs whatever it posted back to the main thread.
     */
    private void settle() throws Exception {
        idle();
        background.submit(() -> { }).get();
        idle();
    }

    @Test
    public void importsTheChosenPagesAfterTheCurrentPage() throws Exception {
        // Must come before any activity starts, so each AsyncTask the app runs goes to this
        // executor and settle() can wait for it.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Nulls the static sInstance so that BookCase.getInstance below does not return an
        // instance kept from an earlier test.
        ReflectionHelpers.setStaticField(BookCase.class, "sInstance", null);
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes the values at once, before the activities below start.
        context.getSharedPreferences("SuperNote", 0).edit()
                .putBoolean("first_run", false).putBoolean("show_tutorial", false).commit();
        // the insert menu offers PDF pages on pen devices
        shadowOf(context.getSystemService(InputManager.class)).addInputDevice(
                new InputDevice.Builder().setId(7).setSources(InputDevice.SOURCE_STYLUS).build());
        NoteBook book = new NoteBook(context);
        BookCase.getInstance(context).addBook(book);
        book.addPage(new NotePage(context, book.getCreatedTime()));
        book.addPage(new NotePage(context, book.getCreatedTime()));
        // The ids of both original pages are kept, so the end of the test can prove the imported
        // pages sit between them.
        long first = book.getPageIdAt(0);
        long last = book.getPageIdAt(1);
        // A three-page PDF; the dialog later ticks grid positions 1 and 2.
        File pdf = ImportExportTest.pdfOfPages(folder, 3);

        // the notebook screen opens the book's first page in the editor
        NoteBookPickerActivity picker = Robolectric.buildActivity(NoteBookPickerActivity.class).setup().get();
        EditorActivity editor = AppStart.openFirstBook(picker).get();
        settle();
        // insert, with the page's text focused as after a tap on it, then "PDF"
        NoteEditText text = editor.mEditorUiUtility.getPageEditor().getNoteEditText();
        // Focus is set both on the view and on the shadow activity, matching the state after a tap
        // on the text.
        text.requestFocus();
        shadowOf(editor).setCurrentFocus(text);
        editor.findViewById(R.id.btn_insert).performClick();
        ListView insert = (ListView) ReflectionHelpers.<PopupWindow>getField(editor, "mInsertPopupWindow")
                .getContentView().findViewById(R.id.insert_popuwindow_list);
        // mInsertMenuIndex maps a menu entry to its row in the popup list; the row is clicked with
        // the adapter's own item id.
        int row = editor.mInsertMenuIndex[3];
        insert.performItemClick(null, row, insert.getAdapter().getItemId(row));
        // The editor starts a picker for a result; the same request is answered twice below.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // first a PDF whose file the providing app cannot name: the editor says so and reads nothing
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://no.such.provider/a.pdf")));
        // The content URI names a provider that is not registered, so the editor cannot get a file
        // path from it and shows editor_pdf_path_null instead of reading the file.
        settle();
        assertEquals(context.getString(R.string.editor_pdf_path_null),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The same request is answered again, now with a file URI, which leads to selectPdfDialog.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        settle();
        GridView grid = (GridView) editor.selectPdfDialog.findViewById(R.id.select_pdf_grid);
        ImportExportTest.assertThumbnailWhole(grid);
        // Positions 1 and 2 are the PDF's second and third pages; each passed id equals its
        // position.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        editor.selectPdfDialog.findViewById(R.id.select_pdf_done).performClick();
        settle();

        NoteBook edited = BookCase.getInstance(context).getNoteBook(book.getCreatedTime());
        // 2 original pages plus 2 chosen pages give 4, with the original pages still at 0 and 3,
        // so the imports sit at 1 and 2.
        assertEquals(4, edited.getPageCount());
        assertEquals(first, edited.getPageIdAt(0));
        assertEquals(last, edited.getPageIdAt(3));
        for (int i = 1; i <= 2; i++) {
            // the page's doodle.info reads back as the picture of the PDF page
            NotePage page = edited.getNotePage(edited.getPageIdAt(i));
            // A new PageManager for each page, so items loaded for one page are not read for the
            // next.
            PageManager pages = new PageManager(context);
            assertTrue(pages.loadPage(page));
            // The first draw info is cast to SerGraphicInfo; its file name is relative to the page
            // folder and must exist there.
            String picture = ((DoodleItem.SerGraphicInfo) pages.getDoodleItems().getDrawInfos().get(0)).getFileName();
            assertTrue(new File(page.getFilePath(), picture).exists());
        }
    }
}

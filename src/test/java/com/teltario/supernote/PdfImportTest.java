package com.teltario.supernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.pdfconverter.PdfConverter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The editor's import of chosen PDF pages into the open notebook.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfImportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ExecutorService background = Executors.newSingleThreadExecutor();

    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        background.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void importsTheChosenPagesAfterTheCurrentPage() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        ReflectionHelpers.setStaticField(BookCase.class, "sInstance", null);
        Context context = RuntimeEnvironment.getApplication();
        NoteBook book = new NoteBook(context);
        BookCase.getInstance(context).addBook(book);
        book.addPage(new NotePage(context, book.getCreatedTime()));
        book.addPage(new NotePage(context, book.getCreatedTime()));
        long first = book.getPageIdAt(0);
        long last = book.getPageIdAt(1);
        String[] images = new String[3];
        for (int i = 0; i < images.length; i++) {
            File image = folder.newFile("page" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images[i] = image.getPath();
        }
        File pdf = new File(folder.getRoot(), "handout.pdf");
        PdfConverter.getInstance().Jpg2Pdf(images, pdf.getPath());

        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("BookId", book.getCreatedTime()).putExtra("PageId", first)).setup().get();
        editor.onActivityResult(16, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        settle();
        GridView grid = (GridView) editor.selectPdfDialog.findViewById(R.id.select_pdf_grid);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        editor.selectPdfDialog.findViewById(R.id.select_pdf_done).performClick();
        settle();

        NoteBook edited = BookCase.getInstance(context).getNoteBook(book.getCreatedTime());
        assertEquals(4, edited.getPageCount());
        assertEquals(first, edited.getPageIdAt(0));
        assertEquals(last, edited.getPageIdAt(3));
        for (int i = 1; i <= 2; i++) {
            assertTrue(new File(edited.getNotePage(edited.getPageIdAt(i)).getFilePath(), "doodle.info").exists());
        }
    }
}

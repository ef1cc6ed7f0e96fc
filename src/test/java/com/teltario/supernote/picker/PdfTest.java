package com.teltario.supernote.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.GridView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.NoteProvider;
import com.teltario.supernote.shadow.ShadowManagedDialogActivity;
import com.teltario.supernote.pdfconverter.PdfConverter;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Export of notebooks to PDF and the import of a PDF as a new notebook, from the notebook screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogActivity.class)
public class PdfTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private Context context;
    private NoteBookPickerActivity activity;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // the process makes its content providers before any activity runs
        Robolectric.setupContentProvider(NoteProvider.class, "com.teltario.supernote.NoteProvider");
        ReflectionHelpers.setStaticField(BookCase.class, "sInstance", null);
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("SuperNote", 0).edit()
                .putBoolean("first_run", false).putBoolean("show_tutorial", false)
                .putString(context.getString(R.string.export_to_pdf_directory_key), folder.getRoot().getPath())
                .commit();
    }

    private void start() {
        activity = Robolectric.buildActivity(NoteBookPickerActivity.class).setup().get();
    }

    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        background.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NoteBook addBook(String title, int pages) {
        NoteBook book = new NoteBook(context);
        book.setTitle(title);
        BookCase.getInstance(context).addBook(book);
        for (int i = 0; i < pages; i++) {
            book.addPage(new NotePage(context, book.getCreatedTime()));
        }
        return book;
    }

    private int pageCount(File pdf) throws Exception {
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
        int count = renderer.getPageCount();
        renderer.close();
        return count;
    }

    private void exportToPdf(NoteBook book) throws Exception {
        start();
        activity.exportNoteToPdf(activity, new ArrayList<Long>(Arrays.asList(book.getCreatedTime())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private File pdfOfPages(int pages) throws Exception {
        String[] images = new String[pages];
        for (int i = 0; i < pages; i++) {
            File image = folder.newFile("page" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images[i] = image.getPath();
        }
        File pdf = new File(folder.getRoot(), "Scan.pdf");
        PdfConverter.getInstance().Jpg2Pdf(images, pdf.getPath());
        return pdf;
    }

    private void pickPdf(File pdf) throws Exception {
        start();
        activity.onActivityResult(16, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        settle();
    }

    @Test
    public void exportsANotebookToAPdfWithOnePagePerPage() throws Exception {
        exportToPdf(addBook("Lecture", 3));

        assertEquals(3, pageCount(new File(folder.getRoot(), "Lecture.pdf")));
        assertTrue(shadowOf(activity).getDialogById(22).isShowing());
    }

    @Test
    public void splitsMoreThan256PagesOverSeveralPdfFiles() throws Exception {
        exportToPdf(addBook("Long", 257));

        assertEquals(256, pageCount(new File(folder.getRoot(), "Long.pdf")));
        assertEquals(1, pageCount(new File(folder.getRoot(), "Long_2.pdf")));
    }

    @Test
    public void importsTheChosenPagesOfAPdfAsANewNotebook() throws Exception {
        pickPdf(pdfOfPages(3));
        assertEquals(3, activity.pdfCheckList.size());
        GridView grid = (GridView) activity.selectPdfDialog.findViewById(2131820877);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        activity.selectPdfDialog.findViewById(2131820878).performClick();
        settle();

        NoteBook book = BookCase.getInstance(context).getBookAt(0);
        assertEquals("Scan", book.getTitle());
        assertEquals(2, book.getPageCount());
        String[] files = new File(book.getNotePage(book.getPageIdAt(1)).getFilePath()).list((dir, name) -> !name.startsWith("thumb"));
        Arrays.sort(files);
        assertEquals("doodle.info", files[0]);
        assertTrue(files[1].matches("pdf\\d+\\.jpg"));
        assertTrue(shadowOf(activity).getDialogById(31).isShowing());
    }

    @Test
    public void refusesPasswordProtectedAndBrokenPdfsWithTheirMessage() throws Exception {
        File locked = new File(folder.getRoot(), "locked.pdf");
        try (PDDocument document = Loader.loadPDF(pdfOfPages(1))) {
            document.protect(new StandardProtectionPolicy("owner", "user", new AccessPermission()));
            document.save(locked);
        }
        File broken = folder.newFile("broken.pdf");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a pdf".getBytes("UTF-8"));
        }

        pickPdf(locked);
        assertEquals(context.getString(R.string.PDF_READ_ERROR_ENCRYPT),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pickPdf(broken);
        assertEquals(context.getString(R.string.PDF_READ_ERROR_INVALID),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertArrayEquals(new Object[0], BookCase.getInstance(context).getBooks().toArray());
    }
}

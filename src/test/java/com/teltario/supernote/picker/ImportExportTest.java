/*
 * Runs notebook export and import through the notebook screen, against real files in a temporary
 * folder. setUp sends AsyncTasks to one background thread, registers the provider, clears the
 * BookCase singleton, reports free space for the data folder and points both export folders at the
 * temporary root. Books are made directly with BookCase and NotePage, with a notes.info text per
 * page. The tests then click through dialogs in the order they open, with settle waiting first on
 * the background thread and then on the main looper. Archives are checked with ZipFile, PDFs with
 * PdfRenderer, and imports by the grid's titles and the pages' files.
 */
package com.teltario.supernote.picker;

import static com.teltario.supernote.AppStart.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltario.supernote.AppStart;
import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.NoteProvider;
import com.teltario.supernote.doodle.DoodleView;
import com.teltario.supernote.doodle.shape.DrawItem;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Export of notebooks to .sne/.snem files and to PDF, and the import of those files, of .snb
 * archives and of a PDF as a new notebook, from the notebook screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One thread for every AsyncTask, so tasks run in the order they were submitted and settle can
     * wait for all of them by queueing an empty task behind them.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private Context context;
    private NoteBookPickerActivity activity;

    @Before
    public void setUp() {
        // AsyncTask work runs on the background thread, off the main looper, so the test decides
        // through settle when it has ended.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // the process makes its content providers before any activity runs
        Robolectric.setupContentProvider(NoteProvider.class, "com.teltario.supernote.NoteProvider");
        // BookCase keeps a static instance; clearing it makes the next getInstance build a new one
        // for this test.
        ReflectionHelpers.setStaticField(BookCase.class, "sInstance", null);
        context = RuntimeEnvironment.getApplication();
        // ShadowStatFs reports 100000 blocks total, free and available for DATA_DIR, so a
        // free-space check on it finds room.
        ShadowStatFs.registerStats(MetaData.DATA_DIR, 100000, 100000, 100000);
        // With first_run and show_tutorial false, the starts skip the tutorial and permission flow
        // that FirstRunTest covers. Both export folders point at the temporary root, and commit
        // writes the settings before any activity reads them.
        context.getSharedPreferences("SuperNote", 0).edit()
                .putBoolean("first_run", false).putBoolean("show_tutorial", false)
                .putString(context.getString(R.string.export_directory_key), folder.getRoot().getPath())
                .putString(context.getString(R.string.export_to_pdf_directory_key), folder.getRoot().getPath())
                .commit();
    }

    private NoteBook addBook(String title, String... pageTexts) throws Exception {
        NoteBook book = new NoteBook(context);
        book.setTitle(title);
        BookCase.getInstance(context).addBook(book);
        for (String text : pageTexts) {
            // Each page is created under the book's created time, the value that the exported
            // entry paths also begin with.
            NotePage page = new NotePage(context, book.getCreatedTime());
            book.addPage(page);
            // notes.info in the page's folder holds the page text; pageText reads the same file
            // after an import.
            try (FileWriter out = new FileWriter(new File(page.getFilePath(), "notes.info"))) {
                out.write(text);
            }
        }
        return book;
    }

    private void start() {
        activity = Robolectric.buildActivity(NoteBookPickerActivity.class).setup().get();
    }

    /** Lets the background tasks end, then what they posted to the screen. */
    private void settle() throws Exception {
        idle();
        // The empty task runs only after every task queued before it, so get() returns once those
        // have ended; the second idle then runs whatever they posted.
        background.submit(() -> { }).get();
        idle();
    }

    private AlertDialog clickOk() throws Exception {
        // The latest dialog is whichever was shown last, so callers must click in the order the
        // screen opens its dialogs.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return dialog;
    }

    /** Selects every notebook of the grid with a long tap, then taps the bar's button. */
    private void exportAll(int button) {
        GridView grid = (GridView) activity.findViewById(R.id.notebook_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The listener is called directly with a null view, once per position with that
            // position's id, just as a long tap on each cell would call it.
            grid.getOnItemLongClickListener().onItemLongClick(grid, null, i, grid.getAdapter().getItemId(i));
        }
        activity.findViewById(button).performClick();
    }

    /** Answers the app that the screen started last for a result. */
    private void answer(Intent data) throws Exception {
        // Takes the oldest start for a result that has no answer yet and returns RESULT_OK with
        // data to it.
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, data);
        settle();
    }

    private void importFile(File file) throws Exception {
        // The import menu entry starts a file picker for a result, and a file: URI as its answer
        // hands the screen that file.
        shadowOf(activity).clickMenuItem(R.id.menu_item_import);
        answer(new Intent().setData(Uri.fromFile(file)));
    }

    /** The notebooks the grid shows, by title. */
    private List<String> titles() {
        GridView grid = (GridView) activity.findViewById(R.id.notebook_grid);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((NoteBook) grid.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private String pageText(NoteBook book, int index) throws Exception {
        File notes = new File(book.getNotePage(book.getPageIdAt(index)).getFilePath(), "notes.info");
        return new String(Files.readAllBytes(notes.toPath()), "UTF-8");
    }

    private byte[] entry(ZipFile zip, String name) throws Exception {
        try (InputStream in = zip.getInputStream(zip.getEntry(name))) {
            return in.readAllBytes();
        }
    }

    private File zipWith(String name, byte[] version) throws Exception {
        // An archive holding only a version entry with the given bytes, enough for the version
        // check and nothing more.
        File file = folder.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("version"));
            out.write(version);
        }
        return file;
    }

    private File exportBoth() throws Exception {
        addBook("One", "first");
        addBook("Two", "second", "third");
        start();
        exportAll(R.id.export_books);
        // The name field is static on the activity, so the test sets it directly before
        // confirming.
        NoteBookPickerActivity.mExportFileNameEditText.setText("Both");
        clickOk();
        return new File(folder.getRoot(), "Both.snem");
    }

    @Test
    public void exportsOneNotebookToASneFileInTheChosenFolder() throws Exception {
        NoteBook book = addBook("Diary", "hello");
        start();
        exportAll(R.id.export_books);
        File chosen = new File(folder.getRoot(), "chosen");
        // R.id.id_7f11013b in the export dialog starts a folder chooser, and the FILE_PATH extra
        // of its answer becomes the target folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_7f11013b).performClick();
        answer(new Intent().putExtra("FILE_PATH", chosen.getPath()));
        clickOk();

        // With one book selected and no name typed, the file takes the book's title plus .sne.
        try (ZipFile zip = new ZipFile(new File(chosen, "Diary.sne"))) {
            assertArrayEquals(new byte[] { 3, 3 }, entry(zip, "version"));
            assertNotNull(zip.getEntry("books.info"));
            // Page entries are stored as createdTime/pageId/notes.info, next to the version entry
            // and books.info.
            String page = book.getCreatedTime() + "/" + book.getPageIdAt(0) + "/notes.info";
            assertEquals("hello", new String(entry(zip, page), "UTF-8"));
        }
    }

    @Test
    public void exportsSeveralNotebooksWithTheirListToASnemFile() throws Exception {
        File file = exportBoth();
        try (ZipFile zip = new ZipFile(file)) {
            // A file with several books adds books.list and one createdTime.info entry per book.
            assertNotNull(zip.getEntry("books.list"));
            for (NoteBook book : BookCase.getInstance(context).getBooks()) {
                assertNotNull(zip.getEntry(book.getCreatedTime() + ".info"));
            }
        }
    }

    @Test
    public void exportingChosenPagesUnderATitleGivesOneSneExtension() throws Exception {
        NoteBook book = addBook("Trip", "a", "b");
        start();
        TreeSet<SimplePageInfo> pages = new TreeSet<SimplePageInfo>();
        // Only the page at index 1 goes into the set.
        pages.add(new SimplePageInfo(book.getCreatedTime(), book.getPageIdAt(1), 0, 1));
        activity.exportNote(activity, pages, "Trip pages");
        clickOk();

        // Exactly one file is in the folder, named after the given title with a single .sne.
        assertArrayEquals(new String[] { "Trip pages.sne" }, folder.getRoot().list());
    }

    @Test
    public void importsAllNotebooksOfAnExportedFile() throws Exception {
        importFile(exportBoth());
        clickOk(); // dialog 6: import this file
        assertEquals(2, activity.mImportOptionsMap.size()); // books.list names both books
        clickOk(); // dialog 26: every book checked
        clickOk(); // dialog 8: done

        // The two originals and the two imported copies stand side by side in the grid, One twice
        // and then Two twice.
        assertEquals(Arrays.asList("One", "One", "Two", "Two"), titles());
        // Whichever book sits at index 3 must have two pages with "third" on the second, as Two
        // had when it was exported.
        NoteBook copy = BookCase.getInstance(context).getBookAt(3);
        assertEquals(2, copy.getPageCount());
        assertEquals("third", pageText(copy, 1));
    }

    @Test
    public void importsOnlyTheCheckedNotebooks() throws Exception {
        importFile(exportBoth());
        clickOk();
        // left is the title expected to be left out: with row 1 unchecked, only one book is
        // imported, and left then appears once, as its original alone.
        String left = activity.mImportOptionsMap.values().iterator().next();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().setItemChecked(1, false);
        clickOk();
        clickOk();

        List<String> titles = titles();
        assertEquals(3, titles.size());
        assertEquals(1, Collections.frequency(titles, left));
    }

    @Test
    public void refusesAFileOfAnUnknownVersion() throws Exception {
        File file = zipWith("old.sne", new byte[] { 1, 2 });
        start();
        importFile(file);

        // Version bytes 1, 2 are refused: dialog 17 is showing and no book was added.
        assertTrue(shadowOf(activity).getDialogById(17).isShowing());
        assertTrue(BookCase.getInstance(context).getBooks().isEmpty());
    }

    @Test
    public void acceptsTheOneByteVersion() throws Exception {
        start();
        // A single-byte version entry reads as 3, the same value the two-byte 3, 3 of an export
        // gives.
        assertEquals(3, activity.getImportFileVersion(zipWith("one.sne", new byte[] { 3 }).getPath(), false));
    }

    @Test
    public void importsTheNotebooksOfAnSnbArchive() throws Exception {
        File db = folder.newFile("note.db");
        // newFile creates the file, so it is deleted first to let openOrCreateDatabase create the
        // database file itself.
        db.delete();
        SQLiteDatabase sqlite = SQLiteDatabase.openOrCreateDatabase(db, null);
        sqlite.execSQL("CREATE TABLE Book (title TEXT, created_date INTEGER, book_color INTEGER, book_grid INTEGER,"
                + " book_size INTEGER, template INTEGER, is_locked INTEGER)");
        sqlite.execSQL("CREATE TABLE Page (owner INTEGER, created_date INTEGER, page_index INTEGER, is_deleted INTEGER)");
        sqlite.execSQL("INSERT INTO Book VALUES ('Old notes', 100, -1, 0, 1, 0, 0)");
        // The page row's owner 100 matches the book's created_date, and its page text is stored in
        // the archive under 100/200, the book's and the page's created dates.
        sqlite.execSQL("INSERT INTO Page VALUES (100, 200, 0, 0)");
        sqlite.close();
        File snb = folder.newFile("backup.snb");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(snb))) {
            out.putNextEntry(new ZipEntry("version"));
            out.write(new byte[] { 3, 3 });
            out.putNextEntry(new ZipEntry("note.db"));
            out.write(Files.readAllBytes(db.toPath()));
            out.putNextEntry(new ZipEntry("100/200/notes.info"));
            out.write("kept".getBytes("UTF-8"));
        }
        new File(MetaData.DATA_DIR).mkdirs(); // made by the first run, skipped here
        start();
        importFile(snb);
        clickOk(); // dialog 6
        clickOk(); // dialog 26

        // The archive's book is the only one, so it sits at index 0, and its page text comes from
        // the 100/200 entry.
        NoteBook book = BookCase.getInstance(context).getBookAt(0);
        assertEquals("Old notes", book.getTitle());
        assertEquals("kept", pageText(book, 0));
    }

    private int pageCount(File pdf) throws Exception {
        // The renderer opens the file through a read-only descriptor and is closed once the count
        // is read.
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
        int count = renderer.getPageCount();
        renderer.close();
        return count;
    }

    private void exportToPdf(String title, int pages) throws Exception {
        // No page texts are given, so these pages have no notes.info.
        NoteBook book = addBook(title);
        for (int i = 0; i < pages; i++) {
            book.addPage(new NotePage(context, book.getCreatedTime()));
        }
        start();
        exportAll(R.id.export_books_pdf);
        clickOk();
    }

    @Test
    public void exportsANotebookToAPdfWithOnePagePerPage() throws Exception {
        exportToPdf("Lecture", 3);

        assertEquals(3, pageCount(new File(folder.getRoot(), "Lecture.pdf")));
        // Dialog 22 is still showing once the export has ended.
        assertTrue(shadowOf(activity).getDialogById(22).isShowing());
    }

    @Test
    public void splitsMoreThan256PagesOverSeveralPdfFiles() throws Exception {
        // 257 pages give a first file of 256 pages and a second file, with the suffix _2, holding
        // the one page left.
        exportToPdf("Long", 257);

        assertEquals(256, pageCount(new File(folder.getRoot(), "Long.pdf")));
        assertEquals(1, pageCount(new File(folder.getRoot(), "Long_2.pdf")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLineAcrossThePageSpansTheExportedPdfPage() throws Exception {
        NoteBook book = addBook("Sketch");
        book.addPage(new NotePage(context, book.getCreatedTime()));
        // the editor saves with the storage permission granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppStart.skipEditorTips();
        start();
        ActivityController<EditorActivity> controller = AppStart.openFirstBook(activity);
        EditorActivity editor = controller.get();
        settle();
        // with the Draw button, a line from 10 % to 90 % of the page's width
        editor.findViewById(R.id.editor_toolbar_readonlyBtn).performClick();
        DoodleView view = editor.getEditorUiUtility().getPageEditor().getDoodleView();
        long t = SystemClock.uptimeMillis();
        // Points at 10, 50 and 90 % of the view's width on y = 100; the UP repeats the last x
        // because of Math.min(i, 2).
        float[] xs = { view.getWidth() * 0.1f, view.getWidth() * 0.5f, view.getWidth() * 0.9f };
        for (int i = 0; i <= 3; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[Math.min(i, 2)], 100, 0));
        }
        // The editor is paused, stopped and destroyed before the export, and settle waits for any
        // tasks queued by those steps.
        controller.pause().stop().destroy();
        settle();
        exportAll(R.id.export_books_pdf);
        clickOk();

        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(folder.getRoot(), "Sketch.pdf"),
                ParcelFileDescriptor.MODE_READ_ONLY));
        PdfRenderer.Page page = renderer.openPage(0);
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        renderer.close();
        // left starts at the width and right at 0, so the first dark pixel found sets both.
        int left = bitmap.getWidth(), right = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A green channel below 100 marks a dark pixel against the white page.
                if (Color.green(bitmap.getPixel(x, y)) < 100) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // Both ends must fall within 3 % of the page width of 10 % and 90 %, so the PDF page keeps
        // the drawing view's horizontal proportions.
        assertEquals(0.1f, left / (float) bitmap.getWidth(), 0.03f);
        assertEquals(0.9f, right / (float) bitmap.getWidth(), 0.03f);
    }

    /** A PDF of blank pages, made by the app's converter; the editor's PDF test uses it too. */
    public static File pdfOfPages(TemporaryFolder folder, int pages) throws Exception {
        String[] images = new String[pages];
        for (int i = 0; i < pages; i++) {
            File image = folder.newFile("page" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                // Each page is a fully transparent 300 by 400 bitmap, saved as PNG.
                Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images[i] = image.getPath();
        }
        File pdf = new File(folder.getRoot(), "Scan.pdf");
        // One image path per page goes to Jpg2Pdf; the import test reads three pages back from
        // three images.
        PdfConverter.getInstance().Jpg2Pdf(images, pdf.getPath());
        return pdf;
    }

    /** The first thumbnail of a PDF dialog's grid shows its picture whole: all in view, not enlarged. */
    public static void assertThumbnailWhole(GridView grid) {
        ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(R.id.pdf_page_view_thumb);
        Rect shown = new Rect();
        thumb.getLocalVisibleRect(shown);
        // A visible rectangle equal to the view's full bounds means the grid clips no part of the
        // thumbnail.
        assertEquals(new Rect(0, 0, thumb.getWidth(), thumb.getHeight()), shown);
        // drawn inside the view across the column's width, whether the cell was laid out before
        // the page was rendered (a placeholder's height) or after it
        Bitmap page = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        RectF drawn = new RectF(0, 0, page.getWidth(), page.getHeight());
        // The image matrix maps the bitmap's own rectangle onto where it is drawn inside the view.
        thumb.getImageMatrix().mapRect(drawn);
        assertTrue(drawn.toString(), new RectF(shown).contains(drawn));
        // A drawn width equal to the view's width, and never more than the bitmap's width, means
        // the page is fitted to the column but never enlarged.
        assertEquals(thumb.getWidth(), drawn.width(), 1);
        assertTrue(page.getWidth() >= drawn.width());
    }

    /** Add notebook, row 2 "Import PDF", and the file picker's answer. */
    private void importPdf(File pdf) throws Exception {
        start();
        activity.findViewById(R.id.add_book).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.MenuListView)).performItemClick(null, 2, 2);
        answer(new Intent().setData(Uri.fromFile(pdf)));
    }

    @Test
    public void importsTheChosenPagesOfAPdfAsANewNotebook() throws Exception {
        importPdf(pdfOfPages(folder, 3));
        // pdfCheckList holds one entry per PDF page once the dialog is open.
        assertEquals(3, activity.pdfCheckList.size());
        GridView grid = (GridView) activity.selectPdfDialog.findViewById(R.id.id_7f11014d);
        assertThumbnailWhole(grid);
        // Taps on positions 0 and 2 choose the first and third pages, the two pages the book gets.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        // R.id.id_7f11014e confirms the choice, and settle waits for the pages to be converted.
        activity.selectPdfDialog.findViewById(R.id.id_7f11014e).performClick();
        settle();

        // Dialog 31 shows after the import; its OK brings up the new book, named Scan after the
        // file.
        assertTrue(shadowOf(activity).getDialogById(31).isShowing());
        clickOk();
        assertEquals(Arrays.asList("Scan"), titles());
        NoteBook book = BookCase.getInstance(context).getBookAt(0);
        assertEquals(2, book.getPageCount());
        // Thumbnail files are filtered out; what is left in the second page's folder, sorted, is
        // doodle.info and one pdfN.jpg picture.
        String[] files = new File(book.getNotePage(book.getPageIdAt(1)).getFilePath()).list((dir, name) -> !name.startsWith("thumb"));
        Arrays.sort(files);
        assertEquals("doodle.info", files[0]);
        assertTrue(files[1].matches("pdf\\d+\\.jpg"));

        // opened in the editor, the first page's picture fits the drawing view's width
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppStart.skipEditorTips();
        DoodleView view = AppStart.openFirstBook(activity).get().getEditorUiUtility().getPageEditor().getDoodleView();
        // The first item of mDrawList is the page picture that the editor placed.
        RectF picture = ReflectionHelpers.<LinkedList<DrawItem>>getField(view, "mDrawList").getFirst().getRawBounds();
        // (an item's bounds have a 5-px margin)
        assertEquals(-5, picture.left, 1);
        // The right edge is the view's width plus the same 5-px margin, so the picture spans
        // exactly the view's width.
        assertEquals(view.getWidth() + 5, picture.right, 1);
    }

    @Test
    public void refusesPasswordProtectedAndBrokenPdfsWithTheirMessage() throws Exception {
        File locked = new File(folder.getRoot(), "locked.pdf");
        try (PDDocument document = Loader.loadPDF(pdfOfPages(folder, 1))) {
            // A one-page PDF from pdfOfPages, saved encrypted with PDFBox under an owner and a
            // user password.
            document.protect(new StandardProtectionPolicy("owner", "user", new AccessPermission()));
            document.save(locked);
        }
        File broken = folder.newFile("broken.pdf");
        // broken.pdf holds plain text and no PDF structure at all.
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a pdf".getBytes("UTF-8"));
        }

        importPdf(locked);
        // Each refusal shows its own message in the latest alert dialog, one for the encrypted
        // file and another for the invalid one.
        assertEquals(context.getString(R.string.PDF_READ_ERROR_ENCRYPT),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        importPdf(broken);
        assertEquals(context.getString(R.string.PDF_READ_ERROR_INVALID),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither refused import leaves a notebook behind.
        assertArrayEquals(new Object[0], BookCase.getInstance(context).getBooks().toArray());
    }
}

package com.teltario.supernote.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.NoteProvider;
import com.teltario.supernote.shadow.ShadowManagedDialogActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Export of notebooks to .sne/.snem files and their import, and the import of .snb archives,
 * from the notebook screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogActivity.class)
public class ImportExportTest {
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
                .putString(context.getString(R.string.export_directory_key), folder.getRoot().getPath())
                .commit();
    }

    private NoteBook addBook(String title, String... pageTexts) throws Exception {
        NoteBook book = new NoteBook(context);
        book.setTitle(title);
        BookCase.getInstance(context).addBook(book);
        for (String text : pageTexts) {
            NotePage page = new NotePage(context, book.getCreatedTime());
            book.addPage(page);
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
        shadowOf(Looper.getMainLooper()).idle();
        background.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog clickOk() throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return dialog;
    }

    private void pickFile(File file) throws Exception {
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (NoteBook book : BookCase.getInstance(context).getBooks()) {
            titles.add(book.getTitle());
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

    private File exportBoth() throws Exception {
        NoteBook one = addBook("One", "first");
        NoteBook two = addBook("Two", "second", "third");
        start();
        activity.exportNote(activity, new ArrayList<Long>(Arrays.asList(one.getCreatedTime(), two.getCreatedTime())));
        NoteBookPickerActivity.mExportFileNameEditText.setText("Both");
        clickOk();
        return new File(folder.getRoot(), "Both.snem");
    }

    @Test
    public void exportsOneNotebookToASneFileInTheChosenFolder() throws Exception {
        NoteBook book = addBook("Diary", "hello");
        start();
        activity.exportNote(activity, new ArrayList<Long>(Arrays.asList(book.getCreatedTime())));
        clickOk();

        try (ZipFile zip = new ZipFile(new File(folder.getRoot(), "Diary.sne"))) {
            assertArrayEquals(new byte[] { 3, 3 }, entry(zip, "version"));
            assertNotNull(zip.getEntry("books.info"));
            String page = book.getCreatedTime() + "/" + book.getPageIdAt(0) + "/notes.info";
            assertEquals("hello", new String(entry(zip, page), "UTF-8"));
        }
    }

    @Test
    public void exportsSeveralNotebooksWithTheirListToASnemFile() throws Exception {
        File file = exportBoth();
        try (ZipFile zip = new ZipFile(file)) {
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
        java.util.TreeSet<SimplePageInfo> pages = new java.util.TreeSet<SimplePageInfo>();
        pages.add(new SimplePageInfo(book.getCreatedTime(), book.getPageIdAt(1), 0, 1));
        activity.exportNote(activity, pages, "Trip pages");
        clickOk();

        assertArrayEquals(new String[] { "Trip pages.sne" }, folder.getRoot().list());
    }

    @Test
    public void importsAllNotebooksOfAnExportedFile() throws Exception {
        File file = exportBoth();
        pickFile(file);
        clickOk(); // dialog 6: import this file
        assertEquals(2, activity.mImportOptionsMap.size()); // books.list names both books
        clickOk(); // dialog 26: every book checked

        assertEquals(Arrays.asList("One", "Two", "One", "Two"), titles());
        NoteBook copy = BookCase.getInstance(context).getBookAt(3);
        assertEquals(2, copy.getPageCount());
        assertEquals("third", pageText(copy, 1));
    }

    @Test
    public void importsOnlyTheCheckedNotebooks() throws Exception {
        File file = exportBoth();
        pickFile(file);
        clickOk();
        String left = activity.mImportOptionsMap.values().iterator().next();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().setItemChecked(1, false);
        clickOk();

        List<String> titles = titles();
        assertEquals(3, titles.size());
        assertEquals(left.equals("One") ? "Two" : "One", titles.get(2));
    }

    @Test
    public void refusesAFileOfAnUnknownVersion() throws Exception {
        File file = folder.newFile("old.sne");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("version"));
            out.write(new byte[] { 1, 2 });
        }
        start();
        pickFile(file);

        assertTrue(shadowOf(activity).getDialogById(17).isShowing());
        assertTrue(BookCase.getInstance(context).getBooks().isEmpty());
    }

    @Test
    public void readsTheOneAndTwoByteVersions() throws Exception {
        start();
        for (byte[] version : new byte[][] { { 3 }, { 3, 3 }, { 3, 4 } }) {
            File file = folder.newFile();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
                out.putNextEntry(new ZipEntry("version"));
                out.write(version);
            }
            int expected = version.length == 1 ? 3 : version[1] == 3 ? 771 : 0;
            assertEquals(expected, activity.getImportFileVersion(file.getPath(), false));
        }
        assertEquals(0, activity.getImportFileVersion(new File(folder.getRoot(), "none.sne").getPath(), false));
    }

    @Test
    public void importsTheNotebooksOfAnSnbArchive() throws Exception {
        File db = folder.newFile("note.db");
        db.delete();
        SQLiteDatabase sqlite = SQLiteDatabase.openOrCreateDatabase(db, null);
        sqlite.execSQL("CREATE TABLE Book (title TEXT, created_date INTEGER, book_color INTEGER, book_grid INTEGER,"
                + " book_size INTEGER, template INTEGER, is_locked INTEGER)");
        sqlite.execSQL("CREATE TABLE Page (owner INTEGER, created_date INTEGER, page_index INTEGER, is_deleted INTEGER)");
        sqlite.execSQL("INSERT INTO Book VALUES ('Old notes', 100, -1, 0, 1, 0, 0)");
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
        pickFile(snb);
        clickOk(); // dialog 6
        clickOk(); // dialog 26

        NoteBook book = BookCase.getInstance(context).getBookAt(0);
        assertEquals("Old notes", book.getTitle());
        assertEquals("kept", pageText(book, 0));
    }
}

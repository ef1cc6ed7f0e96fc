package com.teltario.supernote.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;
import com.teltario.webstorage.WebStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Sync between the notebooks of the account here and its cloud storage (the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SyncTaskTest {
    @Rule
    public TemporaryFolder server = new TemporaryFolder();
    Context context;
    WebStorage webStorage;
    BookCase bookCase;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(BookCase.class, "sInstance", null);
        bookCase = BookCase.getInstance(context);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        webStorage = MetaData.webStorage;
        MetaData.webStorage = new WebStorage(server.getRoot());
        MetaData.webStorage.register("ann@example.org", "secret");
        MetaData.webStorage.login("ann@example.org", "secret", false);
        MetaData.CurUserAccount = System.currentTimeMillis();
        new SyncManager(context);
    }

    @After
    public void tearDown() {
        MetaData.CurUserAccount = 0;
        MetaData.webStorage = webStorage;
    }

    NoteBook accountBook(String title) {
        NoteBook book = new NoteBook(context);
        book.setTitle(title);
        book.addPage(new NotePage(context, book.getBookId()));
        book.setUserId(MetaData.CurUserAccount);
        bookCase.addBook(book);
        return book;
    }

    static void write(NotePage page, String text) {
        ArrayList<NoteItemHolder> items = new ArrayList<>();
        items.add(new NoteItemHolder(new ArrayList<NoteItem>(Arrays.asList(new NoteStringItem(text))), (short) 1));
        page.setItems(items, null);
    }

    String read(long bookId, long pageId) {
        PageManager pm = new PageManager(context);
        pm.loadPage(bookCase.getNoteBook(bookId).getNotePage(pageId));
        return pm.getNoteItems().get(0).getItemArray()[0].getText();
    }

    void sync() {
        SyncManager.getInstance(context).startSync(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedPageReachesAccountAndAccountChangeComesBack() throws Exception {
        NoteBook book = accountBook("Trip");
        NotePage page = book.getNotePage(book.getPageIdAt(0));
        write(page, "Written here");
        String key = book.getBookId() + "/" + page.getPageId();

        sync();
        assertEquals(-3, MetaData.Sync_Result);
        Map<String, Long> files = MetaData.webStorage.listFiles();
        assertEquals(Long.valueOf(page.getModifiedTime()), files.get(key + "/notes.info"));

        // Another device changes the page in the account.
        NoteBook scratch = new NoteBook(context);
        scratch.addPage(new NotePage(context, scratch.getBookId()));
        NotePage other = scratch.getNotePage(scratch.getPageIdAt(0));
        write(other, "Written on the tablet");
        MetaData.webStorage.upload(key + "/notes.info", new File(other.getFilePath(), "notes.info"), page.getModifiedTime() + 1000);

        sync();
        assertEquals(-3, MetaData.Sync_Result);
        assertEquals("Written on the tablet", read(book.getBookId(), page.getPageId()));
        sync();
        assertEquals(-4, MetaData.Sync_Result);
    }

    @Test
    public void laterChangeWinsAndPagesDeletedHereLeaveTheAccount() throws Exception {
        assertEquals(SyncTask.UPLOAD, SyncTask.choose(300, 100, 200));
        assertEquals(SyncTask.DOWNLOAD, SyncTask.choose(200, 100, 300));
        assertEquals(SyncTask.UPLOAD, SyncTask.choose(200, 100, 100));
        assertEquals(SyncTask.DOWNLOAD, SyncTask.choose(100, 100, 200));
        assertEquals(SyncTask.NONE, SyncTask.choose(100, 100, 100));
        assertEquals(SyncTask.UPLOAD, SyncTask.choose(100, 0, -1));
        assertEquals(SyncTask.DOWNLOAD, SyncTask.choose(-1, -1, 100));

        NoteBook book = accountBook("Notes");
        NotePage second = new NotePage(context, book.getBookId());
        book.addPage(second);
        sync();
        String key = book.getBookId() + "/" + second.getPageId();
        assertTrue(MetaData.webStorage.listFiles().containsKey(key + "/page.row"));

        book.removePage(second.getPageId());
        sync();
        assertFalse(MetaData.webStorage.listFiles().containsKey(key + "/page.row"));
        assertEquals(1, bookCase.getNoteBook(book.getBookId()).getPageCount());
    }
}

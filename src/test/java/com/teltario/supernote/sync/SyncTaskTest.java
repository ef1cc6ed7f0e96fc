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
import com.teltario.supernote.data.NotePage;
import com.teltario.webstorage.WebStorage;

import java.io.File;
import java.nio.file.Files;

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

/** The rules of the sync between the account's notebooks here and its cloud storage (the stand-in). */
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

    @Test
    public void laterChangeWinsDeletedPagesLeaveTheAccountUnsupportedVersionsStay() throws Exception {
        assertEquals(SyncTask.UPLOAD, SyncTask.choose(300, 100, 200));
        assertEquals(SyncTask.DOWNLOAD, SyncTask.choose(200, 100, 300));
        assertEquals(SyncTask.UPLOAD, SyncTask.choose(200, 100, 100));
        assertEquals(SyncTask.DOWNLOAD, SyncTask.choose(100, 100, 200));
        assertEquals(SyncTask.NONE, SyncTask.choose(100, 100, 100));
        assertEquals(SyncTask.UPLOAD, SyncTask.choose(100, 0, -1));
        assertEquals(SyncTask.DOWNLOAD, SyncTask.choose(-1, -1, 100));

        NoteBook book = new NoteBook(context);
        book.addPage(new NotePage(context, book.getBookId()));
        book.setUserId(MetaData.CurUserAccount);
        bookCase.addBook(book);
        NotePage second = new NotePage(context, book.getBookId());
        book.addPage(second);
        SyncManager.getInstance(context).startSync(true);
        shadowOf(Looper.getMainLooper()).idle();
        String key = book.getBookId() + "/" + second.getPageId();
        assertTrue(MetaData.webStorage.listFiles().containsKey(key + "/page.row"));

        // A page deleted here after a sync leaves the account and does not come back; a page of a
        // file version this app does not read stays in the account and is reported.
        book.removePage(second.getPageId());
        File row = server.newFile();
        Files.write(row.toPath(), "version=2\n".getBytes());
        MetaData.webStorage.upload(book.getBookId() + "/1/page.row", row, 100);
        MetaData.NotSupportedVersionList.clear();
        SyncManager.getInstance(context).startSync(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MetaData.webStorage.listFiles().containsKey(key + "/page.row"));
        assertEquals(1, bookCase.getNoteBook(book.getBookId()).getPageCount());
        assertTrue(MetaData.NotSupportedVersionList.contains("2"));
    }
}

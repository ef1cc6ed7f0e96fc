package com.teltario.supernote.inksearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageTable;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;
import com.teltario.supernote.indexservice.IndexService;
import com.teltario.supernote.indexservice.IndexServiceClient;
import com.visionobjects.myscript.inksearch.OccurrenceIterator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Field instance = BookCase.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A saved page with one typed-text holder after an empty one. */
    NotePage newPage(NoteBook book, String text) {
        NotePage page = new NotePage(context, book.getBookId());
        book.addPage(page);
        ArrayList<NoteItem> items = new ArrayList<NoteItem>();
        items.add(new NoteStringItem(text));
        ArrayList<NoteItemHolder> holders = new ArrayList<NoteItemHolder>();
        holders.add(new NoteItemHolder());
        holders.add(new NoteItemHolder(items, (short) 0));
        page.setItems(holders, null);
        return page;
    }

    int indexedFlag(long pageId) {
        Cursor c = context.getContentResolver().query(PageTable.uri, null, "created_date = ?",
                new String[] { Long.toString(pageId) }, null);
        c.moveToFirst();
        int flag = c.getInt(17);
        c.close();
        return flag;
    }

    @Test
    public void aSavedPageIsIndexedThroughTheServiceAndItsWordsFound() throws Exception {
        NoteBook book = new NoteBook(context);
        BookCase.getInstance(context).addBook(book);
        long pageId = newPage(book, "a zebra and a Zebra").getPageId();
        long otherId = newPage(book, "zebra").getPageId();

        IndexServiceClient client = new IndexServiceClient();
        client.connect(context);
        client.updateIndex(pageId);
        List<Intent> started = shadowOf(context).getAllStartedServices();
        Robolectric.buildIntentService(IndexService.class, started.get(started.size() - 1)).create().handleIntent();
        client.release(context);

        assertEquals(1, indexedFlag(pageId));
        assertEquals(0, indexedFlag(otherId));
        OccurrenceIterator it = new IndexSearcher().search("zebra",
                MetaData.DATA_DIR + book.getBookId() + "/" + pageId + "/search.index").getOccurrences();
        int[][] expected = { { 1, 2, 7 }, { 1, 14, 19 } };
        for (int[] occurrence : expected) {
            assertEquals(occurrence[0], it.getUnit());
            assertEquals(occurrence[1], it.getStart());
            assertEquals(occurrence[2], it.getEnd());
            it.next();
        }
        assertEquals(true, it.isAtEnd());
    }

    @Test
    public void aPlainStartIndexesEveryPageNotIndexedYet() {
        NoteBook book = new NoteBook(context);
        BookCase.getInstance(context).addBook(book);
        long first = newPage(book, "one").getPageId();
        long second = newPage(book, "two").getPageId();
        Robolectric.buildIntentService(IndexService.class,
                new Intent("com.teltario.supernote.indexservice.intent.action.START")).create().handleIntent();
        assertEquals(1, indexedFlag(first));
        assertEquals(1, indexedFlag(second));
    }
}

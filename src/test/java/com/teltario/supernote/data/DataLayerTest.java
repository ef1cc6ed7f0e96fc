/*
 * Builds notebooks and pages the way the screens do and checks them against the real content
 * provider. Each test gets a bookcase created afresh in setUp. Page content written through
 * NotePage.setItems is read back by a separate PageManager. Raw rows are checked by column
 * position, page order and neighbour ids are checked after a reload, and the books.info records of
 * a partial export are checked too.
 */
package com.teltario.supernote.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.shape.StrokePoint;
import com.teltario.supernote.editable.noteitem.NoteHandWriteItem;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;
import com.teltario.supernote.editable.noteitem.NoteTimestampItem;
import com.teltario.supernote.picker.SimplePageInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notebooks and pages as the screens use them, over the real provider. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    Context context;
    ContentResolver resolver;
    BookCase bookCase;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // The static field is cleared before getInstance, so the bookcase this test uses is not
        // the one stored during an earlier test.
        BookCase.sInstance = null;
        bookCase = BookCase.getInstance(context);
    }

    /** A notebook made as the add-book dialog makes it: title, first page, then into the bookcase. */
    NoteBook newBook(String title) {
        NoteBook book = new NoteBook(context);
        book.setTitle(title);
        book.addPage(new NotePage(context, book.getBookId()));
        bookCase.addBook(book);
        return book;
    }

    /**
     * The id is passed as the only selection argument, and the cursor comes back already on its
     * first row. Nothing checks that a row exists, so an empty result fails at the first column
     * read.
     */
    Cursor query(Uri uri, String selection, long id) {
        Cursor c = resolver.query(uri, null, selection, new String[] { Long.toString(id) }, null);
        c.moveToFirst();
        return c;
    }

    @Test
    public void saveAndLoadPageContent() {
        NoteBook book = newBook("Notes");
        NotePage page = book.getNotePage(book.getPageIdAt(0));
        // "Hi " is three characters, so the two placeholders sit at offsets 3 and 4. These are the
        // spans given to the timestamp (3–4) and the handwritten word (4–5).
        NoteStringItem text = new NoteStringItem("Hi " + NoteItemHolder.OBJ + NoteItemHolder.OBJ);
        NoteTimestampItem stamp = new NoteTimestampItem(1234567L);
        stamp.setStart(3);
        stamp.setEnd(4);
        NoteHandWriteItem word = new NoteHandWriteItem(
                new ArrayList<>(Arrays.asList(new NoteHandWriteItem.PathInfo(new float[] { 1, 2, 3, 4 }))), 0xFF0000FF, 2.5f);
        word.setStart(4);
        word.setEnd(5);
        ArrayList<NoteItemHolder> items = new ArrayList<>();
        // The holder type 1 set here is what is asserted on reload.
        items.add(new NoteItemHolder(new ArrayList<NoteItem>(Arrays.asList(text, stamp, word)), (short) 1));
        DoodleItem doodle = new DoodleItem(400, 600);
        DoodleItem.SerPointInfo stroke = new DoodleItem.SerPointInfo();
        stroke.setColor(0xFF112233);
        stroke.setStrokeWidth(4f);
        stroke.setPaintTool(12);
        // Points are given with pressures 0.5 and 1. They come back as 5000 and 10000, so each
        // point is stored as x, y, pressure × 10000.
        stroke.setPoints(Arrays.asList(new StrokePoint(10, 20, 0.5f), new StrokePoint(30, 40, 1f)), true);
        DoodleItem.SerEraseInfo erase = new DoodleItem.SerEraseInfo(7, true);
        // This call passes false with points that have no pressure, and they come back as two
        // shorts per point (15, 25, 16, 26).
        erase.setPoints(Arrays.asList(new StrokePoint(15, 25), new StrokePoint(16, 26)), false);
        stroke.setChildren(new LinkedList<DoodleItem.SerDrawInfo>(Arrays.asList(erase)));
        doodle.getDrawInfos().add(stroke);
        doodle.getDrawInfos().add(new DoodleItem.SerGraphicInfo("pic.jpg", new float[] { 1, 0, 5, 0, 1, 6, 0, 0, 1 }, 30, 20));
        page.setItems(items, doodle);

        // A separate PageManager reads the page back, so the assertions check what was stored, not
        // the objects built above.
        PageManager pm = new PageManager(context);
        assertTrue(pm.loadPage(page));
        NoteItem[] loaded = pm.getNoteItems().get(0).getItemArray();
        assertEquals(1, pm.getNoteItems().get(0).getType());
        assertEquals(text.getText(), loaded[0].getText());
        assertEquals(1234567L, ((NoteTimestampItem) loaded[1]).getTimestamp());
        assertEquals(3, loaded[1].getStart());
        NoteHandWriteItem loadedWord = (NoteHandWriteItem) loaded[2];
        assertEquals(0xFF0000FF, loadedWord.getColor());
        assertArrayEquals(new float[] { 1, 2, 3, 4 }, loadedWord.getPaths().get(0).getPoints(), 0);
        DoodleItem loadedDoodle = pm.getDoodleItems();
        assertEquals(600, loadedDoodle.getHeight());
        DoodleItem.SerDrawInfo loadedStroke = loadedDoodle.getDrawInfos().get(0);
        assertEquals(0xFF112233, loadedStroke.getColor());
        assertEquals(12, loadedStroke.getPaintTool());
        // Trace: (10, 20, 0.5) becomes 10, 20, 5000 and (30, 40, 1) becomes 30, 40, 10000.
        assertArrayEquals(new short[] { 10, 20, 5000, 30, 40, 10000 }, loadedStroke.getPoints());
        DoodleItem.SerEraseInfo loadedErase = (DoodleItem.SerEraseInfo) loadedStroke.getChildren().get(0);
        assertEquals(7, loadedErase.getId());
        assertArrayEquals(new short[] { 15, 25, 16, 26 }, loadedErase.getPoints());
        DoodleItem.SerGraphicInfo picture = (DoodleItem.SerGraphicInfo) loadedDoodle.getDrawInfos().get(1);
        assertEquals("pic.jpg", picture.getFileName());
        assertArrayEquals(new float[] { 1, 0, 5, 0, 1, 6, 0, 0, 1 }, picture.getMatrix(), 0);
    }

    /** Callers read these columns by position. */
    @Test
    public void columnPositions() {
        NoteBook book = newBook("Locked");
        book.setLocked(true);
        NotePage page = book.getNotePage(book.getPageIdAt(0));
        page.setItems(new ArrayList<NoteItemHolder>(), null);
        // Rows are matched on created_date equal to the book or page id, so each id doubles as
        // that column's value.
        Cursor b = query(BookTable.uri, "created_date = ?", book.getBookId());
        // Column 2 holds the book id, and column 6 holds the locked flag as 1.
        assertEquals((long) book.getBookId(), b.getLong(2));
        assertEquals(1, b.getInt(6));
        Cursor p = query(PageTable.uri, "created_date = ?", page.getPageId());
        assertEquals((long) book.getBookId(), p.getLong(1));
        assertEquals(page.getPageId(), p.getLong(3));
        assertEquals(page.getModifiedTime(), p.getLong(4));
        // Column 16 of the page row is non-zero once setItems has saved the page, and column 17 is
        // named is_indexed.
        assertNotEquals(0, p.getLong(16));
        assertEquals("is_indexed", p.getColumnName(17));
        ContentValues account = new ContentValues();
        account.put("account_id", 42L);
        account.put("account_name", "ann");
        account.put("account_password", "");
        // The account row is inserted straight through the resolver. Its id and name are then read
        // from columns 1 and 2.
        resolver.insert(WebAccountTable.uri, account);
        Cursor a = resolver.query(WebAccountTable.uri, null, null, null, null);
        a.moveToFirst();
        assertEquals(42L, a.getLong(1));
        assertEquals("ann", a.getString(2));
        assertEquals("book_id", resolver.query(MemoboardTable.uri, null, null, null, null).getColumnName(2));
    }

    @Test
    public void pageOrderAndNeighbours() {
        NoteBook book = newBook("Order");
        long first = book.getPageIdAt(0);
        NotePage second = new NotePage(context, book.getBookId());
        book.addPage(second);
        NotePage between = new NotePage(context, book.getBookId());
        // Passing the first page as the second argument puts the new page right after it. The
        // order becomes first, between, second, not the order the pages were added.
        book.addPage(between, book.getPage(first));
        assertNotEquals(second.getPageId(), between.getPageId());
        // Reloading from the provider checks the stored order rather than the in-memory list.
        bookCase.loadBook(book.getBookId());
        NoteBook reloaded = bookCase.getNoteBook(book.getBookId());
        assertEquals(Arrays.asList(first, between.getPageId(), second.getPageId()), reloaded.getPageIds());
        // There are two separate markers: -1 means the page has no previous page, and -2 means it
        // has no next page.
        assertEquals(-1L, reloaded.getPrevPageId(first));
        assertEquals(-2L, reloaded.getNextPageId(second.getPageId()));
        assertEquals(second.getPageId(), reloaded.getNextPageId(between.getPageId()));
    }

    /** books.info of an export of chosen pages lists only those pages. */
    @Test
    public void booksInfoListsTheChosenPages() throws Exception {
        NoteBook book = newBook("Chosen");
        book.addPage(new NotePage(context, book.getBookId()));
        long chosen = book.getPageIdAt(1);
        // Only the page at index 1 is marked for export, and the book's first page is left out.
        book.setExportPages(Arrays.asList(new SimplePageInfo(book.getBookId(), chosen, 0, 1)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bookCase.itemSave(new DataItem(bytes));
        DataRecordReader reader = new DataRecordReader(new ByteArrayInputStream(bytes.toByteArray()), Integer.MAX_VALUE);
        ArrayList<Long> listed = new ArrayList<>();
        for (DataRecord r = reader.readNextRecord(); r != null; r = reader.readNextRecord()) {
            // Records whose id is BOOK combined with 9 carry page ids. Each one is collected, so
            // an extra or duplicate page would show up in the list.
            if (r.getId() == (BookCase.BOOK | 9)) {
                listed.add(r.getLongValue());
            }
        }
        // Exactly one id, the chosen page's, is listed.
        assertEquals(Arrays.asList(chosen), listed);
    }
}

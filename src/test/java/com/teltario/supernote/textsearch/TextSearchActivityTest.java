/*
 * Robolectric tests of the text search screen. Each test builds notebooks with newBook, opens
 * TextSearchActivity, submits a query through search() and checks the rows of the
 * SearchResultAdapter: their types, book and page ids, snippets, and the intent a tap on a row
 * starts. search() finds the screen's SearchView with searchField, submits there, waits for
 * mSearchThread and calls idle() before reading the adapter.
 */
package com.teltario.supernote.textsearch;

import static com.teltario.supernote.AppStart.freshProcess;
import static com.teltario.supernote.AppStart.idle;
import static com.teltario.supernote.AppStart.start;
import static com.teltario.supernote.AppStart.startEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;
import com.teltario.supernote.picker.NoteBookPickerActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextSearchActivityTest {
    Context context;

    @Before
    public void setUp() {
        context = freshProcess();
    }

    /** A notebook with one saved page per text, the text in a typed-text holder. */
    public static NoteBook newBook(Context context, String title, String... texts) {
        NoteBook book = new NoteBook(context);
        book.setTitle(title);
        BookCase.getInstance(context).addBook(book);
        // One page per text, so newBook(context, "Trip", "a zebra crossing", "nothing here") gives
        // two pages with page 0 holding "a zebra crossing"; with no texts, as in the share test,
        // the book has no pages.
        for (String text : texts) {
            NotePage page = new NotePage(context, book.getBookId());
            book.addPage(page);
            ArrayList<NoteItem> items = new ArrayList<NoteItem>();
            items.add(new NoteStringItem(text));
            ArrayList<NoteItemHolder> holders = new ArrayList<NoteItemHolder>();
            holders.add(new NoteItemHolder(items, (short) 0));
            page.setItems(holders, null);
        }
        return book;
    }

    /** The search field of a screen's action bar. */
    public static SearchView searchField(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        // Depth-first with children in order, so the first SearchView found wins; a leaf view
        // fails the instanceof test at once, and null comes back when the tree has no SearchView.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchField(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Submits the query in the screen's search field and shows the results. */
    static SearchResultAdapter search(TextSearchActivity activity, String query) throws Exception {
        // Passing true submits the query; a screen without a SearchView makes searchField return
        // null and this line throw NullPointerException.
        searchField(activity.getWindow().getDecorView()).setQuery(query, true);
        // The submit must have started mSearchThread; join blocks until that search ends, so the
        // adapter is read only afterwards.
        activity.mSearchThread.join();
        idle();
        return (SearchResultAdapter) activity.mListView.getAdapter();
    }

    @Test
    public void aWordOnTwoPagesListsThemByNotebookAndOpensOne() throws Exception {
        // Only Trip's first page and Work's page contain the word, one as "Zebra", so the search
        // must ignore case and leave out "nothing here".
        NoteBook trip = newBook(context, "Trip", "a zebra crossing", "nothing here");
        NoteBook work = newBook(context, "Work", "Zebra stripes");
        NoteBookPickerActivity picker = start();
        shadowOf(picker).clickMenuItem(R.id.menu_item_search);
        TextSearchActivity activity = Robolectric.buildActivity(TextSearchActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();

        SearchResultAdapter adapter = search(activity, "zebra");
        // Expected rows: first a type 2 row with book id 0, then for each matching book a type 3
        // row followed by a type 4 row; row 2, a type 4 row, carries Trip's first page id and its
        // text as snippet.
        int[] types = { 2, 3, 4, 3, 4 };
        long[] books = { 0, trip.getBookId(), trip.getBookId(), work.getBookId(), work.getBookId() };
        assertEquals(types.length, adapter.getCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], ((SearchItem) adapter.getItem(i)).type);
            assertEquals(books[i], ((SearchItem) adapter.getItem(i)).bookId);
        }
        assertEquals(trip.getPageIdAt(0), ((SearchItem) adapter.getItem(2)).pageId);
        assertEquals("a zebra crossing", ((SearchItem) adapter.getItem(2)).getPageSnippet().toString());

        // Tapping the page frame of row 4, Work's page, must open the editor with that page's
        // "BookId" and "PageId" extras.
        adapter.getView(4, null, activity.mListView).findViewById(R.id.textsearch_result_item_page_frame).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(work.getBookId().longValue(), started.getLongExtra("BookId", 0));
        assertEquals(work.getPageIdAt(0), started.getLongExtra("PageId", 0));

        // A query with no match leaves the adapter empty, without even the type 2 row.
        assertEquals(0, search(activity, "giraffe").getCount());
    }

    @Test
    public void titleMatchesAndTheBookIdExtraLimitTheSearch() throws Exception {
        newBook(context, "Zebra book", "zebra one");
        NoteBook work = newBook(context, "Work", "zebra two");
        TextSearchActivity activity = Robolectric.buildActivity(TextSearchActivity.class).setup().get();
        SearchResultAdapter all = search(activity, "zebra");
        // The title match gives a type 0 row first and then a type 1 row whose mEditable is the
        // matching title.
        assertEquals(0, ((SearchItem) all.getItem(0)).type);
        assertEquals(1, ((SearchItem) all.getItem(1)).type);
        assertEquals("Zebra book", ((SearchItem) all.getItem(1)).mEditable);

        // The lower-case "bookId" extra, a long, limits the search to Work: three rows come back,
        // the third of them Work's.
        Intent one = new Intent().putExtra("bookId", work.getBookId().longValue());
        SearchResultAdapter scoped = search(Robolectric.buildActivity(TextSearchActivity.class, one).setup().get(), "zebra");
        assertEquals(3, scoped.getCount());
        assertEquals(work.getBookId().longValue(), ((SearchItem) scoped.getItem(2)).bookId);
    }

    @Test
    public void inShareModeTappingANotebookPutsTheSharedContentOnANewPage() throws Exception {
        // Trip starts with no pages, so the page count of 1 checked below is the page the shared
        // content went on.
        NoteBook trip = newBook(context, "Zebra trip");
        Activity source = Robolectric.buildActivity(Activity.class).setup().get();
        // The static sourceActivity is the screen that passed the share on; it must finish too
        // once a notebook is picked.
        TextSearchActivity.sourceActivity = source;
        // Wrapping the ACTION_SEND intent as EXTRA_INTENT of the starting intent puts the search
        // screen in share mode.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        TextSearchActivity activity = Robolectric.buildActivity(TextSearchActivity.class,
                new Intent().putExtra(Intent.EXTRA_INTENT, share)).setup().get();

        // Row 1 is the title row of "Zebra trip"; its book frame is tapped, not a page frame.
        search(activity, "zebra").getView(1, null, activity.mListView).findViewById(R.id.textsearch_result_item_book_frame).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, trip.getPageCount());
        assertEquals(trip.getPageIdAt(0), started.getLongExtra("PageId", 0));
        assertEquals(Intent.ACTION_SEND, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(activity.isFinishing());
        assertTrue(source.isFinishing());

        // the editor opens that page with the continuous-line tips still on, and the text is on it
        EditorActivity editor = startEditor(started).get();
        assertTrue(editor.getEditorUiUtility().getPageEditor().getNoteEditText().getText().toString().contains("hello"));
    }
}

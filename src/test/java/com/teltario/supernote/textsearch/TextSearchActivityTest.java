package com.teltario.supernote.textsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextSearchActivityTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Field instance = BookCase.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A notebook with one page per text, each saved with one typed-text holder. */
    NoteBook newBook(String title, String... texts) {
        NoteBook book = new NoteBook(context);
        book.setTitle(title);
        BookCase.getInstance(context).addBook(book);
        for (String text : texts) {
            NotePage page = new NotePage(context, book.getBookId());
            book.addPage(page);
            ArrayList<NoteItem> items = new ArrayList<NoteItem>();
            items.add(new NoteStringItem(text));
            ArrayList<NoteItemHolder> holders = new ArrayList<NoteItemHolder>();
            holders.add(new NoteItemHolder(new ArrayList<NoteItem>(), (short) 0));
            holders.add(new NoteItemHolder(items, (short) 0));
            page.setItems(holders, null);
        }
        return book;
    }

    TextSearchActivity search(Intent intent, String query) throws Exception {
        TextSearchActivity activity = Robolectric.buildActivity(TextSearchActivity.class, intent).setup().get();
        new SearchQueryListener(activity).onQueryTextSubmit(query);
        activity.mSearchThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void wordOnTwoPagesListsThemByNotebookAndOpensThePage() throws Exception {
        NoteBook trip = newBook("Trip", "a zebra crossing", "nothing here");
        NoteBook work = newBook("Work", "Zebra stripes");
        TextSearchActivity activity = search(new Intent(), "zebra");

        ListView list = activity.mListView;
        SearchResultAdapter adapter = (SearchResultAdapter) list.getAdapter();
        assertEquals(5, adapter.getCount());
        int[] types = { 2, 3, 4, 3, 4 };
        long[] books = { 0, trip.getBookId(), trip.getBookId(), work.getBookId(), work.getBookId() };
        for (int i = 0; i < 5; i++) {
            SearchItem item = (SearchItem) adapter.getItem(i);
            assertEquals(types[i], item.type);
            assertEquals(books[i], item.bookId);
        }
        assertEquals(trip.getPageIdAt(0), ((SearchItem) adapter.getItem(2)).pageId);
        assertEquals("a zebra crossing", ((SearchItem) adapter.getItem(2)).getPageSnippet().toString());

        adapter.getView(4, null, list).findViewById(R.id.textsearch_result_item_page_frame).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(work.getBookId().longValue(), started.getLongExtra("BookId", 0));
        assertEquals(work.getPageIdAt(0), started.getLongExtra("PageId", 0));
    }

    @Test
    public void wordNoPageHoldsListsNothing() throws Exception {
        newBook("Trip", "a zebra crossing");
        TextSearchActivity activity = search(new Intent(), "giraffe");
        assertEquals(0, activity.mListView.getAdapter().getCount());
    }

    @Test
    public void titleMatchesAndTheBookIdExtraLimitTheSearch() throws Exception {
        newBook("Zebra book", "zebra one");
        NoteBook work = newBook("Work", "zebra two");
        SearchResultAdapter all = (SearchResultAdapter) search(new Intent(), "zebra").mListView.getAdapter();
        assertEquals(0, ((SearchItem) all.getItem(0)).type);
        assertEquals(1, ((SearchItem) all.getItem(1)).type);
        assertEquals("Zebra book", ((SearchItem) all.getItem(1)).mEditable);

        Intent one = new Intent().putExtra("bookId", work.getBookId().longValue());
        SearchResultAdapter scoped = (SearchResultAdapter) search(one, "zebra").mListView.getAdapter();
        assertEquals(3, scoped.getCount());
        assertEquals(work.getBookId().longValue(), ((SearchItem) scoped.getItem(2)).bookId);
    }

    @Test
    public void aRecycledRowShowsOnlyWhatItsTypeShows() throws Exception {
        newBook("Trip", "zebra");
        TextSearchActivity activity = search(new Intent(), "zebra");
        SearchResultAdapter adapter = (SearchResultAdapter) activity.mListView.getAdapter();
        View bookRow = adapter.getView(1, null, activity.mListView);
        View pageRow = adapter.getView(2, bookRow, activity.mListView);
        assertTrue(pageRow == bookRow);
        assertEquals(View.GONE, pageRow.findViewById(R.id.textsearch_result_item_book_frame).getVisibility());
        assertEquals(View.VISIBLE, pageRow.findViewById(R.id.textsearch_result_item_page_frame).getVisibility());
        View section = adapter.getView(0, pageRow, activity.mListView);
        assertTrue(section != pageRow);
        assertTrue(section.getTag() instanceof SectionViewHolder);
    }

    @Test
    public void inShareModeTappingANotebookPutsTheSharedContentOnANewPage() throws Exception {
        NoteBook trip = newBook("Zebra trip");
        Activity source = Robolectric.buildActivity(Activity.class).setup().get();
        TextSearchActivity.sourceActivity = source;
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hello");
        TextSearchActivity activity = search(new Intent().putExtra(Intent.EXTRA_INTENT, share), "zebra");

        SearchResultAdapter adapter = (SearchResultAdapter) activity.mListView.getAdapter();
        adapter.getView(1, null, activity.mListView).findViewById(R.id.textsearch_result_item_book_frame).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, trip.getPageCount());
        assertEquals(trip.getPageIdAt(0), started.getLongExtra("PageId", 0));
        assertEquals(Intent.ACTION_SEND, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(activity.isFinishing());
        assertTrue(source.isFinishing());
    }
}

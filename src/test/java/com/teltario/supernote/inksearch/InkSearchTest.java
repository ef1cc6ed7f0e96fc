package com.teltario.supernote.inksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;
import com.teltario.supernote.indexservice.IndexService;
import com.teltario.supernote.picker.PickerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InkSearchTest {
    Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Field instance = BookCase.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A notebook with one page per text, each saved with one typed-text holder, not indexed yet. */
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
            holders.add(new NoteItemHolder(items, (short) 0));
            page.setItems(holders, null);
        }
        return book;
    }

    /** Runs the index service as the notebook screen starts it: every page not indexed yet. */
    void indexAll() {
        Robolectric.buildIntentService(IndexService.class,
                new Intent("com.teltario.supernote.indexservice.intent.action.START")).create().handleIntent();
    }

    Thread searchThread(SearchAdapter adapter) throws Exception {
        Field thread = SearchAdapter.class.getDeclaredField("mSearchThread");
        thread.setAccessible(true);
        return (Thread) thread.get(adapter);
    }

    /** Waits for the adapter's search thread to end, then shows what it posted. */
    void finishSearch(SearchAdapter adapter) throws Exception {
        Thread thread = searchThread(adapter);
        thread.join(10000);
        assertFalse(thread.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
    }

    SearchActivity search(Intent intent, String query) throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        activity.queryListener.onQueryTextSubmit(query);
        finishSearch(activity.searchAdapter);
        return activity;
    }

    @Test
    public void findsTitlesAndIndexedPagesAndOpensThem() throws Exception {
        NoteBook zoo = newBook("zebra zoo");
        NoteBook work = newBook("Work", "a zebra crossing", "nothing");
        indexAll();
        newBook("Late", "a zebra not indexed yet");
        SearchActivity activity = search(new Intent(), "zebra");

        SearchAdapter adapter = activity.searchAdapter;
        assertEquals(4, adapter.getCount());
        assertEquals(5, adapter.mResults.get(1).type);
        SearchItem hit = adapter.mResults.get(3);
        assertEquals(work.getPageIdAt(0), hit.pageId.longValue());
        assertEquals("a zebra crossing", hit.getEditable().toString());

        adapter.getView(1, null, null).findViewById(R.id.showcase_container_notebook).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(zoo.getBookId().longValue(), picker.getLongExtra("BookId", 0));

        adapter.getView(3, null, null).findViewById(R.id.inksearch_item_click).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(work.getPageIdAt(0), editor.getLongExtra("PageId", 0));
    }

    @Test
    public void aSearchIntentRunsOneSearchInTheGivenNotebook() throws Exception {
        newBook("zebra zoo", "zebra one");
        NoteBook work = newBook("Work", "zebra two");
        indexAll();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        controller.pause();
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zebra")
                .putExtra("bookId", work.getBookId().longValue()));
        SearchAdapter adapter = controller.get().searchAdapter;
        assertNull(searchThread(adapter));
        controller.resume();
        finishSearch(adapter);

        assertEquals(2, adapter.getCount());
        assertEquals(4, adapter.mResults.get(0).type);
        assertEquals(work.getBookId(), adapter.mResults.get(1).mNotebook.getId());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}

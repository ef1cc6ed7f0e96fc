/*
 * Tests the search screen from start to end on a fresh process. Notebooks are made with page
 * texts, the index service runs directly through handleIntent, and SearchActivity runs each query
 * on its adapter's own thread. finishSearch joins that thread and then idles the main looper, so
 * the posted results reach mResults before any check. The tests cover a page saved from the
 * editor, a search over all notebooks that also matches titles, and a search intent limited to one
 * notebook.
 */
package com.teltario.supernote.inksearch;

import static com.teltario.supernote.AppStart.freshProcess;
import static com.teltario.supernote.AppStart.idle;
import static com.teltario.supernote.AppStart.skipEditorTips;
import static com.teltario.supernote.AppStart.startEditor;
import static com.teltario.supernote.textsearch.TextSearchActivityTest.newBook;
import static com.teltario.supernote.textsearch.TextSearchActivityTest.searchField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.widget.PopupWindow;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.EditorUiUtility;
import com.teltario.supernote.R;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.indexservice.IndexService;
import com.teltario.supernote.picker.PickerActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InkSearchTest {
    Application context;

    @Before
    public void setUp() {
        context = (Application) freshProcess();
    }

    /** Runs the index service as the notebook screen and the editor start it: every page not indexed yet. */
    static void indexAll() {
        // create and handleIntent run the service's work on the test thread, so indexing is
        // complete when indexAll returns.
        Robolectric.buildIntentService(IndexService.class,
                new Intent("com.teltario.supernote.indexservice.intent.action.START")).create().handleIntent();
    }

    /** Waits for the adapter's search thread to end (its looper is quit), then shows what it posted. */
    static void finishSearch(SearchAdapter adapter) throws Exception {
        // The thread is read by reflection and joined for at most 10 s; the assertion then fails
        // the test instead of letting it wait on a search that never ends.
        Thread thread = ReflectionHelpers.getField(adapter, "mSearchThread");
        thread.join(10000);
        assertFalse(thread.isAlive());
        idle();
    }

    /** Starts the search screen and submits the query in its search field. */
    static SearchActivity search(Intent intent, String query) throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // setQuery with submit set to true fires the field's submit listener, as pressing search
        // would.
        searchField(activity.getWindow().getDecorView()).setQuery(query, true);
        finishSearch(activity.searchAdapter);
        return activity;
    }

    /** Picks an entry of the editor's menu, opened with the Menu button of the keyboard bar. */
    static void menuItem(EditorActivity editor, int id) {
        editor.getWindow().getDecorView().findViewById(R.id.id_7f1100ca).performClick();
        // The popup is read by reflection only after the click, so the entry is looked up in the
        // window that the click has just opened.
        ReflectionHelpers.<PopupWindow>getField(editor, "mMenuPopupWindow").getContentView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void aPageSavedInTheEditorIsIndexedAndItsInkSearchOpensIt() throws Exception {
        skipEditorTips();
        NoteBook work = newBook(context, "Work", "nothing", "nothing either");
        // Page index 1 first holds "nothing either"; the editor then replaces its text.
        long pageId = work.getPageIdAt(1);
        EditorActivity editor = startEditor(new Intent(context, EditorActivity.class)
                .putExtra("BookId", work.getBookId().longValue()).putExtra("PageId", pageId)).get();
        ReflectionHelpers.<EditorUiUtility>getField(editor, "mEditorUiUtility").getPageEditor().getNoteEditText().setText("a zebra crossing");
        menuItem(editor, R.id.view_btn_page_save);
        // the editor hands the saved page to the index service
        List<Intent> started = shadowOf(context).getAllStartedServices();
        // The last started service intent is the one the save produced, and running it here
        // indexes the saved page.
        Robolectric.buildIntentService(IndexService.class, started.get(started.size() - 1)).create().handleIntent();

        menuItem(editor, R.id.id_7f1100ee);
        // R.id.id_7f1100ee starts the search screen, whose intent is taken from the editor and
        // used as it stands.
        SearchActivity activity = search(shadowOf(editor).getNextStartedActivity(), "zebra");
        SearchAdapter adapter = activity.searchAdapter;
        // Two entries for one matching page: entry 0 has type 4 and entry 1 carries the page's new
        // text.
        assertEquals(2, adapter.getCount());
        assertEquals(4, adapter.mResults.get(0).type);
        assertEquals("a zebra crossing", adapter.mResults.get(1).getEditable().toString());
        // Clicking the entry's inksearch_item_click view opens the editor on the matching page's
        // id.
        adapter.getView(1, null, null).findViewById(R.id.inksearch_item_click).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(pageId, opened.getLongExtra("PageId", 0));
    }

    @Test
    public void withoutANotebookItFindsTitlesAndTheIndexedPagesOfAll() throws Exception {
        NoteBook zoo = newBook(context, "zebra zoo");
        // zebra zoo matches by its title and Work by the indexed text of its first page.
        NoteBook work = newBook(context, "Work", "a zebra crossing", "nothing");
        indexAll();
        // Late is made after indexAll, so its page stays unindexed and must not be among the
        // results.
        newBook(context, "Late", "a zebra not indexed yet");
        SearchActivity activity = search(new Intent(context, SearchActivity.class), "zebra");

        SearchAdapter adapter = activity.searchAdapter;
        // Four entries: a type-5 entry at 1, whose click opens zebra zoo in the picker, and Work's
        // first page at 3.
        assertEquals(4, adapter.getCount());
        assertEquals(5, adapter.mResults.get(1).type);
        assertEquals(work.getPageIdAt(0), adapter.mResults.get(3).pageId.longValue());
        adapter.getView(1, null, null).findViewById(R.id.showcase_container_notebook).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(zoo.getBookId().longValue(), picker.getLongExtra("BookId", 0));
    }

    @Test
    public void aSearchIntentRunsOneSearchInTheGivenNotebook() throws Exception {
        newBook(context, "zebra zoo", "zebra one");
        NoteBook work = newBook(context, "Work", "zebra two");
        indexAll();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        // setup and then pause leave the activity paused, so newIntent reaches a screen that is
        // not in the foreground.
        controller.pause();
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zebra")
                .putExtra("bookId", work.getBookId().longValue()));
        SearchAdapter adapter = controller.get().searchAdapter;
        // No search thread yet: the new intent only records the query, and the search starts with
        // the resume.
        assertNull(ReflectionHelpers.getField(adapter, "mSearchThread"));
        controller.resume();
        finishSearch(adapter);

        assertEquals(2, adapter.getCount());
        // Entry 1 belongs to Work, though zebra zoo's page also matches, so the bookId extra
        // limits the search to that notebook.
        assertEquals(work.getBookId(), adapter.mResults.get(1).mNotebook.getId());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}

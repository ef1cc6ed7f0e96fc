package com.teltario.supernote.template.widget;

import static com.teltario.supernote.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.supernote.AppStart;
import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;
import com.teltario.supernote.picker.NoteBookPickerActivity;
import com.teltario.supernote.widget.WidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home-screen widgets: the to-do widget (choose its notebook, add a to-do, sort) and the
 * notebook widget (lists the notebooks), driven as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    private Application app;
    /**
     * The shadow manager creates widgets and renders their current views; getViewFor is read again
     * after each change.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        // Clearing the singleton before getInstance gives each test a new BookCase, not books left
        // over from an earlier test.
        ReflectionHelpers.setStaticField(BookCase.class, "sInstance", null);
        app = RuntimeEnvironment.getApplication();
        BookCase.getInstance(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** A book with one page holding to-do rows {text, checked, priority, time}, saved as the to-do page saves them. */
    private NoteBook addBook(String title, int template, String[][] rows) {
        NoteBook book = new NoteBook(app);
        book.setTitle(title);
        book.setTemplate(template);
        BookCase.getInstance(app).addBook(book);
        NotePage page = new NotePage(app, book.getBookId());
        book.addPage(page);
        // The page is registered with PageManager as well as added to the book, so the widget code
        // can find its items.
        PageManager.getInstance(app).addPage(page);
        ArrayList<NoteItemHolder> holders = new ArrayList<NoteItemHolder>();
        for (String[] row : rows) {
            // Each row gives four holders, one for each column, each holding a single string item
            // and tagged 10, 11, 14 and 15 in order. For example, {"milk","0","0","100"} becomes
            // ("milk",10), ("0",11), ("0",14) and ("100",15).
            for (int i = 0; i < 4; i++) {
                ArrayList<NoteItem> items = new ArrayList<NoteItem>();
                items.add(new NoteStringItem(row[i]));
                holders.add(new NoteItemHolder(items, new short[] { 10, 11, 14, 15 }[i]));
            }
        }
        page.setItems(holders, null);
        return book;
    }

    /** Taps a view of the widget and runs the dialog it opens. */
    private ToDoWidgetDialogActivity tapForDialog(int widgetId, int viewId) {
        // The click fires the view's pending intent. Robolectric records the activity it starts,
        // and setup runs the dialog through create, start and resume.
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ToDoWidgetDialogActivity.class, intent).setup().get();
    }

    /** Picks a row of the dialog and runs the service with what the dialog sent. */
    private void pick(ToDoWidgetDialogActivity dialog, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.todo_widget_dialog_list);
        // The position is also passed as the item id. A pick must finish the dialog, and the
        // service it started is then created and given a start command with flags 0 and start id
        // 1.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(dialog.isFinishing());
        Intent sent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ToDoWidgetService.class, sent).create().startCommand(0, 1);
        idle();
    }

    private List<String> rows(int widgetId) {
        // The rows are the children that the widget's list view holds right now.
        ViewGroup list = (ViewGroup) widgets.getViewFor(widgetId).findViewById(R.id.todo_widget_list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.todo_widget_item_text)).getText().toString());
        }
        return texts;
    }

    private static List<String> listed(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        return names;
    }

    @Test
    public void todoWidgetChoosesItsNotebookAndShowsItsRows() {
        // "Plain" has template 0 and "Shopping" has template 3; only the second is expected in the
        // dialog.
        addBook("Plain", 0, new String[0][]);
        addBook("Shopping", 3, new String[][] { { "milk", "0", "0", "100" }, { "bread", "1", "2", "300" } });
        int id = widgets.createWidget(ToDoWidgetProvider.class, R.layout.todo_widget);
        assertEquals(app.getString(R.string.todo_widget_no_book),
                ((TextView) widgets.getViewFor(id).findViewById(R.id.todo_widget_title)).getText().toString());

        ToDoWidgetDialogActivity dialog = tapForDialog(id, R.id.todo_widget_title);
        // only to-do notebooks, after the "no notebook" row
        assertEquals(Arrays.asList(app.getString(R.string.todo_widget_no_book), "Shopping"),
                listed((ListView) dialog.findViewById(R.id.todo_widget_dialog_list)));
        pick(dialog, 1);

        assertEquals("Shopping", ((TextView) widgets.getViewFor(id).findViewById(R.id.todo_widget_title)).getText().toString());
        // The rows are ordered by the last column, highest first: "bread" with 300 comes before
        // "milk" with 100.
        assertEquals(Arrays.asList("bread", "milk"), rows(id));

        // the "no notebook" row empties it again
        pick(tapForDialog(id, R.id.todo_widget_title), 0);
        assertEquals(app.getString(R.string.todo_widget_no_book),
                ((TextView) widgets.getViewFor(id).findViewById(R.id.todo_widget_title)).getText().toString());
        assertEquals(new ArrayList<String>(), rows(id));
    }

    @Test
    public void todoWidgetSortsByPriority() {
        NoteBook book = addBook("Work", 3, new String[][] { { "new low", "0", "1", "300" }, { "old high", "0", "2", "100" },
                { "middle none", "0", "0", "200" } });
        int id = widgets.createWidget(ToDoWidgetProvider.class, R.layout.todo_widget);
        pick(tapForDialog(id, R.id.todo_widget_title), 1);
        // Before any sort is chosen, the order follows the last column, highest first: 300, 200,
        // 100.
        assertEquals(Arrays.asList("new low", "middle none", "old high"), rows(id));

        // Picking row 1 of the sort dialog orders the rows by the priority column, highest first:
        // 2, 1, 0. The title is still the book's.
        pick(tapForDialog(id, R.id.todo_widget_sort), 1);
        assertEquals(Arrays.asList("old high", "new low", "middle none"), rows(id));
        assertEquals(book.getTitle(), ((TextView) widgets.getViewFor(id).findViewById(R.id.todo_widget_title)).getText().toString());
    }

    @Test
    public void todoWidgetAddsToTheLastPageOfTheChosenNotebook() {
        NoteBook book = addBook("Errands", 3, new String[0][]);
        // The second page is added to the book but not registered with PageManager; the editor is
        // still expected to open on it, as the book's last page.
        NotePage second = new NotePage(app, book.getBookId());
        book.addPage(second);
        int id = widgets.createWidget(ToDoWidgetProvider.class, R.layout.todo_widget);

        ToDoWidgetDialogActivity dialog = tapForDialog(id, R.id.todo_widget_voice);
        // no "no notebook" row when adding
        assertEquals(Arrays.asList("Errands"), listed((ListView) dialog.findViewById(R.id.todo_widget_dialog_list)));
        pick(dialog, 0);

        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals("com.teltario.supernote.EditorActivity", editor.getComponent().getClassName());
        // The editor intent carries the book, its last page and both widget flags that the editor
        // reads for a voice add.
        assertEquals(book.getBookId().longValue(), editor.getLongExtra("BookId", 0));
        assertEquals(second.getPageId(), editor.getLongExtra("PageId", 0));
        assertTrue(editor.getBooleanExtra("EXTRA_TODO_WIDGET_IS_ADD_TODO_ITEM", false));
        assertTrue(editor.getBooleanExtra("EXTRA_TODO_WIDGET_START_VOICE_INPUT", false));
    }

    @Test
    public void aSecondAddRightAfterTheFirstIsIgnoredUntilTheServiceAllowsItAgain() {
        NoteBook book = addBook("Errands", 3, new String[0][]);
        Intent add = new Intent(app, ToDoWidgetService.class).setAction(ToDoWidgetService.ACTION_ADD_TO)
                .putExtra("EXTRA_TODO_BOOK_ID", book.getBookId().longValue());
        ServiceController<ToDoWidgetService> service = Robolectric.buildService(ToDoWidgetService.class, add).create();
        // Two commands back to back: only the first starts an activity, and the flag stays false
        // after them.
        service.startCommand(0, 1);
        service.startCommand(0, 2);
        assertTrue(shadowOf(app).getNextStartedActivity() != null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(service.get().mIsEnableToAddNewItem);

        // One second on the main looper re-enables adding, so the third command starts the
        // activity again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        service.startCommand(0, 3);
        assertTrue(shadowOf(app).getNextStartedActivity() != null);
    }

    @Test
    public void notebookWidgetListsTheNotebooksAndOpensOne() {
        NoteBook diary = addBook("Diary", 0, new String[0][]);
        // The locked book is created but never appears in the list below.
        addBook("Secret", 0, new String[0][]).setLocked(true);
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_notebook);
        ViewGroup list = (ViewGroup) widgets.getViewFor(id).findViewById(R.id.widget_book_list);
        // locked notebooks are not shown
        assertEquals(1, list.getChildCount());
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.widget_book_title);
        assertEquals("Diary", title.getText().toString());

        title.performClick();
        idle();
        Intent editor = shadowOf(app).getNextStartedActivity();
        // Tapping a title opens the editor on that book's first page.
        assertEquals(diary.getBookId().longValue(), editor.getLongExtra("BookId", 0));
        assertEquals(diary.getPageIdAt(0), editor.getLongExtra("PageId", 0));

        // a notebook added later shows after the app says the notes changed
        addBook("Recipes", 0, new String[0][]);
        // Setting the package makes the update broadcast reach only this app's receivers, and the
        // widget rebuilds its list from the books now in the case.
        app.sendBroadcast(new Intent("com.teltario.supernote.action.SUPERNOTE_UPDATE").setPackage(app.getPackageName()));
        idle();
        list = (ViewGroup) widgets.getViewFor(id).findViewById(R.id.widget_book_list);
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void aNotebookAddedOnTheNotebookScreenIsOnTheNotebookWidgetWhenTheScreenIsLeft() {
        // Starts from a fresh process, so the new notebook is the only one the widget can list.
        AppStart.freshProcess();
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_notebook);
        ActivityController<NoteBookPickerActivity> picker = Robolectric.buildActivity(NoteBookPickerActivity.class).setup();
        idle();
        picker.get().findViewById(R.id.add_book).performClick();
        ListView types = (ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.MenuListView);
        // Row 0 of the type menu opens the add dialog, where row 1 of the template list creates
        // the notebook named "Diary".
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        idle();
        Dialog add = ShadowAlertDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.book_name_edit)).setText("Diary");
        ListView templates = (ListView) add.findViewById(R.id.template_list);
        templates.performItemClick(templates.getAdapter().getView(1, null, templates), 1, 1);
        idle();
        // The widget is only checked after the notebook screen is paused, and the test expects the
        // new notebook to be listed by then.
        picker.pause();
        idle();

        ViewGroup list = (ViewGroup) widgets.getViewFor(id).findViewById(R.id.widget_book_list);
        assertEquals(1, list.getChildCount());
        assertEquals("Diary", ((TextView) list.getChildAt(0).findViewById(R.id.widget_book_title)).getText().toString());
    }
}

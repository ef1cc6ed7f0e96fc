package com.teltario.supernote.template;

import static com.teltario.supernote.AppStart.freshProcess;
import static com.teltario.supernote.AppStart.idle;
import static com.teltario.supernote.AppStart.openFirstBook;
import static com.teltario.supernote.AppStart.skipEditorTips;
import static com.teltario.supernote.AppStart.start;
import static com.teltario.supernote.AppStart.startEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.teltario.commonui.datetimepicker.date.DatePickerDialog;
import com.teltario.commonui.datetimepicker.time.TimePickerDialog;
import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.EditorUiUtility;
import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.picker.NoteBookPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The template notebooks (to-do, meeting, travel), each made from the notebook screen and
 * edited in the editor as a user does, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {
    private static final int MEETING = 0, TRAVEL = 1, TODO = 2;

    /**
     * Set once per test by setUp from freshProcess; used to build the editor intents that reopen a
     * page.
     */
    private Context context;
    /**
     * The book that createAndOpen made, read from the first cell of the notebook grid; the widget
     * voice test takes its id and first page from it.
     */
    private NoteBook book;
    /**
     * Replaced on every open or screen turn; leaveAndReopen and turnAndAnswer drive its lifecycle,
     * so it must belong to the editor the test is looking at.
     */
    private ActivityController<EditorActivity> controller;
    private EditorActivity editor;

    /** The contacts app's provider: one contact, as the contact picker hands it back. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as started so Robolectric keeps it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection, selection and sort order and always returns the same
         * one-row cursor, so any contact the editor looks up resolves to this name.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
            // Id 7 matches the "7" that the tests append to the contacts URI when they answer the
            // pick.
            cursor.addRow(new Object[] { 7, "Alice Smith" });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // No writes are stored: insert gives no URI and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * freshProcess runs before each test, and skipEditorTips runs before any editor is started.
     */
    @Before
    public void setUp() {
        context = freshProcess();
        skipEditorTips();
    }

    /**
     * Takes the row's view from the adapter rather than from the list's children, so it works
     * whatever rows the list has laid out. The adapter's id is passed as the item id, and idle
     * then runs the work the click posted.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Makes a memo notebook of the given template on the notebook screen and opens it. */
    private void createAndOpen(int template) {
        // Each step waits on the one before it: the add button opens a menu dialog, and the second
        // row of that menu opens the add dialog.
        NoteBookPickerActivity picker = start();
        picker.findViewById(R.id.add_book).performClick();
        idle();
        clickRow((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.MenuListView), 1);
        // The add dialog is a DialogFragment held by the child fragment manager of the picker's
        // private grid fragment. executePendingTransactions commits it, so findFragmentByTag can
        // find it under its tag.
        FragmentManager fragments = ReflectionHelpers.<Fragment>getField(picker, "mPageGridFragment").getChildFragmentManager();
        fragments.executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragments.findFragmentByTag("AddNewDialogFragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.book_name_edit)).setText("Template " + template);
        // Tapping a template row creates the notebook with the name typed above, and the notebook
        // then appears in the grid.
        clickRow((ListView) dialog.findViewById(R.id.template_list), template);
        GridView grid = (GridView) picker.findViewById(R.id.notebook_grid);
        // Assumes the new book is the first cell of the grid, which holds when the process starts
        // with no other books.
        book = (NoteBook) grid.getAdapter().getItem(0);
        assertEquals(template + 1, book.getTemplateType());
        controller = openFirstBook(picker);
        editor = controller.get();
    }

    private void open(Intent intent) {
        controller = startEditor(intent);
        editor = controller.get();
    }

    /** Leaves the editor (the page is saved) and opens the same page again. */
    private void leaveAndReopen() {
        // The intent is read before destroy, because its BookId and PageId are needed to reopen
        // the same page.
        Intent intent = editor.getIntent();
        controller.pause().stop().destroy();
        // Clearing the singleton makes the next BookCase.getInstance build a new case, so the
        // reopened editor cannot reuse in-memory books from the editor that was just destroyed.
        ReflectionHelpers.setStaticField(BookCase.class, "sInstance", null);
        // Only BookId and PageId are carried over, and a missing extra reads as 0. Other extras,
        // such as the widget flags, are dropped on purpose.
        open(new Intent(context, EditorActivity.class).putExtra("BookId", intent.getLongExtra("BookId", 0))
                .putExtra("PageId", intent.getLongExtra("PageId", 0)));
    }

    /**
     * Turns the screen while another app is open: the editor is made anew, and that app's answer
     * comes before the new editor resumes.
     */
    private void turnAndAnswer(int requestCode, Intent answer) {
        Bundle state = new Bundle();
        // The order matches a real rotation: the state is saved into the bundle between pause and
        // stop, then the activity is destroyed.
        controller.pause().saveInstanceState(state).stop().destroy();
        controller = Robolectric.buildActivity(EditorActivity.class, editor.getIntent());
        editor = controller.get();
        // A non-null last non-configuration instance tells the new editor that it was recreated
        // for a configuration change and is not a fresh start.
        shadowOf(editor).setLastNonConfigurationInstance(true);
        controller.create(state).start().restoreInstanceState(state).postCreate(state);
        // onActivityResult is protected, so it is called by reflection. It comes after postCreate
        // and before resume, the order in which Android delivers a result to a recreated activity,
        // and this order is exactly what the meeting test checks.
        ReflectionHelpers.callInstanceMethod(Activity.class, editor, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        // Resuming and showing the editor only after the result means any work the result posted
        // runs in the idle that follows.
        controller.resume().visible();
        idle();
    }

    private TemplateToDoUtility todo() {
        // The to-do utility is reached through the editor's private UI helper and its page editor.
        // The method name geTemplateToDoUtility is the utility's own name.
        EditorUiUtility ui = ReflectionHelpers.getField(editor, "mEditorUiUtility");
        return ui.getPageEditor().getTemplateUtility().geTemplateToDoUtility();
    }

    /** Types a line into the to-do entry line and presses Enter on the keyboard. */
    private void enterToDo(String text) {
        TemplateToDoTitleEditText entry = (TemplateToDoTitleEditText) editor.findViewById(R.id.title_edit);
        entry.setText(text);
        // Committing a newline through the view's input connection is how the keyboard's Enter key
        // reaches the entry line. The to-do test expects the text to become a new row and the
        // entry line to be empty afterwards.
        entry.onCreateInputConnection(new EditorInfo()).commitText("\n", 1);
        idle();
    }

    private List<String> rows() {
        List<String> texts = new ArrayList<String>();
        // Texts come in the order of mToDoItems, so the asserts check both the content and the row
        // order.
        for (ToDoItem item : todo().mToDoItems) {
            texts.add(item.getEditText().getText().toString());
        }
        return texts;
    }

    private String text(int id) {
        return ((EditText) editor.findViewById(id)).getText().toString();
    }

    /** The picker dialog the tap opened, under the tag the template shows it with. */
    private DialogFragment tapForPicker(int id) {
        editor.findViewById(id).performClick();
        // Showing a DialogFragment only queues a transaction, so it is committed here before the
        // fragment is looked up under the "TemplateUtility" tag.
        editor.getFragmentManager().executePendingTransactions();
        return (DialogFragment) editor.getFragmentManager().findFragmentByTag("TemplateUtility");
    }

    private void pickDate(int id, int year, int month, int day) {
        // The app's DatePickerDialog fragment wraps a platform android.app.DatePickerDialog, whose
        // date is set directly. Months are zero-based, so 0 means January.
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ((DatePickerDialog) tapForPicker(id)).getDialog();
        dialog.updateDate(year, month, day);
        // Only the positive button writes the date into the field, and idle lets the field update
        // before the test reads it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickTime(int id, int hour, int minute) {
        AlertDialog dialog = (AlertDialog) ((TimePickerDialog) tapForPicker(id)).getDialog();
        // The TimePicker has no id to look it up by, so the dialog's view tree is searched for it.
        // Hours are given on a 24-hour clock, for example 17 and 5 show as "17:05".
        TimePicker picker = findPicker(dialog.getWindow().getDecorView());
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first TimePicker found, or null when the tree has none.
     */
    private static TimePicker findPicker(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TimePicker picker = findPicker(((ViewGroup) view).getChildAt(i));
                if (picker != null) {
                    return picker;
                }
            }
        }
        return null;
    }

    @Test
    public void todoNotebookRowsAreCheckedPrioritisedDeletedSavedAndBack() {
        // Covers the to-do page end to end: Enter adds rows, a checkbox locks a row, the popup
        // sets priority, delete asks before removing, and a reopen restores it all.
        createAndOpen(TODO);
        enterToDo("milk");
        enterToDo("bread");
        enterToDo("eggs");
        assertEquals(Arrays.asList("milk", "bread", "eggs"), rows());
        // Each Enter moves the typed text into a new row and clears the entry line.
        assertEquals("", text(R.id.title_edit));

        // checking a row locks its text
        ToDoItem milk = todo().mToDoItems.get(0);
        // Clicking toggles the checkbox, and a checked row's text is both disabled and
        // unfocusable.
        milk.getCheckBox().performClick();
        assertFalse(milk.getEditText().isEnabled());
        assertFalse(milk.getEditText().isFocusable());

        // the priority button opens the popup; high is chosen there
        todo().mToDoItems.get(1).getPriorityButton().performClick();
        assertTrue(todo().mPriorityWindow.isShowing());
        todo().mPriorityWindow.getContentView().findViewById(R.id.high_priority_image_button).performClick();
        assertFalse(todo().mPriorityWindow.isShowing());
        // Choosing high gives the priority drawable level 2. After the reopen below, the same
        // level shows that the priority was saved.
        assertEquals(2, todo().mToDoItems.get(1).getPriorityButton().getDrawable().getLevel());

        // deleting asks first: cancel keeps the row, delete removes it
        View delete = todo().mToDoItems.get(2).getItemLayout().findViewById(R.id.TodoTemplateDeleteButton);
        // The same delete view is clicked twice. The negative button cancels and keeps 3 rows; the
        // positive button removes "eggs".
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, todo().getToDoListSize());
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("milk", "bread"), rows());

        leaveAndReopen();
        assertEquals(Arrays.asList("milk", "bread"), rows());
        // The check on "milk" and the lock on its text survive the reopen, while "bread" stays
        // unchecked.
        assertTrue(todo().mToDoItems.get(0).getCheckBox().isChecked());
        assertFalse(todo().mToDoItems.get(0).getEditText().isEnabled());
        assertFalse(todo().mToDoItems.get(1).getCheckBox().isChecked());
        assertEquals(2, todo().mToDoItems.get(1).getPriorityButton().getDrawable().getLevel());
    }

    @Test
    public void meetingNotebookTakesDatesTimesAndAnAttendeeFromContacts() {
        // The fake contacts provider is registered under the contacts authority before the editor
        // opens, so the editor's contact lookup reads it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        createAndOpen(MEETING);
        // Month 0 with day 5 is shown as "2024/01/05", with month and day padded, and 9:30 is
        // shown as "09:30".
        pickDate(R.id.my_title_edittext9, 2024, 0, 5);
        pickTime(R.id.my_title_edittext10, 9, 30);
        assertEquals("2024/01/05", text(R.id.my_title_edittext9));
        assertEquals("09:30", text(R.id.my_title_edittext10));
        pickDate(R.id.my_title_edittext11, 2024, 0, 6);
        pickTime(R.id.my_title_edittext12, 17, 5);
        assertEquals("2024/01/06", text(R.id.my_title_edittext11));
        assertEquals("17:05", text(R.id.my_title_edittext12));

        editor.findViewById(R.id.meeting_attendee_pick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // the user picks the contact Alice Smith
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idle();
        assertEquals("Alice Smith,", text(R.id.MeetingAttendee));

        leaveAndReopen();
        assertEquals("2024/01/05", text(R.id.my_title_edittext9));
        // Only the first and last of the four fields are read back; both show that the picked
        // values were saved.
        assertEquals("17:05", text(R.id.my_title_edittext12));
        assertEquals("Alice Smith,", text(R.id.MeetingAttendee));
        // the picker opens at the saved start
        DatePicker start = ((android.app.DatePickerDialog) ((DatePickerDialog) tapForPicker(R.id.my_title_edittext9)).getDialog()).getDatePicker();
        assertEquals(2024, start.getYear());
        assertEquals(5, start.getDayOfMonth());

        // a contact picked while the screen turns is added too, and saved
        turnAndAnswer(14, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Alice Smith,Alice Smith,", text(R.id.MeetingAttendee));
        leaveAndReopen();
        assertEquals("Alice Smith,Alice Smith,", text(R.id.MeetingAttendee));
    }

    @Test
    public void travelNotebookTakesADate() {
        createAndOpen(TRAVEL);
        // Month 6 is July, and the travel field shows it without padding as "2023/7/14", unlike
        // the meeting fields.
        pickDate(R.id.my_title_edittext2, 2023, 6, 14);
        assertEquals("2023/7/14", text(R.id.my_title_edittext2));
        // the picker opens again at the travel date, not at the meeting start
        DatePicker travel = ((android.app.DatePickerDialog) ((DatePickerDialog) tapForPicker(R.id.my_title_edittext2)).getDialog()).getDatePicker();
        assertEquals(2023, travel.getYear());
        // The picker reopens at month 6 on the zero-based scale, the same July that was picked.
        assertEquals(6, travel.getMonth());
        assertEquals(14, travel.getDayOfMonth());

        leaveAndReopen();
        assertEquals("2023/7/14", text(R.id.my_title_edittext2));
    }

    @Test
    public void theToDoWidgetsVoiceButtonAddsTheSpokenRow() {
        createAndOpen(TODO);
        // The editor that createAndOpen opened is closed first, so the widget's intent starts a
        // new one.
        controller.pause().stop().destroy();
        // what the to-do widget's voice button starts
        open(new Intent(context, EditorActivity.class).putExtra("BookId", book.getBookId().longValue())
                .putExtra("PageId", book.getPageIdAt(0)).putExtra("START_FROM_WIDGET", true)
                .putExtra("EXTRA_TODO_WIDGET_IS_ADD_TODO_ITEM", true).putExtra("EXTRA_TODO_WIDGET_START_VOICE_INPUT", true));
        // Advances the main looper by one second, so work posted with a delay of up to that long
        // runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult voice = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        shadowOf(editor).receiveResult(voice.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("buy milk"))));
        idle();
        assertEquals(Arrays.asList("buy milk"), rows());
    }

    @Test
    public void aPageAddedWhenTheTextRunsOverStartsWithTheMeetingHeader() {
        createAndOpen(MEETING);
        ((EditText) editor.findViewById(R.id.template_book_meeting_right_top_big)).setText("Weekly");
        long first = editor.getNotePage().getPageId();
        // what the page's text runs when it goes past the page with auto paging on
        editor.addNewPage();
        idle();
        // The page id must change, which shows that a new page is now open and the header was
        // carried onto it.
        assertFalse(first == editor.getNotePage().getPageId());
        assertEquals("Weekly", text(R.id.template_book_meeting_right_top_big));
        leaveAndReopen();
        assertEquals("Weekly", text(R.id.template_book_meeting_right_top_big));
    }

    @Test
    public void aRowAddedCheckedIsLockedAndAnEmptyRowGoesWhenItLosesFocus() {
        createAndOpen(TODO);
        // Adds a row directly through the utility; the asserts below show that this row starts
        // checked and locked.
        todo().AddNewTodoItem(false, true, "called back", null);
        ToDoItem done = todo().mToDoItems.get(0);
        assertTrue(done.getCheckBox().isChecked());
        assertFalse(done.getEditText().isEnabled());

        enterToDo("keep");
        ToDoItem kept = todo().mToDoItems.get(1);
        kept.getEditText().requestFocus();
        ((EditText) editor.findViewById(R.id.title_edit)).requestFocus();
        idle();
        assertEquals(2, todo().getToDoListSize());
        // unchecking unlocks the text again
        done.getCheckBox().performClick();
        assertTrue(done.getEditText().isEnabled());
        done.getEditText().setText("");
        ((EditText) editor.findViewById(R.id.title_edit)).requestFocus();
        idle();
        assertEquals(Arrays.asList("keep"), rows());
    }

    /** One stylus event on the layout with the buttons held, on the screen or in the air. */
    private static void stylus(TemplateLinearLayout layout, int buttonState, boolean hover) {
        // Down time and event time are both now. There is one stylus pointer at (10,10), with
        // precision 1 and source SOURCE_STYLUS. A hover event goes through dispatchHoverEvent and
        // any other event through dispatchTouchEvent, with idle after each one.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = 10;
        coords.y = 10;
        MotionEvent e = MotionEvent.obtain(t, t, hover ? MotionEvent.ACTION_HOVER_MOVE : MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] { properties }, new MotionEvent.PointerCoords[] { coords }, 0,
                buttonState, 1, 1, 0, 0, InputDevice.SOURCE_STYLUS, 0);
        if (hover) {
            layout.dispatchHoverEvent(e);
        } else {
            layout.dispatchTouchEvent(e);
        }
        idle();
    }

    /** The button held for that many events, then released. */
    private static void press(TemplateLinearLayout layout, int buttonState, int events, boolean hover) {
        // Sends `events` events with the buttons held, then one event with no buttons, which
        // counts as the release.
        for (int i = 0; i < events; i++) {
            stylus(layout, buttonState, hover);
        }
        stylus(layout, 0, hover);
    }

    @Test
    public void theStylusSideButtonSwitchesBetweenTheEraserAndTheBrush() {
        createAndOpen(MEETING);
        // The toolbar's read-only button is pressed before any stylus event is sent.
        editor.findViewById(R.id.editor_toolbar_readonlyBtn).performClick();
        idle();
        EditorUiUtility ui = ReflectionHelpers.getField(editor, "mEditorUiUtility");
        // The tool in use before any press, which the steps below expect to come back.
        int brush = ui.getCurrentToolType();
        TemplateLinearLayout layout = (TemplateLinearLayout) editor.findViewById(R.id.template_editor_root);
        // a short press of another button, taken as made in the air: nothing changes
        press(layout, MotionEvent.BUTTON_PRIMARY, 3, true);
        assertEquals(brush, ui.getCurrentToolType());
        // BUTTON_TOUCH_IDENTIFY held on the screen for 20 events: the eraser
        press(layout, MotionEvent.BUTTON_SECONDARY, 20, false);
        assertEquals(10, ui.getCurrentToolType());
        // a short press on the screen: the brush again
        press(layout, MotionEvent.BUTTON_SECONDARY, 3, false);
        assertEquals(brush, ui.getCurrentToolType());
        // the tertiary button: the eraser while it is held, the brush back on release
        stylus(layout, MotionEvent.BUTTON_TERTIARY, false);
        assertEquals(10, ui.getCurrentToolType());
        stylus(layout, 0, false);
        assertEquals(brush, ui.getCurrentToolType());
    }
}

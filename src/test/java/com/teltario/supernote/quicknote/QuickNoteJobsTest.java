/*
 * Drives the quick-note feature end to end under Robolectric. A sticky pen broadcast, sent while a
 * stylus device exists, makes a manifest receiver start QuickNoteService, which adds a handle and
 * a drawing page as windows. Tests act by dispatching synthetic touch events straight to those
 * views and advance the main looper in virtual time. They read results from the window-manager
 * shadow, the latest alert dialog, shared preferences and the saved-notes folder. `setUp` empties
 * that folder, and `penOut` must run before any helper that looks up the handle or page windows.
 */
package com.teltario.supernote.quicknote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.teltario.supernote.AppStart;
import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.R;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteProvider;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.DoodleView;
import com.teltario.supernote.editable.ContiniousLineTipsActivity;
import com.teltario.supernote.picker.NoteBookPickerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickNoteJobsTest {
    /**
     * Taken from Robolectric in `setUp`; used for system services, broadcasts and the
     * started-service and started-activity queues.
     */
    private Application app;
    /**
     * Set by `penOut`; a test that stops the service uses it to run the service's destroy step.
     */
    private ServiceController<QuickNoteService> controller;
    /**
     * Event clock for synthetic touches: each `touch` adds 10 before use, so the first event has
     * time 1010 and successive events are always 10 ms apart.
     */
    private long time = 1000;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the process makes its content providers before any receiver runs
        Robolectric.setupContentProvider(NoteProvider.class, "com.teltario.supernote.NoteProvider");
        // `File.delete` only removes empty directories, so each note folder's files go first and
        // the folder after.
        for (File note : savedNotes()) {
            for (File f : note.listFiles()) {
                f.delete();
            }
            note.delete();
        }
    }

    /** The device's pen: a stylus input device. */
    private void addStylus() {
        // Without an input device that has the stylus source, a plug-out broadcast starts nothing,
        // as `broadcastsThatDoNotStartQuickNote` shows.
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(
                new InputDevice.Builder().setId(7).setSources(InputDevice.SOURCE_STYLUS).build());
    }

    /** The pen-garage broadcast as the device sends it (sticky), delivered to the manifest's receivers. */
    private Intent penEvent(int state) {
        app.sendStickyBroadcast(new Intent(com.teltario.pen.Intent.ACTION_PEN_EVENT)
                .putExtra(com.teltario.pen.Intent.EXTRA_PEN_STATE, state));
        // Sending only queues delivery; idling the looper runs the receivers, and any service they
        // start is then taken from the queue.
        idle(0);
        // Returns null when no receiver asked for a service; each call removes the intent it
        // returns.
        return shadowOf(app).getNextStartedService();
    }

    /** Pulls the pen out and starts the service the receiver asked for. */
    private QuickNoteService penOut() {
        addStylus();
        Intent started = penEvent(com.teltario.pen.Intent.EXTRA_PEN_STATE_PLUG_OUT);
        // Fails fast if a receiver started a different service.
        assertEquals(QuickNoteService.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildService(QuickNoteService.class, started);
        // Runs `onCreate`, then `onStartCommand` with flags 0 and start id 1, on the intent the
        // receiver sent.
        return controller.create().startCommand(0, 1).get();
    }

    private static void idle(long millis) {
        // Moves the main looper's virtual clock forward and runs every task due by then; 0 runs
        // only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<View> windows() {
        // Every view added through the window manager, as recorded by its shadow; this is how the
        // handle and page windows are reached.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private <T extends View> T window(Class<T> type) {
        // Returns the first window of the given class, or null when none is attached, for example
        // after the service is destroyed.
        for (View v : windows()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private View handle() {
        return window(AlphaChangeableImageView.class);
    }

    private static WindowManager.LayoutParams params(View v) {
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }

    private void touch(View v, int action, float x, float y) {
        // Down time 0 and meta state 0; x and y are used as given, so the callers pass positions
        // built from the window's layout coordinates.
        MotionEvent e = MotionEvent.obtain(0, time += 10, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A quick horizontal flick on the handle, toward the middle of the screen. */
    private void fling() {
        View handle = handle();
        // A handle at x 0 is docked on the left, so the flick goes right (+1); anywhere else it
        // goes left.
        int dir = params(handle).x == 0 ? 1 : -1;
        // Example: handle at x 0 and 40 wide gives x 20; the moves go to 30, 40 and 50, then 100,
        // and the finger lifts at 100.
        float x = params(handle).x + handle.getWidth() / 2f;
        float y = params(handle).y + 10;
        touch(handle, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 3; i++) {
            touch(handle, MotionEvent.ACTION_MOVE, x + dir * 10 * i, y);
        }
        touch(handle, MotionEvent.ACTION_MOVE, x + dir * 80, y);
        touch(handle, MotionEvent.ACTION_UP, x + dir * 80, y);
        // One virtual second lets the page finish opening or closing before the caller checks it.
        idle(1000);
    }

    /** Opens the page, draws a stroke, closes it again and says yes to saving. */
    private void drawAndSave() {
        fling();
        drawStroke();
        fling();
        // The latest alert dialog here is the save hint shown when a changed page closes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private void drawStroke() {
        DoodleView page = window(DoodleView.class);
        // One down-move-up sequence, which the tests later count as exactly one draw info.
        touch(page, MotionEvent.ACTION_DOWN, 50, 100);
        touch(page, MotionEvent.ACTION_MOVE, 80, 130);
        touch(page, MotionEvent.ACTION_MOVE, 110, 160);
        touch(page, MotionEvent.ACTION_UP, 110, 160);
    }

    private File[] savedNotes() {
        // `listFiles` gives null when the path is missing or is a plain file, and
        // `aQuickNoteThatCannotBeSavedStaysOnThePage` creates that plain-file case.
        File[] notes = new File(ConstantValues.TO_SUPERNOTE_DATA_PATH, ConstantValues.TO_SUPERNOTE_DATA_DIR_NAME).listFiles();
        return notes == null ? new File[0] : notes;
    }

    @Test
    public void pullingThePenOutShowsTheHandle() {
        penOut();
        View handle = handle();
        assertNotNull(handle);
        // A newly shown handle is fully opaque, enabled and docked at the left edge.
        assertEquals(1f, params(handle).alpha, 0f);
        assertTrue(handle.isEnabled());
        assertEquals(0, params(handle).x);
    }

    @Test
    public void flingOpenDrawAndCloseSavesTheDrawing() throws Exception {
        penOut();
        fling();
        DoodleView page = window(DoodleView.class);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The grid background's width is taken as the screen width, so an open page puts the
        // handle flush against the right edge.
        int width = window(GridLineBackground.class).getWidth();
        assertEquals(width - handle().getWidth(), params(handle()).x);

        drawStroke();
        fling();
        assertEquals(View.GONE, page.getVisibility());
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hint.isShowing());
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        assertFalse(hint.isShowing());
        File[] notes = savedNotes();
        assertEquals(1, notes.length);
        // The only saved folder holds the stroke in its doodle.info file.
        FileInputStream in = new FileInputStream(new File(notes[0], "doodle.info"));
        assertEquals(1, DoodleItem.read(in).getDrawInfos().size());
        in.close();
        // the next quick note starts blank
        assertFalse(page.isModified());
    }

    @Test
    public void aQuickNoteThatCannotBeSavedStaysOnThePage() throws Exception {
        // A plain file at the notes directory's path stops that directory from being created, so
        // saving has to fail.
        File blocker = new File(ConstantValues.TO_SUPERNOTE_DATA_PATH, ConstantValues.TO_SUPERNOTE_DATA_DIR_NAME);
        blocker.delete();
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        penOut();
        drawAndSave();
        // Removed again so that later tests can create the directory.
        blocker.delete();
        DoodleView page = window(DoodleView.class);
        assertTrue(page.isModified());
        assertEquals(1, page.getDoodleItem(null).getDrawInfos().size());
    }

    @Test
    public void dragToNewHeightIsRememberedAndDropOnRemoveStops() {
        QuickNoteService service = penOut();
        View handle = handle();
        int y = params(handle).y;
        // Three 10-pixel steps upward, then a jump so the handle's top lands at y 150.
        touch(handle, MotionEvent.ACTION_DOWN, 10, y + 10);
        for (int i = 1; i <= 3; i++) {
            touch(handle, MotionEvent.ACTION_MOVE, 10, y + 10 - 10 * i);
        }
        touch(handle, MotionEvent.ACTION_MOVE, 10, 150);
        touch(handle, MotionEvent.ACTION_UP, 10, 150);
        assertEquals(150, params(handle).y);
        // The dropped height is stored under DRAG_V_Y, and a later `penOut` reads it back.
        assertEquals(150, app.getSharedPreferences("SuperNote", Context.MODE_PRIVATE).getInt("DRAG_V_Y", 0));

        // a long press lifts a copy of the handle and shows the remove target
        touch(handle, MotionEvent.ACTION_DOWN, 10, 160);
        // 800 ms of virtual time holding the finger down counts as the long press.
        idle(800);
        View remove = null;
        View copy = null;
        for (View v : windows()) {
            if (v.findViewById(R.id.remove_icon_text) != null) {
                remove = v;
            } else if (v != handle && v.getClass() == android.widget.ImageView.class) {
                copy = v;
            }
        }
        assertNotNull(remove);
        // Aims at the remove target. Example: target at x 100 and 60 wide, with a copy 40 wide,
        // gives 100 + 30 + 20 = 150.
        int cx = params(remove).x + remove.getMeasuredWidth() / 2 + copy.getMeasuredWidth() / 2;
        int cy = params(remove).y + remove.getMeasuredHeight() / 2 + copy.getMeasuredHeight() / 2;
        touch(handle, MotionEvent.ACTION_MOVE, cx, cy);
        touch(handle, MotionEvent.ACTION_UP, cx, cy);
        // `isStoppedBySelf` only records the request. `destroy` runs the service's teardown, after
        // which no handle window is found.
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertNull(handle());

        // A new service places the handle at the remembered height, not at the default.
        penOut();
        assertEquals(150, params(handle()).y);
    }

    @Test
    public void puttingThePenBackHidesTheHandleAndClosesThePage() {
        penOut();
        fling();
        // the device reports plug-in with its own value (2), not the 1 the quick note names
        penEvent(com.teltario.pen.Intent.EXTRA_PEN_STATE_PLUG_IN);
        idle(1000);
        // Putting the pen back makes the handle transparent and disabled, closes the page and
        // docks the handle on the left again.
        assertEquals(0f, params(handle()).alpha, 0f);
        assertFalse(handle().isEnabled());
        assertEquals(View.GONE, window(DoodleView.class).getVisibility());
        assertEquals(0, params(handle()).x);
    }

    @Test
    public void broadcastsThatDoNotStartQuickNote() {
        // no stylus on the device
        assertNull(penEvent(com.teltario.pen.Intent.EXTRA_PEN_STATE_PLUG_OUT));
        addStylus();
        // With a stylus present, a plug-in state starts nothing.
        assertNull(penEvent(com.teltario.pen.Intent.EXTRA_PEN_STATE_PLUG_IN));
        // A non-sticky pen event that has no state extra starts nothing either.
        app.sendBroadcast(new Intent(com.teltario.pen.Intent.ACTION_PEN_EVENT));
        idle(0);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void saveHintOnlyForAChangedPageAndCancelKeepsItUnsaved() {
        penOut();
        // Opening and closing without drawing leaves the page unchanged, so no dialog is created.
        fling();
        fling();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        fling();
        drawStroke();
        fling();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        // The save hint stays up through a full back-key press and release.
        hint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        hint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(hint.isShowing());
        // Choosing no closes the hint and writes no folder, and the stroke stays on the page as a
        // change.
        hint.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(hint.isShowing());
        assertEquals(0, savedNotes().length);
        assertTrue(window(DoodleView.class).isModified());
    }

    @Test
    public void aSavedQuickNoteLandsOnANewPageOfTheNotebookPicked() {
        AppStart.freshProcess();
        // A notebook with one page, so a new page added at the end has index 1.
        NoteBook book = AppStart.addBook("Inbox", 1);
        penOut();
        drawAndSave();

        // the notebook screen opens to pick the notebook
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(NoteBookPickerActivity.class.getName(), picker.getComponent().getClassName());
        NoteBookPickerActivity activity = Robolectric.buildActivity(NoteBookPickerActivity.class, picker).setup().get();
        AppStart.idle();
        EditorActivity editor = AppStart.openFirstBook(activity).get();
        // The quick note becomes a second page, and the editor opens on it.
        assertEquals(2, book.getPageCount());
        assertEquals(book.getPageIdAt(1), editor.getNotePage().getPageId());
        // the first time, the continuous-line tips come first and the drawing follows them
        ShadowActivity.IntentForResult tips = shadowOf(editor).getNextStartedActivityForResult();
        ContiniousLineTipsActivity tipsPage = Robolectric.buildActivity(ContiniousLineTipsActivity.class, tips.intent).setup().get();
        tipsPage.findViewById(R.id.tips_close).performClick();
        // Passes the tips screen's result back to the editor; only after that does the stroke show
        // on the page.
        shadowOf(editor).receiveResult(tips.intent, shadowOf(tipsPage).getResultCode(), shadowOf(tipsPage).getResultIntent());
        AppStart.idle();
        assertEquals(1, editor.getEditorUiUtility().getPageEditor().getDoodleItem(null).getDrawInfos().size());
        // the quick note's folder is taken in
        assertEquals(0, savedNotes().length);
    }
}

/*
 * Robolectric tests that run the editor screen through its own views, synthetic touches, key
 * events, menus and intents, then check what it leaves behind: page files, text spans, paint
 * values, bookcase contents and outgoing intents. Each test starts from setUp's fresh process with
 * one two-page book. It opens the editor either through the notebook screen, so the picker's own
 * intent is used, or through a direct page intent. It then acts through private helpers that click
 * views by id and idle the main looper, so posted work has run before each assert. Several tests
 * destroy the controller and open the page again to check that state survives a restart. The
 * fields are filled per test and shared by every helper, so any helper that reads editor needs
 * open or openFromNotebookScreen to have run first.
 */
package com.teltario.supernote;

import static com.teltario.supernote.AppStart.addBook;
import static com.teltario.supernote.AppStart.freshProcess;
import static com.teltario.supernote.AppStart.idle;
import static com.teltario.supernote.AppStart.openFirstBook;
import static com.teltario.supernote.AppStart.skipEditorTips;
import static com.teltario.supernote.AppStart.start;
import static com.teltario.supernote.AppStart.startEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.doodle.DoodleView;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.EllipseShape;
import com.teltario.supernote.doodle.shape.ShapeGroup;
import com.teltario.supernote.editable.NoteEditText;
import com.teltario.supernote.picker.NoteBookPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

/**
 * The jobs of the editor screen, each started from the notebook screen's intent, and the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    /**
     * Application context from freshProcess, used for preferences, strings, cache files and system
     * services.
     */
    private Context context;
    /**
     * The two-page book that setUp adds; tests take page ids from it by index with getPageIdAt.
     */
    private NoteBook book;
    /**
     * Lifecycle driver of the editor under test; each open replaces it, so tests that reopen a
     * page must destroy the old one first.
     */
    private ActivityController<EditorActivity> controller;
    /**
     * Activity behind controller; helpers read its package-visible fields directly and its private
     * ones through ReflectionHelpers.
     */
    private EditorActivity editor;

    /**
     * Runs before every test; freshProcess must come first because it clears the bookcase
     * singleton, and a book added before that would land in an instance that is then dropped.
     */
    @Before
    public void setUp() {
        // Also grants storage, registers free space and makes the data folders, so the editor can
        // write its page files.
        context = freshProcess();
        // Sets the tip preferences so no tips screen covers the editor or takes the first clicks.
        skipEditorTips();
        // Two pages give next, previous and last-page checks room to move, and several tests
        // assert on index 1.
        book = addBook("Book", 2);
    }

    /** The intent the notebook screen sends to open a page. */
    private Intent pageIntent(long pageId) {
        // An explicit component intent carrying the same two extras the notebook screen sends.
        Intent intent = new Intent(context, EditorActivity.class);
        // longValue passes the id as a primitive long extra rather than as a boxed Long object.
        intent.putExtra("BookId", book.getBookId().longValue());
        intent.putExtra("PageId", pageId);
        return intent;
    }

    private void open(long pageId) {
        // Skips the notebook screen; startEditor also idles the looper, so setup work posted
        // during creation has run when it returns.
        controller = startEditor(pageIntent(pageId));
        // The activity is kept so helpers can reach its fields without going back to the
        // controller.
        editor = controller.get();
    }

    /** Opens the book as a user does: the notebook screen starts the editor on its first page. */
    private void openFromNotebookScreen() {
        // openFirstBook taps row 0 of the picker's grid, asserts that the next started intent
        // targets EditorActivity, and starts the editor with that very intent, so the extras come
        // from the picker and not from pageIntent.
        controller = openFirstBook(start());
        editor = controller.get();
    }

    private NoteEditText text() {
        // Looked up on every call rather than cached, so it follows whichever page editor the
        // activity holds at that moment, for instance after paging.
        return editor.mEditorUiUtility.getPageEditor().getNoteEditText();
    }

    private void click(View root, int id) {
        // findViewById searches the whole subtree, so callers may pass a window's decor view or a
        // popup's content view.
        View v = root.findViewById(id);
        // The message carries the id in hex, so a missing button is named in the failure.
        assertNotNull("view 0x" + Integer.toHexString(id), v);
        v.performClick();
        // performClick runs the listener synchronously; idling then runs anything it posted, such
        // as showing a popup, so callers can assert on the next line.
        idle();
    }

    /** The bar's Draw button. */
    private void doodleMode() {
        // Searched from the decor view, so the button is found in whichever bar currently holds
        // it.
        click(editor.getWindow().getDecorView(), R.id.editor_toolbar_readonlyBtn);
        // Input mode 2 is the value menu() tests for to choose the doodle bar's Menu button.
        assertEquals(2, editor.mEditorUiUtility.getInputMode());
    }

    private View brushPopup() {
        // The brush button sits outside the title bar, so the search starts from that window's
        // root view; the click is what shows mDoodleBrushPopupWindow.
        click(editor.findViewById(R.id.title_top_bar).getRootView(), R.id.editorDoodleInputDoodleBtn);
        return editor.mDoodleBrushPopupWindow.getContentView();
    }

    /** Opens the palette of the brush popup and touches a colour in it. */
    private void pickFromPalette(View popup) {
        // The toggle shows the palette view, which must be shown and measured before the touch
        // below.
        click(popup, R.id.doodlebrush_custom_color_toggle);
        View palette = popup.findViewById(R.id.doodlebrush_custom_color_picker);
        long t = SystemClock.uptimeMillis();
        // Only a DOWN is sent, at one third of the width and half the height; later asserts need
        // the recorded x to be above 0.
        palette.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, palette.getMeasuredWidth() / 3f,
                palette.getMeasuredHeight() / 2f, 0));
    }

    /**
     * Draws one line straight on the doodle view: DOWN at the start, MOVEs at the midpoint and
     * end, UP at the end, 10 ms apart. Coordinates are the view's own, not the window's;
     * stroke(20, 20, 200, 40) passes (110, 30).
     */
    private void stroke(float x0, float y0, float x1, float y1) {
        DoodleView view = editor.mEditorUiUtility.getPageEditor().getDoodleView();
        long t = SystemClock.uptimeMillis();
        // Dispatching to the view itself skips the window's hit testing, unlike touch(), which
        // sends events through the decor view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
        // Idling lets posted redraws and undo-state updates finish before callers check them.
        idle();
    }

    /** Opens the menu with the Menu button of the doodle bar or of the keyboard bar. */
    private View menu() {
        // Mode 2 picks id_7f1100c3; every other mode picks id_7f1100ca.
        click(editor.getWindow().getDecorView(), editor.mEditorUiUtility.getInputMode() == 2 ? R.id.id_7f1100c3 : R.id.id_7f1100ca);
        // The click shows mMenuPopupWindow; its content view is returned so callers can click
        // entries in it.
        return editor.mMenuPopupWindow.getContentView();
    }

    /** Presses on the page's text for the long-press time: the edit popup shows. */
    private View longPressText() {
        long t = SystemClock.uptimeMillis();
        // DOWN at (20, 10), near the top-left of the text, where the first line lies.
        text().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        // Moves the looper clock past the long-press timeout, with 50 ms to spare, so the posted
        // long-press callback fires before the UP.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        // The UP keeps the first event's down time, so it ends the same gesture.
        text().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 10, 0));
        idle();
        assertTrue(editor.currentPopupWindow.isShowing());
        // currentPopView is the editor's field for the showing edit popup; after select all it
        // holds the selection popup, which the copy and cut steps click.
        return editor.currentPopView;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void opensAPageFromTheNotebookScreenAndSavesItOnPause() {
        openFromNotebookScreen();
        // The picker's intent named the book's first page.
        assertEquals(book.getPageIdAt(0), editor.getNotePage().getPageId());
        // append writes straight into the editable without the keyboard's input connection.
        text().append("hello page");
        // the autosave writes the page ten minutes on
        File notes = new File(editor.getFilePath(), "notes.info");
        // length() gives 0 while the file is missing, so this size is the baseline either way.
        long empty = notes.length();
        // Advancing the main looper clock by ten minutes runs the delayed autosave without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(10));
        assertTrue(notes.length() > empty);
        text().append("!");
        // Unsaved text is added after the autosave so the reopen below shows that leaving the
        // editor also saves.
        controller.pause().stop().destroy();
        // the widgets, declared in the manifest, are told, which on Android 8+ needs the package
        Intent update = null;
        // Keeps the last matching broadcast; if none was sent, update stays null and the next
        // assert fails with a NullPointerException.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            update = "com.teltario.supernote.action.SUPERNOTE_UPDATE".equals(sent.getAction()) ? sent : update;
        }
        assertEquals(context.getPackageName(), update.getPackage());

        // A direct intent this time, so the page is read back from its files.
        open(book.getPageIdAt(0));
        // trim lets whitespace added around the saved text pass.
        assertEquals("hello page!", text().getText().toString().trim());
        // The thumbnail file must exist once the editor has been left.
        assertTrue(new File(editor.getFilePath(), "thumb.info").exists());
    }

    @Test
    public void typesTextSetsBoldAndColourAndCopiesCutsPastes() {
        openFromNotebookScreen();
        // Mode 0 is what the editor opens in here; the keyboard bar and text tools belong to it.
        assertEquals(0, editor.mEditorUiUtility.getInputMode());
        text().setText("one two");
        // Selects "one", characters 0 to 3.
        text().setSelection(0, 3);
        // This toolbar button shows mColorBoldPopupWindow; it is clicked again before every choice
        // so the popup is up for each one.
        click(editor.getWindow().getDecorView(), R.id.editor_toolbar_delete);
        View popup = editor.mColorBoldPopupWindow.getContentView();
        click(popup, R.id.btn_text_bold);
        // One Editable reference is kept; the spans are read from it up to the setText call
        // further down.
        Editable e = text().getText();
        // [0] takes the first span over the range and throws if there is none.
        assertEquals(Typeface.BOLD, e.getSpans(0, 3, StyleSpan.class)[0].getStyle());
        click(editor.getWindow().getDecorView(), R.id.editor_toolbar_delete);
        click(popup, R.id.btn_color_red);
        assertEquals(Color.RED, e.getSpans(0, 3, ForegroundColorSpan.class)[0].getForegroundColor());
        // chosen with nothing selected, they go to the text typed next
        text().setSelection(text().length());
        click(editor.getWindow().getDecorView(), R.id.editor_toolbar_delete);
        click(popup, R.id.btn_color_blue);
        click(editor.getWindow().getDecorView(), R.id.editor_toolbar_delete);
        click(popup, R.id.btn_text_bold);
        // Committed through an input connection as a keyboard does, so the "!" lands at 7 to 8 and
        // must take the blue and bold chosen just before.
        text().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("!", 1);
        assertEquals(Color.BLUE, e.getSpans(7, 8, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(Typeface.BOLD, e.getSpans(7, 8, StyleSpan.class)[0].getStyle());
        // Plain text again, so the clipboard steps start without spans.
        text().setText("one two");

        // a long press shows the popup at the cursor; select all there shows the one for a selection
        click(longPressText(), R.id.btn_edit_select_all);
        // 7 is the length of "one two", so the whole text is selected.
        assertEquals(7, text().getSelectionEnd() - text().getSelectionStart());
        click(editor.currentPopView, R.id.editor_pop_copy);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy goes to the system clipboard as plain text.
        assertEquals("one two", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(longPressText(), R.id.btn_edit_select_all);
        click(editor.currentPopView, R.id.editor_pop_cut);
        // Cut removes the selection from the page.
        assertEquals("", text().getText().toString());
        // The cursor popup offers paste directly, with nothing selected.
        click(longPressText(), R.id.editor_pop_paste);
        assertEquals("one two", text().getText().toString());
    }

    @Test
    public void drawsWithEachBrushColourWidthAndAlpha() {
        openFromNotebookScreen();
        doodleMode();
        View popup = brushPopup();
        // Paired by index: each brush click must make getDoodleTool report the code at the same
        // place, e.g. the pencil, third, gives 0.
        int[] brushes = { R.id.doodleBrushWatercolor, R.id.doodleBrushOilpainting, R.id.doodleBrushPencil,
                R.id.doodleBrushMarker, R.id.doodleBrushCalligraphy, R.id.doodleBrushDrawingpen };
        int[] codes = { 13, 12, 0, 15, 16, 3 };
        for (int i = 0; i < brushes.length; i++) {
            click(popup, brushes[i]);
            assertEquals(codes[i], editor.mEditorUiUtility.getDoodleTool());
            // Each stroke sits 10 px lower so the strokes stay apart; i = 2 runs from (20, 40) to
            // (200, 50).
            stroke(20, 20 + i * 10, 200, 30 + i * 10);
        }
        // Six strokes must mark the page's drawing as changed.
        assertTrue(editor.mEditorUiUtility.getPageEditor().isDoodleModified());

        click(popup, R.id.doodleColor5);
        // The swatch named 5 maps to index 4 of mDefaultColorCodes; only RGB is compared, so the
        // paint's alpha does not matter.
        assertEquals(editor.mDefaultColorCodes[4] & 0xFFFFFF, editor.mEditorUiUtility.getDoodlePaint().getColor() & 0xFFFFFF);
        assertTrue(popup.findViewById(R.id.doodleColor5).isSelected());
        for (int swatch : new int[] { R.id.doodleColor1, R.id.doodleColor4 }) {
            // white and black are marked too
            click(popup, swatch);
            // Each swatch click moves the selected mark to that swatch and off the one picked
            // before.
            assertTrue(popup.findViewById(swatch).isSelected());
            assertFalse(popup.findViewById(R.id.doodleColor5).isSelected());
        }
        pickFromPalette(popup);
        // A palette pick sets the pen's colorIndex to 100, the value the restart test pairs with
        // mIsPalette.
        assertEquals(100, editor.attrs.get(editor.mCurAttrIndex).penSettings.colorIndex);
        // OR with 0xFF000000 forces full alpha, so the paint's alpha cannot spoil the comparison.
        assertEquals(editor.mCustomColor, editor.mEditorUiUtility.getDoodlePaint().getColor() | 0xFF000000);
        // The touch at one third of the palette's width is recorded as a positive x.
        assertTrue(editor.mColorPalette_X > 0);
        ((SeekBar) popup.findViewById(R.id.doodlebrush_decrease_brush_width)).setProgress(50);
        // Progress 50 must give a stroke width of half the pen's size, within 0.01; a size of 20
        // gives 10.
        assertEquals(editor.attrs.get(editor.mCurAttrIndex).size / 2, editor.mEditorUiUtility.getDoodlePaint().getStrokeWidth(), 0.01f);
        click(popup, R.id.doodleBrushMarker);
        ((SeekBar) popup.findViewById(R.id.bg_Alpha_bar)).setProgress(50);
        // After the marker is chosen, alpha-bar progress 50 must give a paint alpha of 127.
        assertEquals(127, editor.mEditorUiUtility.getDoodlePaint().getAlpha());
    }

    @Test
    public void erasesClearsAllAndUndoesAndRedoes() {
        openFromNotebookScreen();
        doodleMode();
        View root = editor.getWindow().getDecorView();
        // A private field of the activity: the doodle bar's view.
        View bar = ReflectionHelpers.getField(editor, "mDoodleFuncs");
        View brush = bar.findViewById(R.id.editorDoodleInputDoodleBtn);
        View eraser = bar.findViewById(R.id.editorDoodleMode_doodleEraseBtn);
        // the bar shows the brush and the eraser, and dims undo and redo while there is nothing to take back
        assertNotNull(((android.widget.Button) brush).getCompoundDrawables()[1]);
        assertNotNull(((android.widget.Button) eraser).getCompoundDrawables()[1]);
        // A fresh page has nothing to undo, so the button is disabled.
        assertFalse(bar.findViewById(R.id.editorDoodleMode_doodleUndoBtn).isEnabled());
        stroke(20, 20, 200, 40);
        assertTrue(editor.mEditorUiUtility.canDoodleUndo());
        assertTrue(bar.findViewById(R.id.editorDoodleMode_doodleUndoBtn).isEnabled());
        assertFalse(bar.findViewById(R.id.editorDoodleMode_doodleRedoBtn).isEnabled());
        // Undo and redo are clicked from the root; each must move the drawing one step and update
        // both buttons' enabled state.
        click(root, R.id.editorDoodleMode_doodleUndoBtn);
        assertTrue(editor.mEditorUiUtility.canDoodleRedo());
        assertTrue(bar.findViewById(R.id.editorDoodleMode_doodleRedoBtn).isEnabled());
        click(root, R.id.editorDoodleMode_doodleRedoBtn);
        assertTrue(editor.mEditorUiUtility.canDoodleUndo());

        // Selects the brush, so the eraser click below has a selection to take over.
        click(bar, R.id.editorDoodleInputDoodleBtn);
        assertTrue(brush.isSelected());
        click(root, R.id.editorDoodleMode_doodleEraseBtn);
        // The eraser click makes the doodle tool 10 and moves the selected mark from brush to
        // eraser.
        assertEquals(10, editor.mEditorUiUtility.getDoodleTool());
        assertTrue(eraser.isSelected());
        assertFalse(brush.isSelected());
        // the pen's icon shows the eraser's size, from small to large
        assertEquals(R.drawable.editor_bottom_function_eraser_01,
                shadowOf(((BitmapDrawable) editor.getDoodleDrawable()).getBitmap()).getCreatedFromResId());
        // A second click on the already selected eraser shows its popup, whose content the next
        // click reads.
        click(root, R.id.editorDoodleMode_doodleEraseBtn);
        click(editor.mDoodleEraserPopupWindow.getContentView(), R.id.doodleEraserLarge);
        // Large sets the width at index 2 of DOODLE_ERASER_WIDTHS exactly, with a delta of 0.
        assertEquals(MetaData.DOODLE_ERASER_WIDTHS[2], editor.mEditorUiUtility.getEraserWidth(), 0f);
        assertEquals(R.drawable.editor_bottom_function_eraser_03,
                shadowOf(((BitmapDrawable) editor.getDoodleDrawable()).getBitmap()).getCreatedFromResId());
        click(editor.mDoodleEraserPopupWindow.getContentView(), R.id.doodleEraserClear);
        // clearing asks first; OK leaves the page without a drawing
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // No selection corner is left after clearing.
        assertEquals(null, editor.mEditorUiUtility.getPageEditor().getDoodleView().getSelectionDrawInfoCorner());
        assertTrue(editor.mEditorUiUtility.getPageEditor().getDoodleItem(editor.getNotePage()).getDrawInfos().isEmpty());
    }

    @Test
    public void theHandwritingBarsToTextToggleStaysOnWhenThePageIsOpenedAgain() {
        // A direct intent is enough; this test only needs the editor.
        open(book.getPageIdAt(0));
        click(editor.getWindow().getDecorView(), R.id.editor_toolbar_inputModeBtn);
        // The toggle sits in the bar that the input-mode button shows, so that button is clicked
        // first, both here and after the reopen.
        click(editor.getWindow().getDecorView(), R.id.id_7f1100ce);
        controller.pause().stop().destroy();
        open(book.getPageIdAt(0));
        click(editor.getWindow().getDecorView(), R.id.editor_toolbar_inputModeBtn);
        // Checked after the reopen only if the toggle's state was saved when the editor was left.
        assertTrue(((android.widget.ToggleButton) editor.findViewById(R.id.id_7f1100ce)).isChecked());
    }

    @Test
    public void selectsMovesGroupsAndUngroupsStrokesFromTheDrawingTools() {
        openFromNotebookScreen();
        doodleMode();
        // Two horizontal lines, at y 20 and y 60, drawn in doodle mode.
        stroke(20, 20, 200, 20);
        stroke(20, 60, 200, 60);
        click(ReflectionHelpers.getField(editor, "mDoodleFuncs"), R.id.editorDoodleMode_doodleSelectBtn);
        // The select button must switch to input mode 6.
        assertEquals(6, editor.mEditorUiUtility.getInputMode());
        DoodleView view = editor.mEditorUiUtility.getPageEditor().getDoodleView();
        // In mode 6 the drag spans x 10 to 210 and y 5 to 80, covering both lines, and must select
        // both.
        stroke(10, 5, 210, 80);
        assertEquals(2, view.getSelectedItems().size());
        // Top edge of the selection before the move.
        float top = view.getSelectionDrawInfoCorner()[0].y;
        // A drag that starts inside the selection at (100, 40) and ends 100 px lower must move the
        // selection down by 100, within 1 px.
        stroke(100, 40, 100, 140);
        assertEquals(top + 100, view.getSelectionDrawInfoCorner()[0].y, 1f);
        // A private field of the activity: the selection bar.
        View bar = ReflectionHelpers.getField(editor, "mSelectionDoodle");
        // Two loose items can be grouped but not ungrouped.
        assertTrue(bar.findViewById(R.id.editorDoodleSelectionGroupButton).isEnabled());
        assertFalse(bar.findViewById(R.id.editorDoodleSelectionUngroupButton).isEnabled());
        click(bar, R.id.editorDoodleSelectionGroupButton);
        assertEquals(1, view.getSelectedItems().size());
        // Grouping must leave a single selected ShapeGroup.
        assertTrue(view.getSelectedItems().iterator().next() instanceof ShapeGroup);
        assertTrue(bar.findViewById(R.id.editorDoodleSelectionUngroupButton).isEnabled());
        click(bar, R.id.editorDoodleSelectionUngroupButton);
        // Ungrouping restores the two items and disables ungroup again.
        assertEquals(2, view.getSelectedItems().size());
        assertFalse(bar.findViewById(R.id.editorDoodleSelectionUngroupButton).isEnabled());
        // Done goes back to the drawing tools
        click(bar, R.id.editorDoodleSelectionButton);
        assertEquals(2, editor.mEditorUiUtility.getInputMode());
    }

    @Test
    public void goesToNextAndPreviousPageAddsDeletesAndBookmarks() {
        openFromNotebookScreen();
        View root = editor.getWindow().getDecorView();
        // Next and previous buttons move one page each way.
        click(root, R.id.btn_next_page);
        assertEquals(book.getPageIdAt(1), editor.getNotePage().getPageId());
        click(root, R.id.btn_pre_page);
        assertEquals(book.getPageIdAt(0), editor.getNotePage().getPageId());

        // Adding a page makes three and opens the new one at index 1, right after the page that
        // was showing.
        click(root, R.id.btn_add_page);
        assertEquals(3, book.getPageCount());
        assertEquals(book.getPageIdAt(1), editor.getNotePage().getPageId());

        // Delete first asks for confirmation; the positive button removes the page.
        click(menu(), R.id.view_btn_page_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, book.getPageCount());

        // The bookmark entry shows further content in the same menu popup, where id_7f1100ec marks
        // the page.
        click(menu(), R.id.view_btn_page_bookmark);
        click(editor.mMenuPopupWindow.getContentView(), R.id.id_7f1100ec);
        assertTrue(editor.getNotePage().isBookmarked());
    }

    private ListView insertMenu() {
        // the page's text has the focus, as after a tap on it (Robolectric keeps the focus the
        // activity reports apart from the views')
        text().requestFocus();
        shadowOf(editor).setCurrentFocus(text());
        // The insert button shows mInsertPopupWindow, a private field, whose list holds the
        // entries.
        click(editor.getWindow().getDecorView(), R.id.btn_insert);
        return (ListView) ReflectionHelpers.<android.widget.PopupWindow>getField(editor, "mInsertPopupWindow")
                .getContentView().findViewById(R.id.insert_popuwindow_list);
    }

    /** Clicks the row of the insert entry, as the list reports a click (its id is its row). */
    private void pick(ListView list, int slot) {
        // mInsertMenuIndex maps a fixed slot to the row the list shows it at, so tests name
        // entries by slot.
        int row = editor.mInsertMenuIndex[slot];
        // The row view comes from the adapter, since the list may not have laid out children; the
        // row index is both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
    }

    /** Picks the entry of the insert menu and answers the app it starts with the data. */
    private void insertAnswered(int slot, Intent answer) {
        pick(insertMenu(), slot);
        // The chooser launched for a result is recorded by the shadow and taken here; its intent
        // is needed to match the answer.
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Delivers the answer to onActivityResult as if the chosen app had returned it; idling
        // then lets the insert finish.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, answer);
        idle();
    }

    private void insertFromGrid(int slot) {
        // Grid entries open the editor's dlg dialog with a grid of items instead of another app.
        pick(insertMenu(), slot);
        idle();
        android.widget.GridView grid = (android.widget.GridView) editor.dlg.findViewById(R.id.brush_dlg_gv);
        // the first cell fits its column and shows its icon whole
        android.widget.ImageView cell = (android.widget.ImageView) grid.getChildAt(0);
        // The cell must fit its column, and its icon must not be taller than the cell.
        assertTrue(cell.getWidth() <= grid.getColumnWidth() && cell.getDrawable().getIntrinsicHeight() <= cell.getHeight());
        // Position 0 and id 0 pick the first item, which must insert it into the page.
        grid.performItemClick(cell, 0, 0);
        idle();
    }

    private int pictures() {
        // Counts files in the page folder whose names start with SuperNoteGallery; list returns
        // null without the folder, so a page must be open.
        return new File(editor.getFilePath()).list((dir, name) -> name.startsWith("SuperNoteGallery")).length;
    }

    private static void writePicture(File file) throws Exception {
        // A 40 by 30 solid blue PNG; later tests look for its blue on the page and in the shared
        // JPEG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void insertsAPhotoAStampAShapeAndATextFile() throws Exception {
        openFromNotebookScreen();
        // Slot 0 starts a chooser whose wrapped EXTRA_INTENT carries MediaStore.EXTRA_OUTPUT, the
        // file a camera app writes its photo to.
        pick(insertMenu(), 0);
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        Uri output = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The test writes the picture there itself and answers RESULT_OK with no data, as a camera
        // app does.
        writePicture(new File(output.getPath()));
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, pictures());

        // Slots 10 and 11 each add one more gallery file, giving counts 2 and 3.
        insertFromGrid(10);
        assertEquals(2, pictures());
        insertFromGrid(11);
        assertEquals(3, pictures());
        // Items inserted from the grids must mark the drawing as changed.
        assertTrue(editor.mEditorUiUtility.getPageEditor().isDoodleModified());

        File notes = new File(context.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("from a file".getBytes("UTF-8"));
        }
        // Slot 7, answered with a file uri, must put the file's text into the page.
        insertAnswered(7, new Intent().setData(Uri.fromFile(notes)));
        assertTrue(text().getText().toString().contains("from a file"));
    }

    @Test
    public void picksAColourFromThePage() {
        openFromNotebookScreen();
        doodleMode();
        View popup = brushPopup();
        // The current-colour button must switch to input mode 12, where a touch reads a colour
        // from mSnapbitmap.
        click(popup, R.id.btnCurrentDoodlePenColor);
        assertEquals(12, editor.mEditorUiUtility.getInputMode());
        // The whole snapshot is green, so any touched pixel gives green.
        editor.mSnapbitmap.eraseColor(Color.GREEN);
        long t = SystemClock.uptimeMillis();
        editor.mColorPickerSnapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // This button must keep the picked colour and return to mode 2.
        click(editor.mColorPickerFuncs, R.id.editor_modebar_drawBtn);
        assertEquals(Color.GREEN, editor.mEditorUiUtility.getDoodlePaint().getColor() | 0xFF000000);
        assertEquals(2, editor.mEditorUiUtility.getInputMode());
    }

    /**
     * Native graphics draws real pixels, so the shared JPEG can be decoded and scanned.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharesThePageAsAJpegAndAsText() throws Exception {
        openFromNotebookScreen();
        text().setText("shared words");
        // a line at the right end of the page, which the screen shows scaled down
        doodleMode();
        int width = editor.mEditorUiUtility.getPageEditor().getDoodleView().getWidth();
        // The page is shown scaled below 1, so the line drawn in view coordinates checks that
        // sharing maps them to the page.
        assertTrue(editor.mEditorUiUtility.getPageEditor().getScaleX() < 1);
        // A line between 85 and 95 percent of the view's width, 40 px from the top.
        stroke(width * 0.85f, 40, width * 0.95f, 40);
        click(menu(), R.id.view_btn_page_share);
        // mShareToDialog is static on EditorActivity; its positive button shares with the dialog's
        // current options.
        EditorActivity.mShareToDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent jpeg = shadowOf(editor).getNextStartedActivity();
        assertEquals("image/jpeg", jpeg.getType());
        // EXTRA_STREAM holds a file uri, so its path is read straight from disk.
        byte[] file = java.nio.file.Files.readAllBytes(new File(((Uri) jpeg.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
        Bitmap shared = BitmapFactory.decodeByteArray(file, 0, file.length);
        // the page fills the picture's width, so the line is in its right fifth
        int ink = 0;
        // Scans the right fifth and top quarter; with a width of 1000 that is x 800 to 999. Dark
        // ink has a green channel below 100.
        for (int x = shared.getWidth() * 4 / 5; x < shared.getWidth(); x++) {
            for (int y = 0; y < shared.getHeight() / 4; y++) {
                ink += Color.green(shared.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        assertTrue(ink > 0);

        click(menu(), R.id.view_btn_page_share);
        // Ticking text only must share the page's text as plain text instead of a picture.
        editor.mShareCheckBoxTextOnly.setChecked(true);
        EditorActivity.mShareToDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent plain = shadowOf(editor).getNextStartedActivity();
        assertEquals("text/plain", plain.getType());
        assertEquals("shared words", plain.getStringExtra(Intent.EXTRA_TEXT).trim());
    }

    @Test
    public void boldAndColouredTextComeBackWhenThePageIsOpenedAgain() {
        openFromNotebookScreen();
        text().setText("one two");
        text().setSelection(0, 3);
        click(editor.getWindow().getDecorView(), R.id.editor_toolbar_delete);
        View popup = editor.mColorBoldPopupWindow.getContentView();
        click(popup, R.id.btn_text_bold);
        click(editor.getWindow().getDecorView(), R.id.editor_toolbar_delete);
        click(popup, R.id.btn_color_red);
        controller.pause().stop().destroy();

        // The reopen goes through the notebook screen, so the spans come back from the saved page.
        openFromNotebookScreen();
        Editable e = text().getText();
        assertEquals(Typeface.BOLD, e.getSpans(0, 3, StyleSpan.class)[0].getStyle());
        assertEquals(Color.RED, e.getSpans(0, 3, ForegroundColorSpan.class)[0].getForegroundColor());
        // "two" (4 to 7) must stay plain: the styling covers only the selection it was chosen for.
        assertEquals(0, e.getSpans(4, 7, StyleSpan.class).length);
    }

    @Test
    public void anInsertedTimestampIsListedUnderTimestampsInTheDrawer() {
        openFromNotebookScreen();
        text().append("before");
        // Slot 8 inserts a timestamp at the cursor; each one is followed by its own text.
        pick(insertMenu(), 8);
        text().append("first");
        // A second of looper time passes between the two, so they get different times.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pick(insertMenu(), 8);
        text().append("second");
        idle();
        controller.pause().stop().destroy();

        NoteBookPickerActivity picker = start();
        // The home item opens the notebook screen's drawer, where numView3 shows the timestamp
        // count.
        shadowOf(picker).clickMenuItem(android.R.id.home);
        idle();
        assertEquals("2", ((TextView) picker.findViewById(R.id.numView3)).getText().toString());
        picker.findViewById(R.id.ItemView3).performClick();
        idle();
        ListView list = (ListView) picker.getFragmentManager().findFragmentByTag("TimeStampViewFragment").getView();
        // One row per inserted timestamp.
        assertEquals(2, list.getAdapter().getCount());
        // newest first, each with the text typed after it
        assertEquals("second", ((TextView) list.getChildAt(0).findViewById(R.id.timestamp_content)).getText().toString());
        assertEquals("first", ((TextView) list.getChildAt(1).findViewById(R.id.timestamp_content)).getText().toString());
    }

    /** A loop drawn once round an ellipse centred on (cx, cy). */
    private void loop(float cx, float cy, float a, float b) {
        DoodleView view = editor.mEditorUiUtility.getPageEditor().getDoodleView();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + a, cy, 0));
        for (int i = 1; i <= 36; i++) {
            double w = i * Math.PI / 18;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i < 36 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    cx + a * (float) Math.cos(w), cy + b * (float) Math.sin(w), 0));
        }
        idle();
    }

    @Test
    public void aLoopBecomesAnEllipseWithShapeRecognitionOn() {
        openFromNotebookScreen();
        doodleMode();
        View bar = ReflectionHelpers.getField(editor, "mDoodleFuncs");
        // Turns shape recognition on before the loop is drawn.
        click(bar, R.id.button_recognizer_shape);
        loop(150, 150, 100, 60);
        // mDrawList is the doodle view's private list; the first item is the only one drawn.
        DrawItem drawn = ReflectionHelpers.<LinkedList<DrawItem>>getField(
                editor.mEditorUiUtility.getPageEditor().getDoodleView(), "mDrawList").getFirst();
        assertTrue(drawn instanceof ShapeGroup);
        DrawItem ellipse = ((ShapeGroup) drawn).getShapes().values().iterator().next();
        assertTrue(ellipse instanceof EllipseShape);
        // the ellipse that bounds the loop
        android.graphics.RectF bounds = ellipse.getRawBounds();
        // 6 px of tolerance covers the recognizer's fit.
        assertEquals(50, bounds.left, 6);
        assertEquals(250, bounds.right, 6);
        assertEquals(90, bounds.top, 6);
        assertEquals(210, bounds.bottom, 6);
    }

    /** The most opaque pixel of the picture, 0 where nothing is drawn. */
    private static int ink(View image) {
        // Walks every pixel and keeps the first one with the highest alpha; a fully transparent
        // picture returns 0.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        int ink = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                ink = Color.alpha(bitmap.getPixel(x, y)) > Color.alpha(ink) ? bitmap.getPixel(x, y) : ink;
            }
        }
        return ink;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharesThePagesTextWithHideGridTicked() throws Exception {
        openFromNotebookScreen();
        text().setText("shared words");
        click(menu(), R.id.view_btn_page_share);
        // Ticking hide grid must still draw the page's text into the JPEG.
        editor.mShareCheckBoxHideGrid.setChecked(true);
        EditorActivity.mShareToDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent jpeg = shadowOf(editor).getNextStartedActivity();
        byte[] file = java.nio.file.Files.readAllBytes(new File(((Uri) jpeg.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
        Bitmap shared = BitmapFactory.decodeByteArray(file, 0, file.length);
        // the text is drawn
        int ink = 0;
        for (int x = 0; x < shared.getWidth(); x++) {
            for (int y = 0; y < shared.getHeight() / 4; y++) {
                // A red channel below 100 counts dark text pixels in the top quarter.
                ink += Color.red(shared.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        assertTrue(ink > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBrushLibraryKeepsSavedBrushesShowsThemInTheirColoursPicksThemAndFillsUp() {
        openFromNotebookScreen();
        doodleMode();
        View popup = brushPopup();
        // The brush preview must draw something before any setting is touched.
        assertTrue(Color.alpha(ink(popup.findViewById(R.id.doodlebrush_popup_preview))) > 0);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.doodlebrush_panel_save_brush_list).getVisibility());
        // a marker in a preset green, then a pencil in a colour of the palette
        click(popup, R.id.doodleBrushMarker);
        // The swatch named 9 maps to index 8 of mDefaultColorCodes.
        click(popup, R.id.doodleColor9);
        ((SeekBar) popup.findViewById(R.id.doodlebrush_decrease_brush_width)).setProgress(50);
        // Width after progress 50, compared after the reload.
        float width = editor.mEditorUiUtility.getDoodlePaint().getStrokeWidth();
        click(popup, R.id.doodlebrush_panel_save_brush_list);
        click(popup, R.id.doodleBrushPencil);
        pickFromPalette(popup);
        // The palette colour and y are kept to check that the saved pencil brings them back.
        int custom = editor.mCustomColor;
        int paletteY = editor.mColorPalette_Y;
        click(popup, R.id.doodlebrush_panel_save_brush_list);
        // The restart shows that saved brushes live beyond the activity.
        controller.pause().stop().destroy();

        openFromNotebookScreen();
        doodleMode();
        popup = brushPopup();
        click(popup, R.id.doodlebrush_popup_color_button);
        ListView library = (ListView) popup.findViewById(R.id.view_only_for_free_ink_brush_list);
        // Rows come in save order: the marker, then the pencil.
        assertEquals(2, library.getAdapter().getCount());
        assertEquals(editor.mDefaultColorCodes[8] & 0xFFFFFF, ink(library.getAdapter().getView(0, null, library)) & 0xFFFFFF);
        assertEquals(custom & 0xFFFFFF, ink(library.getAdapter().getView(1, null, library)) & 0xFFFFFF);
        // a tap on a row picks its brush
        library.getAdapter().getView(1, null, library).performClick();
        assertEquals(custom, editor.mEditorUiUtility.getDoodlePaint().getColor() | 0xFF000000);
        assertEquals(paletteY, editor.attrs.get(editor.mCurAttrIndex).penSettings.paletteY);
        library.getAdapter().getView(0, null, library).performClick();
        // 15 is the code the marker gives in the brush test.
        assertEquals(15, editor.mEditorUiUtility.getDoodleTool());
        assertEquals(editor.mDefaultColorCodes[8] & 0xFFFFFF, editor.mEditorUiUtility.getDoodlePaint().getColor() & 0xFFFFFF);
        assertEquals(width, editor.mEditorUiUtility.getDoodlePaint().getStrokeWidth(), 0.01f);

        // ten fill the library: the save button goes and saves no more
        for (int i = 2; i <= 10; i++) {
            click(popup, R.id.doodlebrush_panel_save_brush_list);
        }
        assertEquals(10, library.getAdapter().getCount());
        // A full library makes the save button INVISIBLE.
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.doodlebrush_panel_save_brush_list).getVisibility());
    }

    @Test
    public void eachButtonOfTheKeyboardDoodleAndInsertBarsKeepsItsSizeAndEachBarScrollsToItsLast() throws Exception {
        openFromNotebookScreen();
        // the bar the editor opens with: Menu opens the menu
        swipeToAndTap(8, "mKeyboardFuncs", R.id.id_7f1100ca);
        assertTrue(editor.mMenuPopupWindow.isShowing());
        editor.mMenuPopupWindow.dismiss();
        doodleMode();
        // In doodle mode the row has 12 buttons.
        swipeToAndTap(12, "mDoodleFuncs", R.id.id_7f1100c3);
        assertTrue(editor.mMenuPopupWindow.isShowing());
        editor.mMenuPopupWindow.dismiss();
        // a picture inserted and selected: Crop opens the crop screen
        File picture = new File(context.getCacheDir(), "picture.png");
        writePicture(picture);
        // A picture from slot 1 is inserted and selected, so the insert bar shows; its last button
        // must start an activity for result with request code 11.
        insertAnswered(1, new Intent().setData(Uri.fromFile(picture)));
        swipeToAndTap(4, "mInsertFuncs", R.id.id_7f1100d6);
        assertEquals(11, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }

    /** Checks that each of the bar's buttons has its size on one line, swipes the bar to its last button and taps it. */
    private void swipeToAndTap(int buttons, String barField, int lastId) {
        View bar = ReflectionHelpers.getField(editor, barField);
        View last = bar.findViewById(lastId);
        // The buttons are counted in the last button's parent row.
        android.view.ViewGroup row = (android.view.ViewGroup) last.getParent();
        assertEquals(buttons, row.getChildCount());
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView button = (TextView) row.getChildAt(i);
            // Each button must be at least its minimum width with its label on one line; the
            // failure message names the button.
            assertTrue(button.getText().toString(), button.getWidth() >= button.getMinimumWidth() && button.getLineCount() == 1);
        }
        // swipes to the left bring the last button into view, whole
        float[] at = centre(bar);
        // 10 px inside each edge, so every point stays on the bar.
        float half = bar.getWidth() / 2f - 10;
        for (int i = 0; i < 5; i++) {
            // Each swipe goes from near the right edge, 20 px left, then to near the left edge and
            // up there; five of them move the bar by up to five widths less 20 px each.
            touch(MotionEvent.TOOL_TYPE_FINGER, at[0] + half, at[1], at[0] + half - 20, at[1], at[0] - half, at[1], at[0] - half, at[1]);
        }
        android.graphics.Rect seen = new android.graphics.Rect();
        // Visible and as wide as the button: the last button is in view whole.
        assertTrue(last.getGlobalVisibleRect(seen) && seen.width() == last.getWidth());
        float[] tap = centre(last);
        // Two points, a DOWN and an UP at the centre, make a tap.
        touch(MotionEvent.TOOL_TYPE_FINGER, tap[0], tap[1], tap[0], tap[1]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anInsertedPictureShowsOnThePageAndInTheSharedJpeg() throws Exception {
        openFromNotebookScreen();
        File picture = new File(context.getCacheDir(), "picture.png");
        writePicture(picture);
        insertAnswered(1, new Intent().setData(Uri.fromFile(picture)));
        // the picture is put in the middle of the view's width, at its top
        DoodleView view = editor.mEditorUiUtility.getPageEditor().getDoodleView();
        // The doodle view is drawn into a bitmap of its own size to read what the screen shows.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(screen));
        // At the view's horizontal centre, 15 px down, inside the 30 px tall picture.
        assertEquals(Color.BLUE, screen.getPixel(view.getWidth() / 2, 15));

        click(menu(), R.id.view_btn_page_share);
        EditorActivity.mShareToDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Uri jpeg = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeFile(jpeg.getPath());
        // y is scaled from view to JPEG width: a view 800 wide and a JPEG 1600 wide give y 30.
        int pixel = shared.getPixel(shared.getWidth() / 2, 15 * shared.getWidth() / view.getWidth());
        // JPEG is lossy, so channel ranges are checked instead of exact blue.
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 60);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGalleryFileThatIsNoPictureInsertsNothingAndTheEditorGoesOn() throws Exception {
        openFromNotebookScreen();
        int mode = editor.mEditorUiUtility.getInputMode();
        File notes = new File(context.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("no picture here".getBytes("UTF-8"));
        }
        // A text file given as a picture must insert nothing, keep the input mode and the page's
        // changed flag, and leave the activity open.
        insertAnswered(1, new Intent().setData(Uri.fromFile(notes)));
        assertEquals(0, pictures());
        assertEquals(mode, editor.mEditorUiUtility.getInputMode());
        assertFalse(editor.mEditorUiUtility.getPageEditor().isDoodleModified());
        assertFalse(editor.isFinishing());
    }

    /** A photos app that lists a picture but cannot hand it over, as when it is offline. */
    public static class UnreadablePhotos extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with a display name, so the file looks listed.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] { "_display_name" });
            cursor.addRow(new Object[] { "beach.jpg" });
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPhotoThatCannotBeFetchedInsertsNothingAndSaysSo() {
        // Registers the provider under the authority of the uri given below.
        Robolectric.setupContentProvider(UnreadablePhotos.class, "com.google.android.apps.photos.content");
        openFromNotebookScreen();
        insertAnswered(1, new Intent().setData(Uri.parse("content://com.google.android.apps.photos.content/1")));
        // The failure is reported with the download_image_fail toast.
        assertEquals(context.getString(R.string.download_image_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pictures());
        assertFalse(editor.mEditorUiUtility.getPageEditor().isDoodleModified());
    }

    @Test
    public void aPageKeepsItsSizeAfterADrawingIsSaved() {
        openFromNotebookScreen();
        // Page width and scale are read before drawing and must match exactly, delta 0, after the
        // saved reopen.
        int width = editor.getNotePage().getPageWidth();
        float scale = editor.mEditorUiUtility.getPageEditor().getScaleX();
        doodleMode();
        stroke(20, 20, 200, 40);
        controller.pause().stop().destroy();

        openFromNotebookScreen();
        assertEquals(width, editor.getNotePage().getPageWidth());
        assertEquals(scale, editor.mEditorUiUtility.getPageEditor().getScaleX(), 0f);
    }

    @Test
    public void theBottomBarStaysWhileNoKeyboardIsUp() {
        openFromNotebookScreen();
        // The bottom bar must show in keyboard mode and in doodle mode.
        assertTrue(editor.findViewById(R.id.bottombuttonpart).isShown());
        doodleMode();
        assertTrue(editor.findViewById(R.id.bottombuttonpart).isShown());
        controller.pause().stop().destroy();
        openFromNotebookScreen();
        // The reopened editor starts in mode 2, the mode it was left in.
        assertEquals(2, editor.mEditorUiUtility.getInputMode());
        assertTrue(editor.findViewById(R.id.bottombuttonpart).isShown());
    }

    @Test
    public void theMenuKeyOpensTheMenuPopup() {
        openFromNotebookScreen();
        View decor = editor.getWindow().getDecorView();
        // A full MENU key press, down then up, through the decor view.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
        assertNotNull(editor.mMenuPopupWindow);
        assertTrue(editor.mMenuPopupWindow.isShowing());
    }

    @Test
    public void readOnlyModeIsLeftFromTheMenuOfItsBar() {
        openFromNotebookScreen();
        click(menu(), R.id.view_btn_reading_mode);
        // The reading-mode entry must switch to mode 4; its own bar then has another menu button.
        assertEquals(4, editor.mEditorUiUtility.getInputMode());
        click(editor.getWindow().getDecorView(), R.id.editor_mainmenubtns_menuBtn);
        // mMenuReadonlyView is a private field: the menu of the reading mode, whose entry must
        // return to mode 0.
        click(ReflectionHelpers.<View>getField(editor, "mMenuReadonlyView"), R.id.view_btn_reading_mode);
        assertEquals(0, editor.mEditorUiUtility.getInputMode());
    }

    @Test
    public void typingPastThePagesEndGoesOnOnANewPage() {
        openFromNotebookScreen();
        android.view.inputmethod.InputConnection input = text().onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        // Each commit adds one line; typing stops once the lines would pass the page's editor
        // height.
        while (text().getLineCount() * text().getLineHeight() <= text().getEditorPageHeight()) {
            input.commitText("line\n", 1);
        }
        idle();
        // Overflowing must add a third page and open it at index 1, right after the full page.
        assertEquals(3, book.getPageCount());
        assertEquals(book.getPageIdAt(1), editor.getNotePage().getPageId());
        // the paging progress goes and the new page takes the typing
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(text().isFocused());
        text().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("next", 1);
        assertEquals("next", text().getText().toString());
        // the full page, opened again, adds no page; its text fills it down to its foot, in a layer
        // as tall as the page and not scrolled inside it, where the drawing has it
        click(editor.getWindow().getDecorView(), R.id.btn_pre_page);
        assertEquals(3, book.getPageCount());
        int height = editor.getNotePage().getPageHeight();
        // The text's parent is as tall as the page, and the text is not scrolled within it.
        assertEquals(height, ((View) text().getParent()).getHeight());
        assertEquals(0, text().getScrollY());
        // The text must reach past 95 percent of the page height.
        assertTrue(text().getLayout().getLineBottom(text().getLineCount() - 2) > height * 0.95);
    }

    @Test
    public void aCallMemoFromAnotherAppMakesTheCallMemoNotebookThenAddsToIt() {
        Intent memo = new Intent("com.teltario.supernote.PHONE_MEMO_ACTION");
        // The action must resolve to EditorActivity, exported so other apps can start it.
        android.content.pm.ActivityInfo entry = context.getPackageManager().resolveActivity(memo, 0).activityInfo;
        assertEquals(EditorActivity.class.getName(), entry.name);
        assertTrue(entry.exported);
        controller = startEditor(new Intent(memo).setClassName(context, entry.name));
        NoteBook memos = controller.get().getNoteBook();
        assertEquals(context.getString(R.string.call_memo_name), memos.getTitle());
        // The first memo creates a book titled call_memo_name with one page.
        assertEquals(1, memos.getPageCount());
        controller.pause().stop().destroy();

        controller = startEditor(new Intent(memo).setClassName(context, entry.name));
        assertEquals(memos.getBookId(), controller.get().getNoteBook().getBookId());
        // The second memo adds a page to the same book; the bookcase holds it and setUp's book, 2
        // in all.
        assertEquals(2, BookCase.getInstance(context).getNoteBook(memos.getBookId()).getPageCount());
        assertEquals(2, BookCase.getInstance(context).getBookCount());
    }

    /** A touch made by the tool at window points: down at the first, moves, up at the last. */
    private void touch(int toolType, float... xy) {
        // A finger or stylus tool type, so the editor can tell them apart.
        MotionEvent.PointerProperties tool = new MotionEvent.PointerProperties();
        tool.toolType = toolType;
        tool.id = 0;
        long t = SystemClock.uptimeMillis();
        // The array holds x, y pairs in window coordinates. The first is DOWN, the last UP, the
        // rest MOVE; a single pair would give only a DOWN, so callers pass at least two.
        for (int i = 0; i < xy.length; i += 2) {
            MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
            at.x = xy[i];
            at.y = xy[i + 1];
            at.pressure = 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Sent through the decor view, so window hit testing picks the view. Event time t + i;
            // one pointer, screen-touch source.
            editor.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 1,
                    new MotionEvent.PointerProperties[] { tool }, new MotionEvent.PointerCoords[] { at }, 0, 0, 1, 1, 0, 0,
                    InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
        idle();
    }

    /**
     * Centre in window coordinates, the ones touch() takes.
     */
    private float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
    }

    @Test
    public void withStylusOnlyAFingerNeitherDrawsNorPressesTheBottomBar() {
        // a device with a pen
        shadowOf(context.getSystemService(InputManager.class)).addInputDevice(
                InputDeviceBuilder.newBuilder().setId(7).setSources(InputDevice.SOURCE_STYLUS).build());
        openFromNotebookScreen();
        doodleMode();
        click(menu(), R.id.view_btn_stylus_pen);
        assertTrue(editor.mEditorUiUtility.isStylusInputOnly());

        float[] page = centre(editor.mEditorUiUtility.getPageEditor().getDoodleView());
        // With stylus-only on, a finger stroke must leave nothing to undo, while the same stroke
        // by stylus must draw.
        touch(MotionEvent.TOOL_TYPE_FINGER, page[0] - 50, page[1], page[0], page[1] + 10, page[0] + 50, page[1]);
        assertFalse(editor.mEditorUiUtility.canDoodleUndo());
        touch(MotionEvent.TOOL_TYPE_STYLUS, page[0] - 50, page[1], page[0], page[1] + 10, page[0] + 50, page[1]);
        assertTrue(editor.mEditorUiUtility.canDoodleUndo());

        // the bottom bar of the doodle mode
        float[] next = centre(ReflectionHelpers.<View>getField(editor, "mDoodleButtons").findViewById(R.id.btn_next_page));
        // Only a stylus tap may turn the page from the doodle bar's next button.
        touch(MotionEvent.TOOL_TYPE_FINGER, next[0], next[1], next[0], next[1]);
        assertEquals(book.getPageIdAt(0), editor.getNotePage().getPageId());
        touch(MotionEvent.TOOL_TYPE_STYLUS, next[0], next[1], next[0], next[1]);
        assertEquals(book.getPageIdAt(1), editor.getNotePage().getPageId());
    }

    @Test
    public void leavingTheEditorReleasesTheScreenLock() {
        openFromNotebookScreen();
        float[] page = centre(editor.mEditorUiUtility.getPageEditor().getDoodleView());
        touch(MotionEvent.TOOL_TYPE_FINGER, page[0], page[1], page[0], page[1]);
        // a minute on, the touch keeps the screen on for five more minutes
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.pause();
        // Pausing alone must release the lock.
        assertFalse(lock.isHeld());
    }

    @Test
    public void theKeyboardBarsUndoAndRedoTakeTextChangesBackInOrder() {
        openFromNotebookScreen();
        View bar = ReflectionHelpers.getField(editor, "mKeyboardFuncs");
        android.view.inputmethod.InputConnection keyboard = text().onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        keyboard.commitText("one", 1);
        keyboard.commitText(" two", 1);
        text().setSelection(0, 3);
        // Replacing the selection "one" with "1" gives "1 two".
        keyboard.commitText("1", 1);
        assertEquals("1 two", text().getText().toString());

        // Undo goes back one change at a time: "one two", then "one"; redo brings back "one two".
        click(bar, R.id.editorDoodleMode_doodleUndoBtn);
        assertEquals("one two", text().getText().toString());
        click(bar, R.id.editorDoodleMode_doodleUndoBtn);
        assertEquals("one", text().getText().toString());
        click(bar, R.id.editorDoodleMode_doodleRedoBtn);
        assertEquals("one two", text().getText().toString());
        // a new change drops what was left to redo
        keyboard.commitText("!", 1);
        click(bar, R.id.editorDoodleMode_doodleRedoBtn);
        // After a new commit, redo must change nothing.
        assertEquals("one two!", text().getText().toString());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void eachPensPaletteColourAndPositionComeBackAfterARestart() {
        open(book.getPageIdAt(0));
        // The pen at attrs index 3 gets a palette colour, colorIndex 100 and a palette position.
        PenSettings pen = editor.attrs.get(3).penSettings;
        pen.color = 0xFF123456;
        pen.colorIndex = 100;
        pen.paletteX = 17;
        pen.paletteY = 23;
        controller.pause().stop().destroy();

        open(book.getPageIdAt(0));
        pen = editor.attrs.get(3).penSettings;
        assertEquals(0xFF123456, pen.color);
        assertEquals(100, pen.colorIndex);
        assertEquals(17, pen.paletteX);
        assertEquals(23, pen.paletteY);
        // SetCurAttr(3) must load that pen into the editor's palette fields.
        editor.SetCurAttr(3);
        assertTrue(editor.mIsPalette);
        assertEquals(17, editor.mColorPalette_X);
        assertEquals(0xFF123456, editor.mCustomColor);
    }

    @Test
    public void pageNavigationStopsAtTheFirstAndLastPage() {
        open(book.getPageIdAt(1));
        // Page 1 is the last page, so next must stay and show last_page_already.
        editor.nextPage();
        assertEquals(book.getPageIdAt(1), editor.getNotePage().getPageId());
        assertEquals(context.getString(R.string.last_page_already), ShadowToast.getTextOfLatestToast());
        // The reload jumps to the first page without using the navigation buttons.
        editor.reloadPage(book.getPageIdAt(0), true);
        editor.prevPage();
        assertEquals(book.getPageIdAt(0), editor.getNotePage().getPageId());
        // ShadowToast keeps reporting the old toast when no new one follows, so this needs another
        // toast after the last-page one.
        assertFalse(context.getString(R.string.last_page_already).equals(ShadowToast.getTextOfLatestToast()));
    }
}

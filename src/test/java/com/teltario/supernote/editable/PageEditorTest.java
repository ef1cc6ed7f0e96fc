package com.teltario.supernote.editable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;

import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.NoteProvider;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.editable.noteitem.NoteHandWriteItem;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;
import com.teltario.supernote.editable.noteitem.NoteTimestampItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The page editor's text and drawing, as they are saved to a page and loaded back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageEditorTest {
    Activity activity;
    NotePage page;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(NoteProvider.class, "com.teltario.supernote.NoteProvider");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new NotePage(activity, 1L);
    }

    PageEditor newEditor() {
        PageEditor editor = new PageEditor(activity);
        editor.mViewWidth = 400;
        editor.mViewHeight = 600;
        editor.mDoodleView.setVisibleSize(400, 600);
        editor.mDoodleView.layout(0, 0, 400, 600);
        assertTrue(editor.loadPage(page));
        return editor;
    }

    void draw(PageEditor editor, float... xy) {
        long t = SystemClock.uptimeMillis();
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(6);
        editor.mDoodleView.setDoodleTool(0, paint);
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            editor.mDoodleView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0));
        }
    }

    static CharSequence item(NoteItem item) {
        SpannableString s = new SpannableString(NoteItemHolder.OBJ);
        s.setSpan(item, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    @Test
    public void textItemsAndDrawingSavedToThePageLoadBackEqual() {
        PageEditor editor = newEditor();
        editor.insertText("Meeting at ");
        editor.addItemToEditText(item(new NoteTimestampItem(1700000000000L)));
        editor.insertText(" with ");
        ArrayList<NoteHandWriteItem.PathInfo> strokes = new ArrayList<NoteHandWriteItem.PathInfo>();
        strokes.add(new NoteHandWriteItem.PathInfo(new float[] { 0, 0, 20, 30, 40, 5 }));
        editor.addItemToEditText(item(new NoteHandWriteItem(strokes, Color.BLUE, 3)));
        draw(editor, 50, 50, 120, 90, 200, 60);
        assertTrue(editor.isEditTextModified());
        assertTrue(editor.isDoodleModified());
        page.setItems(editor.getNoteItem(), editor.getDoodleItem(page));
        editor.cleanEdited(true);
        assertFalse(editor.isEditTextModified() || editor.isDoodleModified());

        PageEditor reloaded = newEditor();
        Editable text = reloaded.getNoteEditText().getText();
        assertEquals("Meeting at " + NoteItemHolder.OBJ + " with " + NoteItemHolder.OBJ, text.toString());
        NoteTimestampItem stamp = text.getSpans(0, text.length(), NoteTimestampItem.class)[0];
        assertEquals(1700000000000L, stamp.getTimestamp());
        assertEquals(11, text.getSpanStart(stamp));
        NoteHandWriteItem word = text.getSpans(0, text.length(), NoteHandWriteItem.class)[0];
        assertEquals(18, text.getSpanStart(word));
        assertEquals(Color.BLUE, word.getColor());
        assertArrayEquals(new float[] { 0, 0, 20, 30, 40, 5 }, word.getPaths().get(0).getPoints(), 0);
        // each object shows as a picture
        assertEquals(2, text.getSpans(0, text.length(), DrawableSpan.class).length);
        DoodleItem.SerDrawInfo stroke = reloaded.getDoodleItem(page).getDrawInfos().getFirst();
        assertEquals(1, reloaded.getDoodleItem(page).getDrawInfos().size());
        assertEquals(Color.RED, stroke.getColor());
        assertArrayEquals(editor.getDoodleItem(page).getDrawInfos().getFirst().getPoints(), stroke.getPoints());
        assertFalse(reloaded.isEditTextModified() || reloaded.isDoodleModified());
    }

    @Test
    public void holdersOfOtherTypesAndAttachedFilesAreKept() {
        ArrayList<NoteItem> field = new ArrayList<NoteItem>(Arrays.asList(new NoteStringItem("Agenda")));
        ArrayList<NoteItemHolder> holders = new ArrayList<NoteItemHolder>();
        holders.add(new NoteItemHolder(field, (short) 2));
        page.setItems(holders, null);
        PageEditor editor = newEditor();
        SpannableString file = new SpannableString("voice.3gp");
        file.setSpan(new NoteStringItem("voice.3gp"), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editor.addItemToEditText(file);

        ArrayList<NoteItemHolder> saved = editor.getNoteItem();
        assertEquals(0, saved.get(0).getType());
        assertEquals(2, saved.get(1).getType());
        assertEquals("Agenda", saved.get(1).getItemList().get(0).getText());
        assertTrue(editor.getPageUsedFileList().contains("voice.3gp"));
        editor.getNoteEditText().getText().clear();
        assertFalse(editor.getPageUsedFileList().contains("voice.3gp"));
    }

    @Test
    public void colourAndBoldApplyToSelectionAndToTypedText() {
        PageEditor editor = newEditor();
        final int[] told = { 0, -1 };
        editor.mColorChangeListener = new PageEditor.onEditorColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                told[0] = color;
            }
        };
        editor.mBoldChangeListener = new PageEditor.onEditorBoldChangeListener() {
            @Override
            public void onBoldChange(int boldMode) {
                told[1] = boldMode;
            }
        };
        NoteEditText text = editor.getNoteEditText();
        editor.insertText("red words");
        text.setSelection(0, 3);
        text.changeTextColor(Color.RED);
        text.changeTextStyle(Typeface.BOLD);
        Editable e = text.getText();
        ForegroundColorSpan red = e.getSpans(0, 3, ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals(3, e.getSpanEnd(red));
        assertEquals(Typeface.BOLD, e.getSpans(0, 3, StyleSpan.class)[0].getStyle());
        assertEquals(0, e.getSpans(4, 9, ForegroundColorSpan.class).length);

        // the cursor after red bold text takes its colour and style, and so does text typed there
        text.setSelection(2);
        assertEquals(Color.RED, told[0]);
        assertEquals(Typeface.BOLD, told[1]);
        editor.insertText("X");
        assertEquals(Color.RED, e.getSpans(2, 3, ForegroundColorSpan.class)[0].getForegroundColor());

        // part of a coloured run made black again leaves the rest coloured
        text.setSelection(0, 1);
        text.changeTextColor(Color.BLACK);
        text.setSelection(1, 1);
        assertEquals(Color.BLACK, told[0]);
        assertEquals(Color.RED, e.getSpans(1, 2, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void textChangesUndoAndRedoInOrder() {
        PageEditor editor = newEditor();
        final boolean[] can = { false, false };
        editor.mUndoStackAvailableListener = new PageEditor.onUndoStackAvailableListener() {
            public void onNoteUndoStackAvailableChange(boolean isAvailable) {
                can[0] = isAvailable;
            }

            public void onDoodleUndoStackAvailableChange(boolean isAvailable) {
            }

            public void onBoxUndoStackAvailableChange(boolean isAvailable) {
            }
        };
        editor.mRedoStackAvailableListener = new PageEditor.onRedoStackAvailableListener() {
            public void onNoteRedoStackAvailableChange(boolean isAvailable) {
                can[1] = isAvailable;
            }

            public void onDoodleRedoStackAvailableChange(boolean isAvailable) {
            }

            public void onBoxRedoStackAvailableChange(boolean isAvailable) {
            }
        };
        NoteEditText text = editor.getNoteEditText();
        editor.insertText("one");
        editor.insertText(" two");
        text.setSelection(0, 3);
        editor.insertText("1");
        assertEquals("1 two", text.getText().toString());
        assertTrue(can[0]);

        text.undo();
        assertEquals("one two", text.getText().toString());
        text.undo();
        assertEquals("one", text.getText().toString());
        assertTrue(can[1]);
        text.redo();
        assertEquals("one two", text.getText().toString());

        // a new change drops what was left to redo
        editor.insertText("!");
        assertFalse(text.canRedo());
        assertFalse(can[1]);
        text.clearUndoRedoStack();
        assertFalse(can[0]);
        text.undo();
        assertEquals("one two!", text.getText().toString());
    }
}

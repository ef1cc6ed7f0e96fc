/*
 * Builds page editors over one NotePage with id 1 and checks what getNoteItem and
 * getPageUsedFileList report after loading and editing. setUp registers the provider, starts an
 * activity and makes the page. newEditor sizes the editor by hand, as the doodle tests do, and
 * asserts that loadPage accepts the page, so a test starts from whatever holders it stored on the
 * page before.
 */
package com.teltario.supernote.editable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;

import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.NoteProvider;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;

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

    @Test
    public void holdersOfOtherTypesAndAttachedFilesAreKept() {
        ArrayList<NoteItem> field = new ArrayList<NoteItem>(Arrays.asList(new NoteStringItem("Agenda")));
        ArrayList<NoteItemHolder> holders = new ArrayList<NoteItemHolder>();
        // One holder of type 2 with the text Agenda. After saving it must come back second, after
        // the editor's own type-0 holder, with its text unchanged.
        holders.add(new NoteItemHolder(field, (short) 2));
        page.setItems(holders, null);
        PageEditor editor = newEditor();
        SpannableString file = new SpannableString("voice.3gp");
        // A NoteStringItem span over all nine characters marks voice.3gp as an attached file name,
        // and adding it to the edit text puts the name in the page's used files.
        file.setSpan(new NoteStringItem("voice.3gp"), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editor.addItemToEditText(file);

        ArrayList<NoteItemHolder> saved = editor.getNoteItem();
        assertEquals(0, saved.get(0).getType());
        assertEquals(2, saved.get(1).getType());
        assertEquals("Agenda", saved.get(1).getItemList().get(0).getText());
        assertTrue(editor.getPageUsedFileList().contains("voice.3gp"));
        // Clearing the text removes the span, and with it the name from the used-file list, so the
        // list follows the text's current content.
        editor.getNoteEditText().getText().clear();
        assertFalse(editor.getPageUsedFileList().contains("voice.3gp"));
    }
}

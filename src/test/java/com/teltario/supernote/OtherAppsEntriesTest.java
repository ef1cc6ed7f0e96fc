/*
 * Tests, under Robolectric, the activities that other apps start directly: the notebook screen
 * reached through a kept read-later link, the memo preview, and the page import. Each test builds
 * its books first and builds or captures an intent. It passes the intent through sent(), which
 * checks that the manifest routes it to the expected exported activity. It then builds that
 * activity from the intent and asserts what the activity starts, shows, stores or finishes. setUp
 * gives every test a new context from freshProcess() before anything else runs.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.picker.NoteBookPickerActivity;
import com.teltario.supernote.textsearch.TextSearchActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The app's entries that other apps start: the link a read-later app keeps for a page, the call
 * memo preview and the import of pages another app prepared.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsEntriesTest {
    /**
     * Application context from freshProcess(), used to resolve intents, name activity classes,
     * read string resources and reach the cache folder.
     */
    private Context context;

    @Before
    public void setUp() {
        // Runs before each test, so no test reuses the context of the one before it.
        context = freshProcess();
        skipEditorTips();
    }

    /** The intent as another app sends it, checked to reach this activity of the manifest. */
    private Intent sent(Intent intent, Class<? extends Activity> screen) {
        // resolveActivity with flags 0 returns the manifest entry Android would choose for this
        // intent, or null when none matches; a null makes the chained activityInfo read throw,
        // which fails the test.
        ActivityInfo entry = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(screen.getName(), entry.name);
        // Another app's intent can reach an activity only when it is exported, so a matching but
        // unexported entry still fails here.
        assertTrue(entry.exported);
        // The same intent is returned so that callers can wrap sent() around the intent they go on
        // to use.
        return intent;
    }

    @Test
    public void theEditorsReadLaterLinkOpensThePageFromTheNotebookScreen() {
        // Two pages, so the next-page click lands on index 1, and that page id is what the kept
        // link must carry.
        NoteBook book = addBook("Later", 2);
        EditorActivity editor = openFirstBook(start()).get();
        editor.findViewById(R.id.btn_next_page).performClick();
        idle();
        // The click on id_7f1100ca has to come first, because the next line looks up the
        // read-later button in mMenuPopupWindow's content view.
        editor.findViewById(R.id.id_7f1100ca).performClick();
        editor.mMenuPopupWindow.getContentView().findViewById(R.id.view_btn_readlater).performClick();
        idle();

        // getNextStartedActivity returns what the editor passed to startActivity; its action and
        // extras are what the read-later app would receive.
        Intent handed = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.teltario.readlater.action.ADD", handed.getAction());
        assertEquals("Later", handed.getStringExtra("extra_later_title"));
        // Only a non-empty image byte array is required here, not any particular picture.
        assertTrue(handed.getByteArrayExtra("extra_later_image").length > 0);
        // the read-later app opens the link it kept
        Intent link = sent(handed.getParcelableExtra("extra_later_intent"), NoteBookPickerActivity.class);
        // setup() runs create, start and resume; the picker reacts to the link by starting the
        // editor, which is read back after idle().
        NoteBookPickerActivity picker = Robolectric.buildActivity(NoteBookPickerActivity.class, link).setup().get();
        idle();
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), open.getComponent().getClassName());
        // getBookId() returns a boxed Long, so longValue() unboxes it to compare with
        // getLongExtra's primitive; 0 is only the fallback for a missing extra.
        assertEquals(book.getBookId().longValue(), open.getLongExtra("BookId", 0));
        // Index 1 is the page reached by the next-page click, so the link must carry the page in
        // view and not the book's first page.
        assertEquals(book.getPageIdAt(1), open.getLongExtra("PageId", 0));
    }

    /** Whether any pixel differs from the page colour at the top left corner. */
    private static boolean inked(Bitmap bitmap) {
        // Compares each pixel, column by column, with the one at (0, 0) and stops at the first
        // difference; a bitmap of a single colour is scanned in full and yields false, and so does
        // a 1x1 bitmap.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != bitmap.getPixel(0, 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMemoPreviewShowsThePageAndATapOpensItInTheEditor() {
        // newBook gives a first page that holds text; the NATIVE graphics mode on this test lets
        // the preview bitmap hold real pixels for inked() to find.
        NoteBook book = TextSearchActivityTest.newBook(context, "Calls", "call back at six");
        // An explicit intent naming MemoPreviewActivity by class, with the book and page ids as
        // long extras.
        Intent memo = sent(new Intent().setClassName(context, MemoPreviewActivity.class.getName())
                .putExtra("BookId", book.getBookId().longValue()).putExtra("PageId", book.getPageIdAt(0)), MemoPreviewActivity.class);
        MemoPreviewActivity preview = Robolectric.buildActivity(MemoPreviewActivity.class, memo).setup().get();
        assertEquals("Calls", preview.getTitle().toString());
        ImageView image = (ImageView) preview.findViewById(R.id.memo_preview_image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The shown bitmap is half the page width with integer division; a page 1001 px wide gives
        // 500.
        assertEquals(book.getNotePage(book.getPageIdAt(0)).getPageWidth() / 2, shown.getWidth());
        // the page's text over its colour
        assertTrue(inked(shown));

        // A single tap both finishes the preview and starts the editor on the memo's page.
        image.performClick();
        assertTrue(preview.isFinishing());
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), open.getComponent().getClassName());
        // startEditor builds the editor from the preview's intent; after this the editor already
        // shows the memo's page, which the second preview below depends on.
        EditorActivity editor = startEditor(open).get();
        assertEquals(book.getPageIdAt(0), editor.getNotePage().getPageId());

        // a preview of the page the editor shows only closes on a tap
        preview = Robolectric.buildActivity(MemoPreviewActivity.class, memo).setup().get();
        // The same memo now names the page the editor shows, so the tap only finishes the preview
        // and starts nothing.
        preview.findViewById(R.id.memo_preview_image).performClick();
        assertTrue(preview.isFinishing());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void theMemoPreviewOfAMissingPageSaysSoAndCloses() {
        // One page only, and the memo then names page id 1, which the test expects the book not to
        // hold.
        NoteBook book = addBook("Calls", 1);
        Intent memo = new Intent().setClassName(context, MemoPreviewActivity.class.getName())
                .putExtra("BookId", book.getBookId().longValue()).putExtra("PageId", 1L);
        MemoPreviewActivity preview = Robolectric.buildActivity(MemoPreviewActivity.class, sent(memo, MemoPreviewActivity.class)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.string_7f0b013c), shadowOf(dialog).getMessage().toString());
        // The positive button closes the dialog and also finishes the preview; both are checked
        // after idle().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void pagesAnotherAppPreparedLandInTheNotebook() throws Exception {
        // One existing page, so one imported page brings the count to 2 and sits at index 1.
        NoteBook book = addBook("Casts", 1);
        // a page in the app's format, in the other app's folder
        NoteBook other = TextSearchActivityTest.newBook(context, "Other", "cast notes");
        // This second book only supplies page files in the app's own format; its page folder is
        // copied below.
        NotePage made = other.getNotePage(other.getPageIdAt(0));
        File folder = new File(context.getCacheDir(), "cast");
        folder.mkdirs();
        // Copies each entry of the page folder flat into the "cast" folder, which stands as the
        // other app's folder.
        for (File file : new File(made.getFilePath()).listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        // The pages extra is a String array of folder paths; here it holds the one prepared
        // folder.
        Intent cast = sent(new Intent().setClassName(context, MyBitCastImportActivity.class.getName())
                .putExtra("BookId", book.getBookId().longValue()).putExtra("pages", new String[] { folder.getPath() }),
                MyBitCastImportActivity.class);
        MyBitCastImportActivity importer = Robolectric.buildActivity(MyBitCastImportActivity.class, cast).setup().get();
        idle();

        // 1 existing page plus 1 imported page gives 2, and the new page follows the existing one.
        assertEquals(2, book.getPageCount());
        // loadPage fills the shared PageManager instance; the first text of its first note item
        // must be the copied page's text.
        PageManager pages = PageManager.getInstance(context);
        pages.loadPage(book.getNotePage(book.getPageIdAt(1)));
        assertEquals("cast notes", pages.getNoteItems().get(0).getItemList().get(0).getText());
        // After the import the importer starts the notebook screen and finishes itself.
        assertEquals(NoteBookPickerActivity.class.getName(), shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(importer.isFinishing());
    }

    @Test
    public void pagesAnotherAppHandsThatAreGoneLeaveTheNotebookAsItWas() {
        NoteBook book = addBook("Casts", 1);
        // The test never creates this folder, so the importer is given a path that does not exist.
        String gone = new File(context.getCacheDir(), "cast").getPath();
        Intent cast = sent(new Intent().setClassName(context, MyBitCastImportActivity.class.getName())
                .putExtra("BookId", book.getBookId().longValue()).putExtra("pages", new String[] { gone }),
                MyBitCastImportActivity.class);
        MyBitCastImportActivity importer = Robolectric.buildActivity(MyBitCastImportActivity.class, cast).setup().get();
        idle();

        // The count stays at 1 and the importer still finishes, so a missing folder adds no page.
        assertEquals(1, book.getPageCount());
        assertTrue(importer.isFinishing());
    }
}

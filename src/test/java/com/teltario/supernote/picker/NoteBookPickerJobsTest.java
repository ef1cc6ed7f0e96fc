/*
 * Robolectric tests that drive the notebook picker the way a user would. Each test seeds books
 * with addBook, starts the screen, then clicks views, menu items, list rows and dialog buttons. It
 * then checks the grid's titles, the stored data, preferences, broadcasts and files on disk. setUp
 * gives every test a new context from freshProcess. Each test must assign the activity field
 * before calling the helpers, since they all read it. The helpers call idle after each click so
 * queued work finishes before the next assertion.
 */
package com.teltario.supernote.picker;

import static com.teltario.supernote.AppStart.addBook;
import static com.teltario.supernote.AppStart.freshProcess;
import static com.teltario.supernote.AppStart.idle;
import static com.teltario.supernote.AppStart.openFirstBook;
import static com.teltario.supernote.AppStart.skipEditorTips;
import static com.teltario.supernote.AppStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.TimestampTable;
import com.teltario.supernote.datacopy.DataCopyActivity;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;
import com.teltario.supernote.sync.SyncSetprivatePassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The jobs of the notebook screen, each started from the app's start, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteBookPickerJobsTest {
    /**
     * Context from freshProcess, used to reach the content resolver, shared preferences and
     * BookCase directly, bypassing the screen.
     */
    private Context context;
    /**
     * Screen under test. grid, fragmentDialog, selectDrawerItem and showAllPages dereference it,
     * so it must be set by start() or a controller first.
     */
    private NoteBookPickerActivity activity;

    @Before
    public void setUp() {
        // Runs before every test, so no test reuses the previous test's context.
        context = freshProcess();
    }

    private GridView grid() {
        return (GridView) activity.findViewById(R.id.notebook_grid);
    }

    /**
     * Walks the adapter in position order, so comparing the result with a list also checks the
     * grid's sort order.
     */
    private List<String> gridTitles() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid().getAdapter().getCount(); i++) {
            titles.add(((NoteBook) grid().getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private void longClickBook(int position) {
        // Calls the grid's long-click listener directly with a null view and the adapter's id for
        // that position. A second call on another position adds to the selection:
        // deletesOneAndThenSeveralNotebooks deletes both B and C after two calls.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), null, position, grid().getAdapter().getItemId(position));
    }

    private static void clickRow(ListView list, int position) {
        // Builds the row from the adapter instead of reading a laid-out child, then clicks it with
        // the adapter's id. The idle that follows lets any dialog or fragment the click posts
        // appear before the caller looks for it.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    private static AlertDialog latestDialog() {
        // The cast assumes the most recently shown dialog is a platform AlertDialog, as every
        // dialog these tests read is.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private AlertDialog fragmentDialog(String tag) {
        // A just-committed DialogFragment is not findable by tag until pending transactions run.
        // Without this, findFragmentByTag returns null and the cast chain throws.
        activity.getFragmentManager().executePendingTransactions();
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void selectDrawerItem(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void startShowsTheNotebooksAndTheDrawerSwitchesViewsWithCounts() {
        addBook("Beta", 1);
        NoteBook alpha = addBook("Alpha", 3);
        NotePage first = alpha.getPage(alpha.getPageIdAt(0));
        first.setBookmarked(true);
        ContentValues timestamp = new ContentValues();
        timestamp.put("timestamp", 1000L);
        timestamp.put("position", 0);
        timestamp.put("owner", first.getPageId());
        context.getContentResolver().insert(TimestampTable.uri, timestamp);
        // Beta is added before Alpha, yet the grid lists Alpha first, so the default order is by
        // title.
        activity = start();
        assertEquals(Arrays.asList("Alpha", "Beta"), gridTitles());

        // The home button opens the drawer, whose counters are then read: 2 books, 1 bookmarked
        // page, 1 timestamp, and 3 + 1 = 4 pages in all.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals("2", ((TextView) activity.findViewById(R.id.numView1)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.numView2)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.numView3)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.numAllPage)).getText().toString());

        selectDrawerItem(R.id.ItemView2);
        AllPageViewFragment favorites = (AllPageViewFragment) activity.getFragmentManager().findFragmentByTag("FavoritesPageFragment");
        // Only Alpha's first page is bookmarked, so the favourites view holds one entry.
        assertEquals(1, favorites.pageAdapter.getCount());
        selectDrawerItem(R.id.ItemView3);
        assertEquals(1, ((ListView) ((TimeStampViewFragment) activity.getFragmentManager()
                .findFragmentByTag("TimeStampViewFragment")).getView()).getAdapter().getCount());
        selectDrawerItem(R.id.ItemAllPage);
        // the default screen is 320 px wide and a thumbnail 120 px: two a line, so Alpha takes two lines, Beta one
        assertEquals(3, ((AllPageViewFragment) activity.getFragmentManager().findFragmentByTag("AllPageViewFragment")).pageAdapter.getCount());
        selectDrawerItem(R.id.ItemView1);
        assertEquals(Arrays.asList("Alpha", "Beta"), gridTitles());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startMakesTheMissingCoverThumbnailsOfBooksWithPages() {
        NoteBook empty = addBook("Empty", 0);
        NoteBook full = addBook("Full", 1);
        // a textured pen stroke across a 400 x 600 page at y 150, saved as the editor saves a page
        NotePage page = full.getPage(full.getPageIdAt(0));
        // The editor is hosted by a bare Activity, not the app's editor screen, because only its
        // doodle view and doodle item are needed.
        PageEditor editor = new PageEditor(Robolectric.buildActivity(Activity.class).setup().get());
        editor.getDoodleView().setVisibleSize(400, 600);
        Paint pen = new Paint();
        pen.setColor(Color.RED);
        pen.setStrokeWidth(20);
        editor.getDoodleView().setDoodleTool(12, pen);
        long t = SystemClock.uptimeMillis();
        // Eleven events: down at i = 0, up at i = 10, moves between. x runs from 40 to 40 + 10 ×
        // 32 = 360 at y 150, so the stroke spans the page's centre column x = 200.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            editor.getDoodleView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 40 + i * 32, 150, 0));
        }
        // Only the doodle is saved, with no text items, so the thumbnail shows the stroke alone.
        page.setItems(null, editor.getDoodleItem(page));
        activity = start();
        assertEquals(Arrays.asList("Empty", "Full"), gridTitles());
        // A thumb.info is written only for the book with a page. The empty book gets none, checked
        // on the next line.
        assertTrue(new File(full.getBookPath(), "thumb.info").length() > 0);
        assertFalse(new File(empty.getBookPath(), "thumb.info").exists());
        // the grid lays the thumbnail over the book's cover
        View item = grid().getAdapter().getView(1, null, grid());
        assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.cover)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.thumbnail)).getDrawable()).getBitmap());
        // the page is drawn scaled into 90% x 85% of the thumbnail past the cover margins: ink on the stroke only
        Bitmap thumb = BitmapFactory.decodeFile(new File(full.getBookPath(), "thumb.info").getPath());
        // Scale fits the 400 × 600 page into the drawable area. For a 200 × 300 thumbnail: min(200
        // × 0.9 / 400, 300 × 0.85 / 600) = min(0.45, 0.425) = 0.425, so page y 150 lands about 64
        // px below cover_page_y.
        float scale = Math.min(thumb.getWidth() * 0.9f / 400, thumb.getHeight() * 0.85f / 600);
        int x = (int) (activity.getResources().getDimension(R.dimen.cover_page_x) + 200 * scale);
        float top = activity.getResources().getDimension(R.dimen.cover_page_y);
        // Page y 150 is on the stroke and must show ink. Page y 450 is blank page, checked on the
        // next line.
        assertTrue(inked(thumb, x, (int) (top + 150 * scale)));
        assertFalse(inked(thumb, x, (int) (top + 450 * scale)));
    }

    /** Whether a pixel within 2 px of (x, y) is drawn. */
    private static boolean inked(Bitmap bitmap, int x, int y) {
        // Samples a 5 × 5 window, so rounding in the scaled coordinates cannot miss a stroke 20 px
        // wide. Alpha above 20 counts as ink.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                if (Color.alpha(bitmap.getPixel(x + dx, y + dy)) > 20) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addBookThroughDialog(String title) {
        // The add button opens a menu. Its first row opens AddNewDialogFragment, which lives in
        // the grid fragment's child fragment manager, not the activity's.
        activity.findViewById(R.id.add_book).performClick();
        clickRow((ListView) latestDialog().findViewById(R.id.MenuListView), 0);
        activity.mPageGridFragment.getChildFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ((AddNewDialogFragment) activity.mPageGridFragment.getChildFragmentManager()
                .findFragmentByTag("AddNewDialogFragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.book_name_edit)).setText(title);
        // Picking template row 1 creates the book with the title typed above.
        clickRow((ListView) dialog.findViewById(R.id.template_list), 1);
    }

    @Test
    public void addsANotebookFromTheAddBookDialogAndNamesAnUntitledOne() {
        activity = start();
        addBookThroughDialog("Diary");
        assertEquals(Arrays.asList("Diary"), gridTitles());
        NoteBook diary = (NoteBook) grid().getAdapter().getItem(0);
        // One page and book colour -1 are what a book made through this dialog gets.
        assertEquals(1, diary.getPageCount());
        assertEquals(-1, diary.getBookColor());

        // A title of spaces alone gets the default book name, which sorts after Diary here.
        addBookThroughDialog("  ");
        assertEquals(Arrays.asList("Diary", PickerUtility.getDefaultBookName(context)), gridTitles());
    }

    @Test
    public void opensANotebookInTheEditorAndTheLastEditedPageAtLaunch() {
        NoteBook book = addBook("Book", 2);
        activity = start();
        // The performItemClick id is the book id. The editor intent then carries that book and its
        // first page.
        grid().performItemClick(null, 0, book.getBookId());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(book.getBookId().longValue(), editor.getLongExtra("BookId", 0));
        assertEquals(book.getPageIdAt(0), editor.getLongExtra("PageId", 0));

        NotePage second = book.getPage(book.getPageIdAt(1));
        // Saving items on the second page makes it the one the relaunch below opens, rather than
        // the first.
        second.setItems(new ArrayList<>(), null);
        // show_folder off, exist_last_page on and the string_7f0b0107 flag on together make the
        // next launch go straight to the editor.
        context.getSharedPreferences("SuperNote", 0).edit().putBoolean(context.getString(R.string.show_folder_key), false)
                .putBoolean("exist_last_page", true).putBoolean(context.getString(R.string.string_7f0b0107), true).commit();
        // Built directly rather than through start(), so the launch path reads the preferences
        // just written.
        activity = Robolectric.buildActivity(NoteBookPickerActivity.class).setup().get();
        editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(second.getPageId(), editor.getLongExtra("PageId", 0));
    }

    @Test
    public void deletesOneAndThenSeveralNotebooks() {
        addBook("A", 1);
        addBook("B", 1);
        addBook("C", 1);
        activity = start();
        longClickBook(0);
        // The first long-click selects A alone, so only A goes.
        activity.findViewById(R.id.delete_books).performClick();
        clickOk(latestDialog());
        assertEquals(Arrays.asList("B", "C"), gridTitles());

        longClickBook(0);
        longClickBook(1);
        activity.findViewById(R.id.delete_books).performClick();
        clickOk(latestDialog());
        assertEquals(0, grid().getAdapter().getCount());
        // BookCase's count shows the books are gone from the data, not only from the grid.
        assertEquals(0, BookCase.getInstance(context).getBookCount());
    }

    @Test
    public void theHomeScreenWidgetsHearOfADeletedNotebookWhenTheScreenIsLeft() {
        addBook("A", 1);
        // Kept as a controller so the screen can be paused later. The broadcast is expected when
        // the screen is left, not when the book is deleted.
        ActivityController<NoteBookPickerActivity> controller = Robolectric.buildActivity(NoteBookPickerActivity.class).setup();
        activity = controller.get();
        idle();
        longClickBook(0);
        activity.findViewById(R.id.delete_books).performClick();
        clickOk(latestDialog());
        // The deletion is first recorded in MetaData's static set. The pause below turns it into a
        // broadcast.
        assertTrue(MetaData.SuperNoteUpdateInfoSet.containsKey(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_DELETE_BOOK));
        controller.pause();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The update is taken as the last broadcast sent, so it must be the final one before this
        // point.
        Intent update = sent.get(sent.size() - 1);
        assertEquals("com.teltario.supernote.action.SUPERNOTE_UPDATE", update.getAction());
        // manifest receivers get only broadcasts addressed to their app
        assertEquals(context.getPackageName(), update.getPackage());
    }

    @Test
    public void editsTheCoverAndTheTitle() {
        NoteBook book = addBook("Old", 1);
        activity = start();
        longClickBook(0);
        activity.findViewById(R.id.edit_books).performClick();
        activity.editCoverTitle.setText("New");
        // Picks cover tile 5 through its mask view. OK then saves both the title typed above and
        // this cover.
        activity.mEditBookCoverAdapter.getView(5, null, null).findViewById(R.id.item_mask).performClick();
        clickOk(activity.mEditBookCoverDialog);
        assertEquals(Arrays.asList("New"), gridTitles());
        assertEquals(5, book.getCoverIndex());
        // Choosing a cover also writes thumb_cover.info into the book's folder.
        assertTrue(new File(book.getBookPath(), "thumb_cover.info").exists());
    }

    private void setPassword(String password, String again) {
        // Fills both fields of whatever dialog is latest, so the caller must have just opened the
        // password-setting dialog.
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.id_7f1101a3)).setText(password);
        ((EditText) dialog.findViewById(R.id.id_7f1101a4)).setText(again);
        clickOk(dialog);
    }

    @Test
    public void locksNotebooksWithAPasswordHidesThemAndUnlocks() {
        addBook("Open", 1);
        addBook("Secret", 1);
        activity = start();
        // With no password yet, the lock item opens the dialog that sets one. A matching pair of
        // four characters closes it.
        shadowOf(activity).clickMenuItem(R.id.menu_item_lock);
        setPassword("1234", "1234");
        assertFalse(latestDialog().isShowing());

        // Position 1 is Secret, since titles sort Open before Secret. Locking it removes it from
        // the grid at once.
        longClickBook(1);
        activity.findViewById(R.id.lock_books).performClick();
        assertEquals(Arrays.asList("Open"), gridTitles());

        shadowOf(activity).clickMenuItem(R.id.menu_item_lock);
        // With a password set, the lock item asks for it instead. The same field is reused for the
        // second try, so a wrong entry leaves this dialog as the latest.
        EditText password = (EditText) latestDialog().findViewById(R.id.id_7f110195);
        password.setText("4321");
        clickOk(latestDialog());
        assertEquals(Arrays.asList("Open"), gridTitles());
        password.setText("1234");
        clickOk(latestDialog());
        assertEquals(Arrays.asList("Open", "Secret"), gridTitles());
        // while unlocked the menu item locks again
        shadowOf(activity).clickMenuItem(R.id.menu_item_lock);
        assertEquals(Arrays.asList("Open"), gridTitles());
    }

    @Test
    public void passwordMustHaveFourToSevenCharactersTypedTwice() {
        activity = start();
        // Refused: three characters, eight characters, and two entries that differ. Each leaves
        // the dialog open, and dismissing it makes the next round open a fresh one.
        for (String[] refused : new String[][] { { "123", "123" }, { "12345678", "12345678" }, { "1234", "1235" } }) {
            shadowOf(activity).clickMenuItem(R.id.menu_item_lock);
            setPassword(refused[0], refused[1]);
            assertTrue(latestDialog().isShowing());
            latestDialog().dismiss();
        }
        // After three refusals no password is marked as set.
        assertFalse(activity.mPreference.getBoolean(activity.getString(R.string.key_password), false));
        shadowOf(activity).clickMenuItem(R.id.menu_item_lock);
        // Seven characters is the longest accepted length.
        setPassword("1234567", "1234567");
        assertFalse(latestDialog().isShowing());
        assertEquals("1234567", activity.mPreference.getString(activity.getString(R.string.key_password_input), null));
    }

    @Test
    public void aPasswordTypedWithATrailingSpaceThenWithoutIsSet() {
        activity = start();
        shadowOf(activity).clickMenuItem(R.id.menu_item_lock);
        // Entries differing only by a trailing space count as matching.
        setPassword("1234 ", "1234");
        assertFalse(latestDialog().isShowing());
        assertTrue(activity.mPreference.getBoolean(activity.getString(R.string.key_password), false));
        // The stored value is compared after trim, so only its non-space characters are checked.
        assertEquals("1234", activity.mPreference.getString(activity.getString(R.string.key_password_input), null).trim());
    }

    @Test
    public void sortsTheNotebooksByTitleOrByDate() {
        addBook("Zebra", 1);
        NoteBook newer = addBook("Ant", 1);
        ContentValues dates = new ContentValues();
        dates.put("modified_date", 1000L);
        // Sets modified_date to 1000 on the row whose created_date equals Ant's book id.
        context.getContentResolver().update(BookTable.uri, dates, "created_date = ?", new String[] { newer.getBookId().toString() });
        activity = start();
        assertEquals(Arrays.asList("Ant", "Zebra"), gridTitles());
        shadowOf(activity).clickMenuItem(R.id.menu_item_sort);
        // Row 1 of the sort menu orders by date. Ant, now dated 1000, falls behind Zebra.
        clickRow((ListView) latestDialog().findViewById(R.id.MenuListView), 1);
        assertEquals(Arrays.asList("Zebra", "Ant"), gridTitles());
    }

    private AllPageViewFragment showAllPages() {
        selectDrawerItem(R.id.ItemAllPage);
        return (AllPageViewFragment) activity.getFragmentManager().findFragmentByTag("AllPageViewFragment");
    }

    private static View thumbnail(AllPageViewFragment pages, int line, int cell) {
        // line is the adapter row and cell the column within it. Each row's view holds a
        // PageGroupHolder whose cells expose their thumbnails.
        return ((PageGroupHolder) pages.pageAdapter.getView(line, null, null).getTag()).cells[cell].thumbnail;
    }

    private void chooseOption(AllPageViewFragment pages, int option) {
        // The page options button opens a menu. option picks its row, 0 copying and 1 moving in
        // the tests below.
        activity.findViewById(R.id.page_options).performClick();
        clickRow((ListView) latestDialog().findViewById(R.id.MenuListView), option);
    }

    @Test
    public void copiesSelectedPagesIntoAnotherNotebook() throws Exception {
        NoteBook from = addBook("From", 2);
        NoteBook to = addBook("To", 1);
        new File(from.getPage(from.getPageIdAt(1)).getFilePath(), "notes.info").createNewFile();
        activity = start();
        AllPageViewFragment pages = showAllPages();
        // Row 0 holds both of From's pages, two to a line, with From before To by title. Both
        // pages are selected.
        thumbnail(pages, 0, 0).performClick();
        thumbnail(pages, 0, 1).performClick();
        chooseOption(pages, 0);
        // Row 1 of the copy dialog's list is To, the target notebook.
        clickRow(fragmentDialog("CopyPageDialogFragment").getListView(), 1);
        clickOk(fragmentDialog("CopyPageDialogFragment"));
        // Copying leaves From untouched and adds both pages to To: 1 + 2 = 3.
        assertEquals(2, from.getPageCount());
        assertEquals(3, to.getPageCount());
        // The file made in From's second page reaches To's last page, so pages keep their order
        // and their folder contents.
        assertTrue(new File(to.getPage(to.getPageIdAt(2)).getFilePath(), "notes.info").exists());
    }

    @Test
    public void movesSelectedPagesIntoAnotherNotebook() {
        NoteBook from = addBook("From", 2);
        NoteBook to = addBook("To", 1);
        long moved = from.getPageIdAt(1);
        activity = start();
        AllPageViewFragment pages = showAllPages();
        // Cell 1 is From's second page. Move is option 1, and row 1 of the move dialog is To.
        thumbnail(pages, 0, 1).performClick();
        chooseOption(pages, 1);
        clickRow(fragmentDialog("MovePageDialogFragment").getListView(), 1);
        clickOk(fragmentDialog("MovePageDialogFragment"));
        assertEquals(1, from.getPageCount());
        // A moved page keeps its id. Its folder, named by that id, now sits under To's book
        // folder.
        assertEquals(moved, to.getPageIdAt(1));
        assertTrue(new File(to.getBookPath(), Long.toString(moved)).isDirectory());
    }

    @Test
    public void deletesAPageFromItsMenu() {
        NoteBook book = addBook("Book", 2);
        long kept = book.getPageIdAt(1);
        activity = start();
        AllPageViewFragment pages = showAllPages();
        // A long-click on a page opens its own menu, whose row 1 deletes that page.
        thumbnail(pages, 0, 0).performLongClick();
        clickRow((ListView) latestDialog().findViewById(R.id.longclick_menu_list), 1);
        assertEquals(Arrays.asList(kept), book.getPageIds());
    }

    @Test
    public void aPhotoCroppedBecomesTheCover() throws Exception {
        NoteBook book = addBook("Trip", 1);
        activity = start();
        longClickBook(0);
        activity.findViewById(R.id.edit_books).performClick();
        // the first tile takes a picture, here a photo: the camera writes it where it is asked to
        activity.mEditBookCoverAdapter.getView(0, null, null).findViewById(R.id.item_mask).performClick();
        // Menu row 0 asks the camera for a photo. The activity started for a result wraps the
        // capture intent in EXTRA_INTENT.
        clickRow((ListView) latestDialog().findViewById(R.id.MenuListView), 0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Intent capture = camera.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The photo is written to the EXTRA_OUTPUT path the capture intent asks for, as a camera
        // would.
        writePicture(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 300, 400);
        // The result is delivered for the wrapping intent, the one the activity actually started.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        // then the cropper cuts it and writes the cut where it is asked to
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writePicture(((Uri) crop.intent.getParcelableExtra("output")).getPath(), 150, 200);
        // The crop result carries an empty but non-null Intent, unlike the camera result.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idle();
        clickOk(activity.mEditBookCoverDialog);

        // The photo tile leaves the cover index at 1.
        assertEquals(1, book.getCoverIndex());
        // The cropped picture is saved as the book id followed by BookCover.jpg in the book's
        // folder.
        assertTrue(new File(book.getBookPath(), book.getBookId() + "BookCover.jpg").length() > 0);
        assertTrue(new File(book.getBookPath(), "thumb_cover.info").length() > 0);
    }

    private static void writePicture(String path, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A blank ARGB bitmap of the given size is enough. The tests check only that files are
            // written, not what they show. try-with-resources closes the stream even if compress
            // fails.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startCopiesTheNotebooksOfTheOldDataFolder() throws Exception {
        NoteBook book = addBook("Old", 1);
        NotePage page = book.getPage(book.getPageIdAt(0));
        ArrayList<NoteItemHolder> text = new ArrayList<NoteItemHolder>();
        // One text item, read back later from the editor to prove the page's content survived the
        // copy.
        text.add(new NoteItemHolder(new ArrayList<NoteItem>(Arrays.asList(new NoteStringItem("kept from before"))), (short) 0));
        page.setItems(text, null);
        // an earlier version kept the notebook's folder in the old data folder
        File old = new File(DataCopyActivity.sourcePath, book.getBookId().toString());
        old.getParentFile().mkdirs();
        // Moves the book's whole folder away, so the book can only come back if start copies it
        // from the old folder.
        Files.move(new File(book.getBookPath()).toPath(), old.toPath());

        // Editor tips are skipped so opening the book below lands directly in the page editor.
        skipEditorTips();
        try {
            activity = start();
        } finally {
            // the old folder is the same for every test of this process
            Files.walk(old.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        EditorActivity editor = openFirstBook(activity).get();
        assertEquals("kept from before", editor.getEditorUiUtility().getPageEditor().getNoteEditText().getText().toString());
        // The datacopy preference records that the copy has been done.
        assertTrue(context.getSharedPreferences("datacopy", Context.MODE_PRIVATE).getBoolean("datacopied", false));
    }

    @Test
    public void aFirstLockFromTheSelectionBarAsksForThePersonalPasswordThatUnlocks() {
        addBook("Open", 1);
        addBook("Secret", 1);
        activity = start();
        longClickBook(1);
        // With no password yet, locking from the selection bar hides the book at once and sends
        // the user to SyncSetprivatePassword.
        activity.findViewById(R.id.lock_books).performClick();
        assertEquals(Arrays.asList("Open"), gridTitles());
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(SyncSetprivatePassword.class.getName(), asked.getComponent().getClassName());
        // The password screen is built from the very intent the picker sent.
        SyncSetprivatePassword screen = Robolectric.buildActivity(SyncSetprivatePassword.class, asked).setup().get();
        // The first OK passes the password screen's opening dialog, after which the latest dialog
        // holds the two password fields.
        clickOk(latestDialog());
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.sync_password)).setText("1234");
        ((EditText) dialog.findViewById(R.id.sync_password_confirm)).setText("1234");
        clickOk(dialog);
        // A matching pair finishes the password screen.
        assertTrue(screen.isFinishing());

        // The password set on that screen is the one the picker's lock menu accepts to show Secret
        // again.
        shadowOf(activity).clickMenuItem(R.id.menu_item_lock);
        ((EditText) latestDialog().findViewById(R.id.id_7f110195)).setText("1234");
        clickOk(latestDialog());
        assertEquals(Arrays.asList("Open", "Secret"), gridTitles());
    }
}

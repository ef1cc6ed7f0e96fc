/*
 * Walks the settings screen and the screens that it, the notebook menu and the editor lead to.
 * Every test starts from freshProcess() and moves by clicks, building each next activity with
 * Robolectric from the intent the previous one started. Shared helpers click and then idle, find
 * preferences by their string key, and feed a finished screen's result back to the editor through
 * answer(). State crosses screens through the SuperNote shared preferences, BookCase and the
 * picker field, which openSettings() needs set before it is called.
 */
package com.teltario.supernote;

import static com.teltario.supernote.AppStart.addBook;
import static com.teltario.supernote.AppStart.addPages;
import static com.teltario.supernote.AppStart.freshProcess;
import static com.teltario.supernote.AppStart.idle;
import static com.teltario.supernote.AppStart.openFirstBook;
import static com.teltario.supernote.AppStart.skipEditorTips;
import static com.teltario.supernote.AppStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.editable.NoteEditText;
import com.teltario.supernote.editable.ContiniousLineTipsActivity;
import com.teltario.supernote.editable.NavigateTutorialActivity;
import com.teltario.supernote.picker.FavoriteActivity;
import com.teltario.supernote.picker.NoteBookPageGridFragment;
import com.teltario.supernote.picker.NoteBookPickerActivity;
import com.teltario.supernote.picker.PickerActivity;
import com.teltario.supernote.picker.TutorialIntroPageActivity;
import com.teltario.supernote.ratingus.SuperNoteDialogFragment;
import com.teltario.supernote.template.TemplateImageView;
import com.teltario.supernote.textsearch.TextSearchActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings screen and the other screens of issue 12, reached from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensFromStartTest {
    private Context context;
    /**
     * Handle on the SuperNote preferences, used only to assert what the screens write there.
     */
    private SharedPreferences preferences;
    /**
     * Assigned in each test, usually from start(); openSettings() reads it, so it must be set
     * first.
     */
    private NoteBookPickerActivity picker;

    @Before
    public void setUp() {
        context = freshProcess();
        preferences = context.getSharedPreferences("SuperNote", Context.MODE_PRIVATE);
    }

    /**
     * Clicks and then runs idle(), so callers can read the effects of the click right away.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static AlertDialog latestDialog() {
        // Returns the dialog most recently shown; the cast fails if that dialog is not an
        // AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Presses the positive button; a dialog that rejects its input can stay open afterwards, which
     * the password tests rely on.
     */
    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Scans the top-level preferences for the one whose key equals the string resource and clicks
     * the list row at the same index i, taking row and preference index to match; a key that is
     * not found ends in an AssertionError.
     */
    private void clickPreference(SettingActivity settings, int key) {
        for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++) {
            if (settings.getPreferenceScreen().getPreference(i).getKey().equals(context.getString(key))) {
                settings.getListView().performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no preference " + context.getString(key));
    }

    /**
     * Clicks the picker's settings menu item, checks that the started intent targets
     * SettingActivity, and builds that activity from the same intent.
     */
    private SettingActivity openSettings() {
        shadowOf(picker).clickMenuItem(R.id.menu_item_setting);
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search of the view tree for the first SearchView; a view that is not a ViewGroup
     * ends the loop at once, and null means none was found.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The editor's answer from the screen it started for a result. */
    private static void answer(EditorActivity editor, ShadowActivity.IntentForResult request, Activity screen) {
        // Replays the screen's result code and data into the editor under the request it made, so
        // the screen must have set its result before this call.
        shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @Test
    public void pageTurnsAndTheStartFollowTheSettings() {
        NoteBook book = addBook("Book", 2);
        picker = start();
        SettingActivity settings = openSettings();
        // Each click toggles one preference: the page transition, the folder display and
        // string_7f0b0107.
        clickPreference(settings, R.string.settings_page_transition_key);
        clickPreference(settings, R.string.show_folder_key);
        clickPreference(settings, R.string.string_7f0b0107);

        // the page turns without the animation
        ActivityController<EditorActivity> editor = openFirstBook(picker);
        click(editor.get().getWindow().getDecorView(), R.id.btn_next_page);
        assertEquals(book.getPageIdAt(1), editor.get().getNotePage().getPageId());
        // The turn moved to index 1 while mPageWidget stayed hidden, which is how the test tells
        // that the animation did not run.
        assertNotEquals(View.VISIBLE, editor.get().mPageWidget.getVisibility());

        // the next start opens the page last edited, not the notebooks
        editor.pause().stop().destroy();
        // A second freshProcess() and start() stand for a new app launch; the picker itself then
        // starts the editor with the id of page index 1, the page shown last.
        freshProcess();
        picker = start();
        Intent again = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(book.getPageIdAt(1), again.getLongExtra("PageId", 0));
    }

    @Test
    public void settingsSetAndChangeTheNotebookPassword() {
        picker = start();
        SettingActivity settings = openSettings();

        // set: no current password is asked; 4 to 7 characters, the same twice
        clickPreference(settings, R.string.passwd);
        // On the first set no password exists yet, so the old-password field is hidden.
        AlertDialog dialog = latestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.editTextOldPassword).getVisibility());
        // Three characters are too few: the OK press below leaves the dialog open and
        // password_setted stays false.
        type(dialog, R.id.editTextNewPassword, "123");
        type(dialog, R.id.editTextPasswordConfirm, "123");
        clickOk(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(preferences.getBoolean(context.getString(R.string.password_setted), false));
        // Four matching characters close the dialog and store both the key_password flag and the
        // text under key_password_input.
        type(dialog, R.id.editTextNewPassword, "1234");
        type(dialog, R.id.editTextPasswordConfirm, "1234");
        clickOk(dialog);
        assertFalse(dialog.isShowing());
        // the notebook screen's lock reads these
        assertTrue(preferences.getBoolean(context.getString(R.string.key_password), false));
        assertEquals("1234", preferences.getString(context.getString(R.string.key_password_input), null));
        // The static islocked() reports true right after the save, without any action on the
        // picker.
        assertTrue(NoteBookPickerActivity.islocked());
        // offered to be mailed
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining the mail offer closes that dialog; sortby is enabled once a password exists.
        idle();
        assertTrue(settings.findPreference(context.getString(R.string.sortby)).isEnabled());

        // change: the current password first
        clickPreference(settings, R.string.passwd);
        // With a password stored, the same preference now shows the old-password field.
        dialog = latestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.editTextOldPassword).getVisibility());
        // A wrong current password leaves the stored 1234 in place, and the same dialog is filled
        // in again.
        type(dialog, R.id.editTextOldPassword, "0000");
        type(dialog, R.id.editTextNewPassword, "98765");
        type(dialog, R.id.editTextPasswordConfirm, "98765");
        clickOk(dialog);
        assertEquals("1234", preferences.getString(context.getString(R.string.key_password_input), null));
        type(dialog, R.id.editTextOldPassword, "1234");
        type(dialog, R.id.editTextNewPassword, "98765");
        type(dialog, R.id.editTextPasswordConfirm, "98765");
        // With the right current password the new five-character one replaces 1234.
        clickOk(dialog);
        assertEquals("98765", preferences.getString(context.getString(R.string.key_password_input), null));
    }

    @Test
    public void unlockingAllNotebooksAsksForThePassword() {
        NoteBook book = addBook("Diary", 1);
        book.setLocked(true);
        // savePassword stores 4321 directly, so this test skips the setting dialog.
        SettingActivity.savePassword(context, "4321");
        picker = start();
        SettingActivity settings = openSettings();

        // sortby opens a prompt whose enter_password field is filled below.
        clickPreference(settings, R.string.sortby);
        AlertDialog enter = latestDialog();
        ((EditText) enter.findViewById(R.id.enter_password)).setText("1111");
        // 1111 does not match 4321, so the prompt stays open.
        clickOk(enter);
        assertTrue(enter.isShowing());
        ((EditText) enter.findViewById(R.id.enter_password)).setText("4321");
        clickOk(enter);
        assertFalse(enter.isShowing());
        // A further dialog follows the correct password and must be confirmed before the notebooks
        // are unlocked.
        clickOk(latestDialog());

        // The book reads back as unlocked from BookCase.
        assertFalse(BookCase.getInstance(context).getNoteBook(book.getBookId()).isLocked());
        // The default passed is true, so this passes only if password_setted is stored as false,
        // not merely absent.
        assertFalse(preferences.getBoolean(context.getString(R.string.password_setted), true));
        // With no password left, sortby is disabled again.
        assertFalse(settings.findPreference(context.getString(R.string.sortby)).isEnabled());
    }

    @Test
    public void theManualThePreinstalledNotebooksAndTheRecommendMailOpenFromSettings() {
        picker = start();
        SettingActivity settings = openSettings();
        clickPreference(settings, R.string.opennotebookmanual);
        // The manual entry starts TutorialIntroPageActivity.
        assertEquals(TutorialIntroPageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // back to the notebooks on the notebook screen already open
        clickPreference(settings, R.string.Setting_about_item_pre_install_notes);
        Intent notebooks = shadowOf(settings).getNextStartedActivity();
        assertEquals(NoteBookPickerActivity.class.getName(), notebooks.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TOP is set whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, notebooks.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        clickPreference(settings, R.string.Setting_about_item_send_sn_to_email);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, which carries the app name as
        // subject and the mail text.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(context.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(context.getString(R.string.setting_send_by_email_text), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void encourageUsOpensFromTheMenuAndCloses() {
        picker = start();
        shadowOf(picker).clickMenuItem(R.id.menu_item_encouragement);
        idle();
        // The dialog fragment is a child of the fragment tagged NoteBookPageGridFragment; flushing
        // the child manager first makes its pending commit visible to the lookup.
        Fragment host = picker.getFragmentManager().findFragmentByTag("NoteBookPageGridFragment");
        host.getChildFragmentManager().executePendingTransactions();
        SuperNoteDialogFragment encourage = (SuperNoteDialogFragment) host.getChildFragmentManager()
                .findFragmentByTag("SuperNoteDialogFragment");
        AlertDialog dialog = (AlertDialog) encourage.getDialog();
        assertTrue(dialog.isShowing());

        // The negative button closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSearchResultOpensTheNotebooksPageGridAndAPageFromIt() throws Exception {
        NoteBook book = addBook("Trip", 3);
        picker = start();
        shadowOf(picker).clickMenuItem(R.id.menu_item_search);
        TextSearchActivity search = Robolectric.buildActivity(TextSearchActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        idle();
        // the search field the action bar shows
        searchView(search.getWindow().getDecorView()).setQuery("Trip", true);
        // The search runs on mSearchThread; join waits for it to end before idle() lets the
        // results reach the list.
        ReflectionHelpers.<Thread>getField(search, "mSearchThread").join();
        idle();
        ListView results = (ListView) search.findViewById(R.id.AllSearchResult);
        // row 0 heads the notebooks whose title matches, row 1 is this one
        results.getAdapter().getView(1, null, results).findViewById(R.id.textsearch_result_item_book_frame).performClick();

        // Clicking the book frame of row 1 starts PickerActivity for that book, whose grid holds
        // all 3 pages.
        PickerActivity grid = Robolectric.buildActivity(PickerActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        idle();
        GridView pages = (GridView) grid.findViewById(R.id.picker_page_grid);
        assertEquals(3, pages.getAdapter().getCount());
        // The thumbnail at position 1 starts the editor at page index 1 of the same book.
        pages.getAdapter().getView(1, null, pages).findViewById(R.id.picker_page_thumbnail).performClick();
        Intent editor = shadowOf(grid).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(book.getBookId().longValue(), editor.getLongExtra("BookId", 0));
        assertEquals(book.getPageIdAt(1), editor.getLongExtra("PageId", 0));
    }

    @Test
    public void theEditorListsTheBookmarkedPagesAndOpensOne() {
        NoteBook book = addBook("Work", 3);
        // Only the third page is bookmarked, so the favorites grid holds exactly one entry.
        book.getPage(book.getPageIdAt(2)).setBookmarked(true);
        picker = start();
        EditorActivity editor = openFirstBook(picker).get();
        // the menu's bookmark entry, then its list of bookmarks
        editor.showMenuPopupWindow(editor.findViewById(R.id.editor_keyboard_view_mode_button));
        // The bookmark entry first, then id_7f1100ed in the same popup content view, which starts
        // the bookmark list for a result.
        click(editor.mMenuPopupWindow.getContentView(), R.id.view_btn_page_bookmark);
        click(editor.mMenuPopupWindow.getContentView(), R.id.id_7f1100ed);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The request code must be 10; answer() below replays the result under this request.
        assertEquals(10, request.requestCode);

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, request.intent).setup().get();
        GridView pages = (GridView) favorites.findViewById(R.id.favorite_grid);
        assertEquals(1, pages.getAdapter().getCount());
        // Tapping the only entry finishes FavoriteActivity with a result that, once answered,
        // moves the editor to the bookmarked page.
        pages.performItemClick(pages.getAdapter().getView(0, null, pages), 0, pages.getAdapter().getItemId(0));
        idle();
        assertTrue(favorites.isFinishing());
        answer(editor, request, favorites);
        assertEquals(book.getPageIdAt(2), editor.getNotePage().getPageId());
    }

    @Test
    public void sharedTextLandsOnANewPage() {
        NoteBook book = addBook("Inbox", 1);
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "From another app");
        // A plain-text ACTION_SEND intent, as another app shares it; the receiver forwards it to
        // the notebook screen.
        ShareToMeActivity receiver = Robolectric.buildActivity(ShareToMeActivity.class, shared).setup().get();

        picker = Robolectric.buildActivity(NoteBookPickerActivity.class, shadowOf(receiver).getNextStartedActivity()).setup().get();
        idle();
        EditorActivity editor = openFirstBook(picker).get();
        // The shared text gets a new second page, and the editor opens on it.
        assertEquals(2, book.getPageCount());
        assertEquals(book.getPageIdAt(1), editor.getNotePage().getPageId());
        // the first time, the continuous-line tips come first and the text follows them
        ShadowActivity.IntentForResult tips = shadowOf(editor).getNextStartedActivityForResult();
        // The tips screen is built from the request the editor made for a result.
        ContiniousLineTipsActivity tipsPage = Robolectric.buildActivity(ContiniousLineTipsActivity.class, tips.intent).setup().get();
        click(tipsPage.getWindow().getDecorView(), R.id.tips_close);
        answer(editor, tips, tipsPage);
        // The text is checked only after the tips result is answered, since it follows the tips.
        assertTrue(editor.mEditorUiUtility.getPageEditor().getNoteEditText().getText().toString().contains("From another app"));
        // The receiving activity finishes after forwarding.
        assertTrue(receiver.isFinishing());
    }

    @Test
    public void theEditorsTipsShowOnceAndClose() {
        addBook("Book", 1);
        picker = start();
        EditorActivity editor = openFirstBook(picker).get();
        View root = editor.getWindow().getDecorView();

        // the continuous-line tips come with the first added page only
        click(root, R.id.btn_add_page);
        // The first added page starts the continuous-line tips for a result.
        ShadowActivity.IntentForResult tips = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ContiniousLineTipsActivity.class.getName(), tips.intent.getComponent().getClassName());
        ContiniousLineTipsActivity tipsPage = Robolectric.buildActivity(ContiniousLineTipsActivity.class, tips.intent).setup().get();
        click(tipsPage.getWindow().getDecorView(), R.id.tips_close);
        assertTrue(tipsPage.isFinishing());
        answer(editor, tips, tipsPage);
        // A second added page starts nothing, since the tips were already shown once.
        click(root, R.id.btn_add_page);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        // the typing tutorial comes with the first switch to the keyboard only
        click(root, R.id.editor_toolbar_textBtn);
        // The first switch to the keyboard starts the typing tutorial for a result.
        ShadowActivity.IntentForResult tutorial = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(NavigateTutorialActivity.class.getName(), tutorial.intent.getComponent().getClassName());
        NavigateTutorialActivity tutorialPage = Robolectric.buildActivity(NavigateTutorialActivity.class, tutorial.intent).setup().get();
        click(tutorialPage.getWindow().getDecorView(), R.id.tips_close);
        assertTrue(tutorialPage.isFinishing());
        answer(editor, tutorial, tutorialPage);
        // Read-only mode and then back to text: the tutorial does not come again.
        click(root, R.id.editor_toolbar_readonlyBtn);
        click(root, R.id.editor_toolbar_textBtn);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void aTravelNotebooksPictureIsCroppedBeforeItIsShown() throws Exception {
        NoteBook book = new NoteBook(context);
        // Template 2 gives the page the image view tapped below; this book is built directly
        // rather than through addBook.
        book.setTemplate(2);
        addPages(book, 1);
        picker = start();
        EditorActivity editor = openFirstBook(picker).get();
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 800x600 PNG in the cache folder acts as the photo the gallery returns.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a tap on the picture opens the gallery; the chosen photo goes to the crop screen
        click(editor.getWindow().getDecorView(), R.id.image);
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        // The gallery result makes the editor start the crop screen for a result.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Request code 13 is what the editor uses for the crop of this template picture.
        assertEquals(13, request.requestCode);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        // its first drawing lays the crop rectangle
        crop.myView.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        // crop_ok finishes the crop screen with its result, which answer() hands to the editor.
        click(crop.getWindow().getDecorView(), R.id.crop_ok);
        assertTrue(crop.isFinishing());
        answer(editor, request, crop);

        // the picture the page saves
        String shown = ((TemplateImageView) editor.findViewById(R.id.image)).getNoteItem().getItemArray()[0].getText();
        // The saved name differs from the photo's name, so the crop wrote a new file into the page
        // folder.
        assertNotEquals("photo.png", shown);
        assertTrue(new File(editor.getFilePath(), shown).length() > 0);

        // cropped again, the crop screen saves nothing new and answers with the picture's own name
        click(editor.getWindow().getDecorView(), R.id.image);
        gallery = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(13, request.requestCode);
        // A result whose FileName equals its OriginalFileName, built by hand; the editor must take
        // it without finishing.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("FileName", "photo.png").putExtra("OriginalFileName", "photo.png"));
        idle();
        assertFalse(editor.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheGalleryIsCroppedOnThePage() throws Exception {
        addBook("Book", 1);
        picker = start();
        EditorActivity editor = openFirstBook(picker).get();
        File photo = new File(context.getCacheDir(), "photo.png");
        // under 512 px, red with a blue bottom-right corner
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Blue everywhere, then red clipped to 360x260, leaving a 40 px blue strip along the right
        // and bottom edges.
        image.eraseColor(Color.BLUE);
        Canvas red = new Canvas(image);
        red.clipRect(0, 0, 360, 260);
        red.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // with the page's text in focus (as after a tap on it), the insert menu's picture entry;
        // the gallery answers with the chosen photo
        View text = editor.mEditorUiUtility.getPageEditor().getNoteEditText();
        text.requestFocus();
        shadowOf(editor).setCurrentFocus(text);
        click(editor.getWindow().getDecorView(), R.id.btn_insert);
        ListView menu = (ListView) ReflectionHelpers.<android.widget.PopupWindow>getField(editor, "mInsertPopupWindow")
                .getContentView().findViewById(R.id.insert_popuwindow_list);
        // The row at mInsertMenuIndex[1] is clicked with its own view and id; the gallery request
        // follows.
        int row = editor.mInsertMenuIndex[1];
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, menu.getAdapter().getItemId(row));
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // the insert bar's crop button opens the crop screen on the new picture
        click(ReflectionHelpers.<View>getField(editor, "mInsertFuncs"), R.id.id_7f1100d6);
        // The crop button in mInsertFuncs requests code 11, unlike the 13 of the template picture.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(11, request.requestCode);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        Bitmap drawn = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // After drawing, the point 5 px in from the view's bottom-right corner must be blue; OR
        // with 0xFF000000 forces full alpha so only colour is compared, and the strip is there
        // only if the whole picture is drawn.
        crop.myView.draw(new Canvas(drawn));
        // shown whole, though enlarged then fitted to the screen: down to its blue corner
        assertEquals(Color.BLUE, drawn.getPixel(crop.myView.getWidth() - 5, crop.myView.getHeight() - 5) | 0xFF000000);
        click(crop.getWindow().getDecorView(), R.id.crop_ok);
        answer(editor, request, crop);

        DoodleItem.SerGraphicInfo picture = (DoodleItem.SerGraphicInfo) editor.mEditorUiUtility.getPageEditor()
                .getDoodleItem(editor.getNotePage()).getDrawInfos().get(0);
        // The page's first draw info names the file the crop screen returned in FileName, and that
        // file holds data.
        assertEquals(shadowOf(crop).getResultIntent().getStringExtra("FileName"), picture.getFileName());
        assertTrue(new File(editor.getFilePath(), picture.getFileName()).length() > 0);
    }

    @Test
    public void handwritingWaitsTheRecognitionTimeChosenInSettings() {
        addBook("Book", 1);
        skipEditorTips();
        picker = start();
        SettingActivity settings = openSettings();
        clickPreference(settings, R.string.recentnotecount);
        // The list is the first child of the dialog's custom frame; row 3 stores 2000 under
        // String_recognition_time.
        ListView times = (ListView) ((ViewGroup) latestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        times.performItemClick(null, 3, 3);
        assertEquals(2000, preferences.getInt(context.getString(R.string.String_recognition_time), 0));

        EditorActivity editor = openFirstBook(picker).get();
        click(editor.getWindow().getDecorView(), R.id.editor_toolbar_inputModeBtn);
        // the panel takes writing a moment after the switch
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // Before this the looper ran 300 ms after the mode switch, the time the panel takes to
        // accept writing.
        View panel = editor.mEditorUiUtility.getPageEditorManager().mHandWritingView;
        long t = SystemClock.uptimeMillis();
        // A stroke of down, move and up events within 20 ms, sent straight to the handwriting
        // panel.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 20, 0));
        NoteEditText text = editor.mEditorUiUtility.getPageEditor().getNoteEditText();
        // the writing pause, then the chosen two seconds
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600 + 1900));
        // 600 ms of writing pause plus 1900 ms is 100 ms short of the 2000 ms chosen, so no text
        // yet; 200 ms more passes that mark and one character appears.
        assertEquals(0, text.length());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(1, text.length());
    }
}

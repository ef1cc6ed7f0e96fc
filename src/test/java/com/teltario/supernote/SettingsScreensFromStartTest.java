package com.teltario.supernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.picker.FavoriteActivity;
import com.teltario.supernote.picker.NoteBookPickerActivity;
import com.teltario.supernote.picker.PickerActivity;
import com.teltario.supernote.ratingus.SuperNoteDialogFragment;
import com.teltario.supernote.shadow.ShadowManagedDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings screen and the other screens of issue 12, reached from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogActivity.class)
public class SettingsScreensFromStartTest {
    private Context context;
    private SharedPreferences preferences;
    private NoteBookPickerActivity picker;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflectionHelpers.setStaticField(BookCase.class, "sInstance", null);
        context = RuntimeEnvironment.getApplication();
        BookCase.getInstance(context);
        ShadowStatFs.registerStats(MetaData.DATA_DIR, 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preferences = context.getSharedPreferences("SuperNote", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(context.getString(R.string.string_7f0b00e6), false)
                .putBoolean(context.getString(R.string.string_7f0b00e5), false).commit();
    }

    private NoteBook addBook(String title, int pages) {
        NoteBook book = new NoteBook(context);
        book.setTitle(title);
        BookCase.getInstance(context).addBook(book);
        for (int i = 0; i < pages; i++) {
            NotePage page = new NotePage(context, book.getBookId());
            book.addPage(page);
            PageManager.getInstance(context).addPage(page);
        }
        return book;
    }

    private void start() {
        picker = Robolectric.buildActivity(NoteBookPickerActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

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

    private SettingActivity openSettings() {
        shadowOf(picker).clickMenuItem(R.id.menu_item_setting);
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void settingsTurnOffPageTurningAndSetAndChangeTheNotebookPassword() {
        start();
        SettingActivity settings = openSettings();

        clickPreference(settings, R.string.settings_page_transition_key);
        // the preference the editor reads before it animates a page turn
        assertFalse(preferences.getBoolean(context.getString(R.string.settings_page_transition_key), true));

        // set: no current password is asked; 4 to 7 characters, the same twice
        clickPreference(settings, R.string.passwd);
        AlertDialog dialog = latestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.editTextOldPassword).getVisibility());
        type(dialog, R.id.editTextNewPassword, "123");
        type(dialog, R.id.editTextPasswordConfirm, "123");
        clickOk(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(preferences.getBoolean(context.getString(R.string.password_setted), false));
        type(dialog, R.id.editTextNewPassword, "1234");
        type(dialog, R.id.editTextPasswordConfirm, "1234");
        clickOk(dialog);
        assertFalse(dialog.isShowing());
        // the notebook screen's lock reads these
        assertTrue(preferences.getBoolean(context.getString(R.string.key_password), false));
        assertEquals("1234", preferences.getString(context.getString(R.string.key_password_input), null));
        assertTrue(NoteBookPickerActivity.islocked());
        // offered to be mailed
        assertTrue(latestDialog().isShowing());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(settings.findPreference(context.getString(R.string.clear_locks_key)).isEnabled());

        // change: the current password first
        clickPreference(settings, R.string.passwd);
        dialog = latestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.editTextOldPassword).getVisibility());
        type(dialog, R.id.editTextOldPassword, "0000");
        type(dialog, R.id.editTextNewPassword, "98765");
        type(dialog, R.id.editTextPasswordConfirm, "98765");
        clickOk(dialog);
        assertEquals("1234", preferences.getString(context.getString(R.string.key_password_input), null));
        type(dialog, R.id.editTextOldPassword, "1234");
        type(dialog, R.id.editTextNewPassword, "98765");
        type(dialog, R.id.editTextPasswordConfirm, "98765");
        clickOk(dialog);
        assertEquals("98765", preferences.getString(context.getString(R.string.key_password_input), null));
    }

    @Test
    public void unlockingAllNotebooksAsksForThePassword() {
        NoteBook book = addBook("Diary", 1);
        book.setLocked(true);
        SettingActivity.savePassword(context, "4321");
        start();
        SettingActivity settings = openSettings();

        clickPreference(settings, R.string.clear_locks_key);
        AlertDialog enter = latestDialog();
        ((EditText) enter.findViewById(R.id.enter_password)).setText("1111");
        clickOk(enter);
        assertTrue(enter.isShowing());
        ((EditText) enter.findViewById(R.id.enter_password)).setText("4321");
        clickOk(enter);
        assertFalse(enter.isShowing());
        clickOk(latestDialog());

        assertFalse(BookCase.getInstance(context).getNoteBook(book.getBookId()).isLocked());
        assertFalse(preferences.getBoolean(context.getString(R.string.password_setted), true));
        assertFalse(settings.findPreference(context.getString(R.string.clear_locks_key)).isEnabled());
    }

    @Test
    public void encourageUsOpensFromTheMenuAndCloses() {
        start();
        shadowOf(picker).clickMenuItem(R.id.menu_item_encouragement);
        idle();
        Fragment host = picker.getFragmentManager().findFragmentByTag("NoteBookPageGridFragment");
        host.getChildFragmentManager().executePendingTransactions();
        SuperNoteDialogFragment encourage = (SuperNoteDialogFragment) host.getChildFragmentManager()
                .findFragmentByTag("SuperNoteDialogFragment");
        AlertDialog dialog = (AlertDialog) encourage.getDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageGridOfASearchResultOpensAPage() {
        NoteBook book = addBook("Trip", 3);
        start();
        // what a text or ink search result starts
        PickerActivity grid = Robolectric.buildActivity(PickerActivity.class,
                new Intent(context, PickerActivity.class).putExtra("BookId", book.getBookId().longValue())).setup().get();
        idle();
        GridView pages = (GridView) grid.findViewById(R.id.picker_page_grid);
        assertEquals(3, pages.getAdapter().getCount());

        View second = pages.getAdapter().getView(1, null, pages);
        second.findViewById(R.id.picker_page_thumbnail).performClick();
        Intent editor = shadowOf(grid).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(book.getBookId().longValue(), editor.getLongExtra("BookId", 0));
        assertEquals(book.getPageIdAt(1), editor.getLongExtra("PageId", 0));

        // a new page is added to the grid and opened
        grid.findViewById(R.id.picker_new_page).performClick();
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(book.getPageIdAt(3), shadowOf(grid).getNextStartedActivity().getLongExtra("PageId", 0));
    }

    @Test
    public void bookmarkedPagesListAndOpen() {
        NoteBook book = addBook("Work", 3);
        book.getPage(book.getPageIdAt(2)).setBookmarked(true);
        start();
        // the editor's "all favourites" menu item
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent().putExtra("BookId", book.getBookId().longValue())).setup().get();
        GridView pages = (GridView) favorites.findViewById(R.id.favorite_grid);
        assertEquals(1, pages.getAdapter().getCount());

        pages.performItemClick(pages.getAdapter().getView(0, null, pages), 0, pages.getAdapter().getItemId(0));
        idle();
        assertTrue(favorites.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(favorites).getResultCode());
        assertEquals(book.getPageIdAt(2), shadowOf(favorites).getResultIntent().getLongExtra("PageId", 0));
    }

    @Test
    public void sharedTextLandsOnANewPage() {
        NoteBook book = addBook("Inbox", 1);
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "From another app");
        ShareToMeActivity receiver = Robolectric.buildActivity(ShareToMeActivity.class, shared).setup().get();
        Intent notebooks = shadowOf(receiver).getNextStartedActivity();
        assertNotNull(notebooks.getParcelableExtra(Intent.EXTRA_INTENT));

        picker = Robolectric.buildActivity(NoteBookPickerActivity.class, notebooks).setup().get();
        idle();
        GridView grid = (GridView) picker.findViewById(R.id.notebook_grid);
        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("From another app",
                ((Intent) editor.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(2, BookCase.getInstance(context).getNoteBook(book.getBookId()).getPageCount());
        assertEquals(book.getPageIdAt(1), editor.getLongExtra("PageId", 0));
    }
}

/*
 * Exercises the cloud account from the notebook screen against a WebStorage whose files sit in a
 * JUnit temporary folder. `setUp` starts a fresh process and sets the signed-in account to 0. It
 * then builds a SyncManager, swaps the static MetaData.webStorage for the folder-backed one and
 * registers an account there. `tearDown` puts both static fields back, so state does not carry
 * into other test classes. The helpers add local notebooks, log in through the dialog, open and
 * click the notebook picker, list titles per account through the content provider, and replace a
 * page's contents.
 */
package com.teltario.supernote.sync;

import static com.teltario.supernote.AppStart.freshProcess;
import static com.teltario.supernote.AppStart.idle;
import static com.teltario.supernote.AppStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;
import com.teltario.supernote.picker.BookPickerView;
import com.teltario.supernote.picker.NoteBookPickerActivity;
import com.teltario.webstorage.WebStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The cloud account from the notebook screen: login, moving notebooks, sync, its status bar and
 * settings; then the rules of the sync with the account's storage (the stand-in) and its timer.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * A fresh folder for each test, deleted afterwards, so the account's storage starts empty
     * every time.
     */
    @Rule
    public TemporaryFolder server = new TemporaryFolder();
    Context context;
    WebStorage webStorage;
    NoteBookPickerActivity activity;

    @Before
    public void setUp() throws Exception {
        context = freshProcess();
        MetaData.CurUserAccount = 0;
        // The instance is not kept; the tests below reach sync through `SyncManager.getInstance`.
        new SyncManager(context);
        // Kept so that `tearDown` can restore the shared static field.
        webStorage = MetaData.webStorage;
        MetaData.webStorage = new WebStorage(server.getRoot());
        MetaData.webStorage.register("ann@example.org", "secret");
    }

    @After
    public void tearDown() {
        MetaData.CurUserAccount = 0;
        MetaData.webStorage = webStorage;
    }

    /**
     * The new notebook gets one empty page, and no account is set on it; such notebooks are listed
     * under account 0 until they are moved.
     */
    NoteBook addBook(String title) {
        NoteBook book = new NoteBook(context);
        book.setTitle(title);
        book.addPage(new NotePage(context, book.getBookId()));
        BookCase.getInstance(context).addBook(book);
        return book;
    }

    /** Types into the login dialog (opened from the sync title) and presses OK. */
    void login(String password) {
        activity.findViewById(R.id.sync_title).performClick();
        // The view ids are the login dialog's account and password fields, and are used as they
        // stand.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.id_7f110269)).setText("ann@example.org");
        ((TextView) dialog.findViewById(R.id.id_7f11026a)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    BookPickerView startBookPicker() {
        // Takes the next started activity, which has to be the BookPickerView that the login or
        // cloud popup started.
        BookPickerView picker = Robolectric.buildActivity(BookPickerView.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        return picker;
    }

    static void clickBook(BookPickerView picker, int position) {
        GridView grid = (GridView) picker.findViewById(R.id.book_picker_grid);
        // Builds the item view through the adapter and clicks it, so the position is the adapter's
        // order: titles sorted, so 0 is Alpha and 1 is Beta in the move test.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    List<String> accountTitles(long account) {
        List<String> titles = new ArrayList<String>();
        // Sorted by title. Account 0 selects the notebooks that belong to this device only.
        Cursor c = context.getContentResolver().query(BookTable.uri, null, "userAccount = ?", new String[] { Long.toString(account) }, "title");
        while (c.moveToNext()) {
            titles.add(c.getString(c.getColumnIndex("title")));
        }
        c.close();
        return titles;
    }

    static void write(NotePage page, String text) {
        ArrayList<NoteItemHolder> items = new ArrayList<>();
        // Swaps the page's contents for a single holder with one text item.
        items.add(new NoteItemHolder(new ArrayList<NoteItem>(Arrays.asList(new NoteStringItem(text))), (short) 1));
        page.setItems(items, null);
    }

    @Test
    public void loginRefusesAWrongPasswordThenLogsIn() {
        activity = start();
        login("wrong");
        // A wrong password leaves the dialog open and the signed-in account at 0, and shows the
        // logged-out toast.
        assertTrue(ShadowToast.showedToast(context.getString(R.string.current_logged_out)));
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(0, MetaData.CurUserAccount);

        login("secret");
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertTrue(MetaData.CurUserAccount > 0);
        assertEquals(context.getString(R.string.login_success_msg, "ann@example.org"), ShadowToast.getTextOfLatestToast());
        // The storage summary is kept in preferences under the key that the WEBSTORAGE_STATUS
        // string names.
        assertEquals("0MB of 5GB", context.getSharedPreferences("SuperNote", 0).getString(context.getString(R.string.WEBSTORAGE_STATUS), null));
        assertEquals(BookPickerView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moveTwoNotebooksToTheAccountAndOneBack() {
        addBook("Gamma");
        addBook("Alpha");
        addBook("Beta");
        activity = start();
        login("secret");
        long account = MetaData.CurUserAccount;

        // After the login the picker of account notebooks opens; titles are in order.
        BookPickerView picker = startBookPicker();
        // Selects Alpha and Beta; the confirm button moves both into the account, and Gamma stays
        // local.
        clickBook(picker, 0);
        clickBook(picker, 1);
        picker.findViewById(R.id.confirm_btn).performClick();
        idle();
        assertEquals(Arrays.asList("Alpha", "Beta"), accountTitles(account));

        // Back to this device only: the cloud popup, its notebook picker, the confirmation.
        activity.findViewById(R.id.sync_title).performClick();
        // The popup item with this id starts the picker that moves notebooks back to the device.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_7f110070).performClick();
        org.robolectric.android.controller.ActivityController<BookPickerView> back =
                Robolectric.buildActivity(BookPickerView.class, shadowOf(activity).getNextStartedActivity()).setup();
        idle();
        clickBook(back.get(), 0);
        back.get().findViewById(R.id.confirm_btn).performClick();
        // the confirmation outlives a turn of the screen
        picker = back.recreate().get();
        // Runs the pending fragment work so the restored dialog can be found by its tag.
        picker.getFragmentManager().executePendingTransactions();
        AlertDialog confirm = (AlertDialog) ((DialogFragment) picker.getFragmentManager().findFragmentByTag("SyncCancelDialogFragment")).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Beta"), accountTitles(account));
        // Only Alpha leaves the account.
        assertEquals(Arrays.asList("Alpha", "Gamma"), accountTitles(0));
    }

    @Test
    public void syncSendsAChangedPageWithProgressAndFetchesAChangeFromTheAccount() throws Exception {
        NoteBook book = addBook("Trip");
        NotePage page = book.getNotePage(book.getPageIdAt(0));
        activity = start();
        login("secret");
        book.setUserId(MetaData.CurUserAccount);
        write(page, "Written here");
        String key = book.getBookId() + "/" + page.getPageId();
        List<String> states = new ArrayList<String>();
        // Registered before the sync starts, so the status text is captured at every UI update
        // broadcast.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                states.add(((TextView) activity.findViewById(R.id.state_sync)).getText().toString());
            }
        }, new IntentFilter(MetaData.SYNC_UPDATE_UI));

        activity.findViewById(R.id.sync_state_left).performClick();
        idle();
        assertTrue(states.get(0).startsWith(context.getString(R.string.Sync_Progress)));
        // The first update shows progress and the last shows the success time text.
        assertEquals(MetaData.SyncSucessTime, states.get(states.size() - 1));
        // The storage lists each path with its timestamp, and the upload carries the page's own
        // modified time.
        assertEquals(Long.valueOf(page.getModifiedTime()), MetaData.webStorage.listFiles().get(key + "/notes.info"));

        // Another device changes the page in the account.
        NoteBook tablet = new NoteBook(context);
        tablet.addPage(new NotePage(context, tablet.getBookId()));
        NotePage other = tablet.getNotePage(tablet.getPageIdAt(0));
        write(other, "Written on the tablet");
        // The page file of another notebook is uploaded under this page's key with a time 1000 ms
        // newer, so the next sync has to fetch it.
        MetaData.webStorage.upload(key + "/notes.info", new File(other.getFilePath(), "notes.info"), page.getModifiedTime() + 1000);

        activity.findViewById(R.id.sync_state_left).performClick();
        idle();
        PageManager pm = new PageManager(context);
        // A fresh PageManager reads the page from disk, so the text proves that the download
        // replaced the file.
        pm.loadPage(BookCase.getInstance(context).getNoteBook(book.getBookId()).getNotePage(page.getPageId()));
        assertEquals("Written on the tablet", pm.getNoteItems().get(0).getItemArray()[0].getText());
    }

    @Test
    public void syncSettingsOpenFromTheCloudPopupWithTheAccountsStorage() {
        activity = start();
        login("secret");
        // Throws away the picker that the login started, so the next started activity is the
        // settings screen.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.sync_title).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_7f110071).performClick();
        Robolectric.buildActivity(SyncSettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The settings screen shows the same storage summary as the login.
        assertEquals("0MB of 5GB", SyncSettingActivity.storageSummaryPref.getSummary());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void pagesDeletedHereLeaveTheAccountAndUnsupportedVersionsStayThere() throws Exception {
        // Logs in on the storage directly and sets an account id without the dialog, so sync can
        // run without the UI.
        MetaData.webStorage.login("ann@example.org", "secret", false);
        MetaData.CurUserAccount = System.currentTimeMillis();
        NoteBook book = addBook("Trip");
        book.setUserId(MetaData.CurUserAccount);
        NotePage second = new NotePage(context, book.getBookId());
        book.addPage(second);
        SyncManager.getInstance(context).startSync(true);
        idle();
        String key = book.getBookId() + "/" + second.getPageId();
        // After the first sync, the second page's row file is in the account.
        assertTrue(MetaData.webStorage.listFiles().containsKey(key + "/page.row"));

        // A page deleted here after a sync leaves the account and does not come back; a page of a
        // file version this app does not read stays in the account and is reported.
        book.removePage(second.getPageId());
        File row = server.newFile();
        Files.write(row.toPath(), "version=2\n".getBytes());
        // A row file marked as version 2, under page key 1 of the same notebook, with time 100.
        MetaData.webStorage.upload(book.getBookId() + "/1/page.row", row, 100);
        MetaData.NotSupportedVersionList.clear();
        SyncManager.getInstance(context).startSync(true);
        idle();
        assertFalse(MetaData.webStorage.listFiles().containsKey(key + "/page.row"));
        // The notebook keeps only its first page: the deleted page is not brought back, and the
        // version-2 page is not imported.
        assertEquals(1, BookCase.getInstance(context).getNoteBook(book.getBookId()).getPageCount());
        assertTrue(MetaData.NotSupportedVersionList.contains("2"));
    }

    @Test
    public void theTimerSyncsEachIntervalAndOnlyOnWifiWhenAsked() {
        int[] runs = { 0 };
        // Every background task runs at once and is counted, so the count equals the number of
        // syncs started.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            runs[0]++;
            task.run();
        });
        MetaData.CurUserAccount = 42;
        SyncManager.getInstance(context).scheduleSync(15, false, false);

        // Wi-Fi only is the default: on a mobile network the interval passes without a sync.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.MINUTES);
        // No Wi-Fi network is active yet, so the first 15 minutes pass without a run.
        assertEquals(0, runs[0]);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.MINUTES);
        // Once Wi-Fi is active, each 15-minute interval adds exactly one run: 1, then 2.
        assertEquals(1, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.MINUTES);
        assertEquals(2, runs[0]);
    }
}

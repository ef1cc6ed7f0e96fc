package com.teltario.supernote.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.teltario.commonui.drawerlayout.DrawerLayout;
import com.teltario.commonui.drawerlayout.DrawerToggle;
import com.teltario.supernote.R;
import com.teltario.supernote.SettingActivity;
import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.ga.GACollector;
import com.teltario.supernote.indexservice.IndexServiceClient;
import com.teltario.supernote.ratingus.SuperNoteDialogFragment;
import com.teltario.supernote.ratingus.SuperNoteDialogFragment.DIALOG_TYPE;
import com.teltario.supernote.textsearch.TextSearchActivity;
import com.teltario.supernote.ui.input.SoftInputHelper;
import com.teltario.supernote.widget.WidgetProvider.WidgetInitTask;
import com.teltario.updatesdk.ZenUiFamily;
import java.util.ArrayList;
import java.util.List;

/**
 * Note book picker screen: hosts the drawer and its four display fragments, routes the options
 * menu, and prepares the numbered managed dialogs. Task state is kept in static fields so a
 * recreated instance can pick up work that an earlier instance started.
 */
public class NoteBookPickerActivity extends Activity {

    static WidgetInitTask widgetInitTask;
    /**
     * Extensions are given without dots. They go to the file picker as the "ext" extra.
     */
    public static final String[] IMPORT_FILE_FILTER = new String[]{"sne", "snem", "snb"};

    /**
     * Stays -1 until a display type is chosen. The encouragement menu item treats -1, and any
     * other unknown value, as the page grid.
     */
    static int mDisplayType = -1;
    // Task
    static boolean mIsImportTasRunning = false;
    static boolean mIsDeleteBookTaskRunning = false;
    static boolean mIsExportTaskRunning = false;
    static boolean mIsExport2PdfTaskRunning = false;
    static boolean mIsCloudSyncingTaskRunning = false;
    static ImportTask mImportTask = null;
    static DeleteBookTask mDeleteBooksTask = null;
    static ExportTask mExportTask = null;
    static ExportPdfTask mExport2PdfTask = null;
    private static BookTransferTask mCloudSyncingTask = null;
    /**
     * Static and true by default, so locked books start hidden in every new instance. The lock
     * menu item flips it back to true.
     */
    static boolean mislocked = true;
    /**
     * Set in onDestroy only when the matching task is still running at that moment. Being static,
     * the flag is still visible to the next instance of the activity.
     */
    private static boolean mIsExportPdfWhenDDS = false;//isExportPdfWhenDestory
    private static boolean mIsExportWhenDDS = false;
    private static boolean mIsImportWhenDDS = false;

    private static boolean mHasCreated = false;
    private static boolean mIsFirstLoad = true;

    private int deviceType;
    BookCase mBookcase;
    private DrawerToggle mDrawerToggle;
    private AllPageViewFragment mFavoritesPageFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private FrameLayout mLeftSideLayout;
    // State
    private AllPageViewFragment mAllPageViewFragment;
    private TimeStampViewFragment mTimestampViewFragment;
    NoteBookPageGridFragment mPageGridFragment;
    private IndexServiceClient mIndexServiceClient = null;
    boolean mIsSettingWifi = false;
    EditText mEditBookCoverEditText = null;
    AlertDialog mEditBookCoverDialog = null;

    CoverPickerAdapter mEditBookCoverAdapter = null;
    private BroadcastReceiver updateUiReceiver = new UpdateUiReceiver(this);
    private int mCurrentDrawerIndex = 0;
    AlertDialog mLoninDialog = null;
    int mCurrentDisplayIndex = 0;
    Resources mResources;
    SharedPreferences mPreference;
    SharedPreferences.Editor mPreferenceEditor;
    Context mContext;
    DrawerLayout mDrawerLayout;

    @Override
    protected void onDestroy() {
        // The receiver and index client are released only after a full create, not on the first
        // load. Unregistering a receiver that is not registered throws IllegalArgumentException,
        // which is swallowed here.
        if (!mIsFirstLoad && mHasCreated) {
            try {
                unregisterReceiver(updateUiReceiver);
            } catch (IllegalArgumentException e) {
            }
            mPreferenceEditor.putBoolean("activity_created", false).commit();
            if (mIndexServiceClient != null) {
                mIndexServiceClient.release(this);
            }
        }
        if (mEditBookCoverDialog != null) {
            mEditBookCoverDialog.dismiss();
        }
        if (mExport2PdfTask != null && mIsExport2PdfTaskRunning) {
            mIsExportPdfWhenDDS = true;
        }
        if (mExportTask != null && mIsExportTaskRunning) {
            mIsExportWhenDDS = true;
        }
        if (mImportTask != null && mIsImportTasRunning) {
            mIsImportWhenDDS = true;
        }
        if (mLoninDialog != null) {
            mLoninDialog.dismiss();
        }
        // Static. Clearing it makes the next onResume of a new instance call createActivity
        // instead of only refreshing the sync bar.
        mHasCreated = false;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean HasBeenhandled = false;
        // MODE_MULTI_PROCESS makes the preference file be re-read, so values written by other
        // processes are picked up.
        final SharedPreferences perf = this.getSharedPreferences("SuperNote", MODE_MULTI_PROCESS);

        // The drawer toggle consumes the home or up item before the menu ids are checked.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_item_lock: {
                final String title = mContext.getString(2131427799);

                // Three states. With no password set, one is set up first. While locked, the
                // password must be entered to unlock. While unlocked, the books are locked again
                // right away.
                if (!perf.getBoolean(mResources.getString(2131427559), false)) {
                    setupPassword();
                } else {
                    if (mislocked) {
                        inputPassword();
                    } else {
                        mislocked = true;
                        mPreferenceEditor.putBoolean(mResources.getString(2131427581), mislocked);
                        mPreferenceEditor.commit();
                        if (mislocked) {
                            NoteBook currentBook = mBookcase.getCurrentNoteBook();
                            if (currentBook == null) {
                                mBookcase.setCurrentBook(0L);
                            } else {
                                // When the books are locked again and the current book is itself
                                // locked, the current selection moves to the first unlocked book.
                                // An id of 0L is used when there is no such book.
                                if (currentBook.isLocked()) {
                                    long forst_book_id = mBookcase
                                            .getFirstUnlockedBookId(true);
                                    if (forst_book_id == 0L) {
                                        mBookcase.setCurrentBook(0L);
                                    } else {
                                        mBookcase.setCurrentBook(forst_book_id);
                                    }
                                }
                            }
                        }
                        item.setTitle(title);
                        updateFragment();
                        Toast.makeText(this,
                                getResources().getString(2131427832), Toast.LENGTH_LONG)
                                .show();
                        if (MetaData.IS_GA_ON) {
                            GACollector tracker = new GACollector(mContext);
                            tracker.hideLockedBooks();
                        }
                    }
                }
                break;

            }
            case R.id.menu_item_help: {
                ZenUiFamily.setGAEnable(GACollector.getEnableStatus());
                ZenUiFamily.launchZenUiFamily(mContext);
                HasBeenhandled = true;
                break;
            }
            case R.id.menu_item_feedback: {
                showUserVoice();
                HasBeenhandled = true;
                break;
            }

            case R.id.menu_item_import: {
                // The chooser is tried first. If no activity matches, the same request is sent
                // directly with CLEAR_TOP and the default category. If that fails too, only a
                // toast is shown. Both paths use request code 1.
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/file");
                    intent.putExtra("ext", IMPORT_FILE_FILTER);
                    intent.putExtra("mime_filter", false);
                    // Starts in the directory saved in preferences, falling back to
                    // MetaData.EXPORT_DIR.
                    String dir = perf.getString(
                            mResources.getString(2131427577),
                            MetaData.EXPORT_DIR);
                    intent.putExtra("path", dir);
                    startActivityForResult(Intent.createChooser(intent, ""), 1);

                    HasBeenhandled = true;

                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    try {

                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setType("application/file");
                        intent.putExtra("ext", IMPORT_FILE_FILTER);
                        intent.putExtra("mime_filter", false);
                        String dir = perf.getString(
                                mResources.getString(2131427577),
                                MetaData.EXPORT_DIR);
                        intent.putExtra("path", dir);
                        startActivityForResult(intent, 1);
                        HasBeenhandled = true;
                        break;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        // no file manager
                        Toast.makeText(mContext, 2131427843,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                break;

            }

            case R.id.menu_item_search: {
                try {
                    Intent i = new Intent();
                    i.setClass(this, TextSearchActivity.class);

                    if (isShareMode()) {
                        i.putExtra(Intent.EXTRA_INTENT, getShareIntent());
                        TextSearchActivity.sourceActivity = this;
                    }

                    startActivity(i);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }


            case R.id.menu_item_sort: {

                showDialog(28);
                HasBeenhandled = true;
                break;
            }
            case R.id.menu_item_setting: {
                try {
                    Intent intent = new Intent();
                    intent.setClass(this, SettingActivity.class);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                HasBeenhandled = true;
                break;
            }

            case R.id.menu_item_encouragement: {
                // the rating dialog is hosted by the fragment of the current display type
                Fragment currentFragment;
                switch (mDisplayType) {
                    case 0:
                        currentFragment = mPageGridFragment;
                        break;
                    case 1:
                        currentFragment = mFavoritesPageFragment;
                        break;
                    case 2:
                        currentFragment = mTimestampViewFragment;
                        break;
                    case 3:
                        currentFragment = mAllPageViewFragment;
                        break;
                    default:
                        currentFragment = mPageGridFragment;
                        break;
                }
                if (currentFragment != null) {
                    FragmentManager childFragmentManager = currentFragment.getChildFragmentManager();
                    FragmentTransaction transaction = childFragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    // Any earlier copy with the same tag is removed in the same transaction, so at
                    // most one such dialog is shown. Adding the transaction to the back stack lets
                    // Back pop it.
                    SuperNoteDialogFragment previousDialog = (SuperNoteDialogFragment) childFragmentManager
                            .findFragmentByTag("SuperNoteDialogFragment");
                    if (previousDialog != null) {
                        transaction.remove(previousDialog);
                    }
                    transaction.addToBackStack(null);
                    SuperNoteDialogFragment.newInstance(DIALOG_TYPE.ENCOURAGE_US)
                            .show(transaction, "SuperNoteDialogFragment");
                    HasBeenhandled = true;
                }
                break;
            }
        }

        return HasBeenhandled;
    }

    @Override
    protected void onPause() {

        if (mEditBookCoverDialog != null && mEditBookCoverDialog.isShowing()) {
            SoftInputHelper.hideSoftInput(mEditBookCoverEditText);
        }

        deviceType = PickerUtility.getDeviceType(mContext);
        // The integer resource selects the orientation: 0 gives sensor portrait, 1 leaves it
        // unspecified, and any other value forces landscape.
        final int OrientationType = getResources().getInteger(2131230739);
        if (OrientationType == 0)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else if (OrientationType == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Pending update info is broadcast once and then cleared, so each entry is sent only once.
        // Nothing is sent when the set is empty.
        if (MetaData.SuperNoteUpdateInfoSet.size() > 0) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.teltario.supernote.action.SUPERNOTE_UPDATE");
            broadcastIntent.putExtra("EXTRA_SUPERNOTE_UPDATE_FROM", MetaData.SuperNoteUpdateInfoSet);
            sendBroadcast(broadcastIntent);
            MetaData.SuperNoteUpdateInfoSet.clear();
        }
        // The cover thumbnail cache is dropped on every pause.
        MetaData.mCacheCoverThumbnailList.clear();
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has
        // occurred.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();

    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        // Runs each time a managed dialog is shown, so click listeners are bound again with the
        // current args. Cases 6, 26 and 30 read args without a null check, so those dialogs must
        // be shown with a Bundle.
        switch (id) {

            case 6: { // import book
                AlertDialog ad = ((AlertDialog) dialog);
                String path = args.getString("path");
                int version = args.getInt("version");
                boolean isSNB = args.getBoolean("issnb", false);
                ad.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(new ImportBookOpener(this, isSNB, version,
                                path));
                break;
            }
            case 28: { // sorting
                ListView sortingListView = (ListView) ((AlertDialog) dialog)
                        .findViewById(R.id.MenuListView);
                String[] sortingMenu = getResources().getStringArray(2131492867);
                sortingListView.setAdapter(new ArrayAdapter<String>(this,
                        2130968598, sortingMenu));
                sortingListView.setOnItemClickListener(new PageItemClickListener(this));
                try {
                    // The second entry is checked for any sort order other than exactly "title
                    // ASC". Any failure, such as a missing grid fragment, leaves no item checked.
                    sortingListView.setItemChecked(
                            !"title ASC".equals(mPageGridFragment.getSortOrder()) ? 1 : 0, true);

                } catch (Exception e) {
                }
                break;
            }
            case 29: { // share all books
                ListView sortListView = (ListView) ((AlertDialog) dialog)
                        .findViewById(R.id.MenuListView);
                String[] sortMenu = getResources().getStringArray(2131492871);
                sortListView.setAdapter(new ArrayAdapter<String>(this,
                        2130968599, sortMenu));
                sortListView.setOnItemClickListener(new ShareItemClickListener(this));
                break;
            }
            case 9: { // delete books
                // A single book id defaults to 0L. A missing id list becomes an empty list rather
                // than null.
                long bookToBeDeleted = args.getLong("BookId", 0L);
                AlertDialog dwd = (AlertDialog) dialog;

                long[] bookIdArray = args.getLongArray("BookIdList");
                List<Long> bookIdList = new ArrayList<Long>();
                if (bookIdArray != null) {
                    for (long bookId : bookIdArray) {
                        bookIdList.add(bookId);
                    }
                }
                dwd.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(
                                new DeleteBooksClickListener(this, bookToBeDeleted, bookIdList));

                break;
            }

            case 10: { // delete progress
                ProgressDialog dpd = (ProgressDialog) dialog;
                if (args != null) {
                    // Without a "max" value the bar gets a maximum of 1. Without args the maximum
                    // is left unchanged.
                    dpd.setMax(args.getInt("max", 1));
                }
                if (mIsDeleteBookTaskRunning) {
                    mDeleteBooksTask.setDialog(dpd);
                }
                break;
            }

            case 7: { // import progress
                ProgressDialog dpd = (ProgressDialog) dialog;

                if (mIsImportTasRunning) {
                    mImportTask.setDialog(dpd);
                }

                // Stretches the progress bar to full width and centers it inside the progress
                // dialog.
                ProgressBar pb = (ProgressBar) dpd.findViewById(android.R.id.progress);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pb.getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                pb.setLayoutParams(params);

                Button cancelBtn = dpd.getButton(DialogInterface.BUTTON_NEGATIVE);
                cancelBtn.setOnClickListener(new CancelImportClickListener(this, cancelBtn));
                break;
            }

            case 12: { // export
                boolean rename = false;
                if (args != null) {
                    rename = args.getBoolean("rename", false);
                }
                AlertDialog ad = ((AlertDialog) dialog);
                ad.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new ExportClickListener(this, rename));

                break;
            }

            case 13: { // export progress

                ProgressDialog dpd = (ProgressDialog) dialog;
                if (args != null) {
                    dpd.setMax(args.getInt("max", 1));
                }
                Button cancelExportBtn = dpd.getButton(DialogInterface.BUTTON_NEGATIVE);
                cancelExportBtn.setOnClickListener(new CancelExportClickListener(this,
                        cancelExportBtn));
                if (mIsExportTaskRunning) {
                    mExportTask.setDialog(dpd);
                }
                break;
            }

            case 20: { // export to pdf

                boolean rename = false;

                if (args != null) {
                    rename = args.getBoolean("rename", false);
                }

                AlertDialog ad = ((AlertDialog) dialog);
                ad.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new ExportPdfClickListener(this, rename));

                break;
            }

            case 21: { // export to pdf progress

                ProgressDialog dpd = (ProgressDialog) dialog;
                if (args != null) {
                    dpd.setMax(args.getInt("max", 1));

                }
                Button cancelExportToPdfBtn = dpd.getButton(DialogInterface.BUTTON_NEGATIVE);
                cancelExportToPdfBtn.setOnClickListener(new CancelExportPdfClickListener(this,
                        cancelExportToPdfBtn));
                if (mIsExport2PdfTaskRunning) {
                    mExport2PdfTask.setDialog(dpd);
                }

                break;
            }
            case 26: { // import conflict
                AlertDialog ad = ((AlertDialog) dialog);

                int version = args.getInt("version");
                String snoteName = args.getString("path");
                boolean isSnb = args.getBoolean("issnb", false);
                Button button = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new ImportConflictClickListener(this, ad, version, snoteName, isSnb));
                break;
            }
            case 27: // cloud syncing progress
                ProgressDialog progressDialog = (ProgressDialog) dialog;
                if (mIsCloudSyncingTaskRunning) {
                    mCloudSyncingTask.attachProgressDialog(progressDialog);
                }
                break;
            case 25: { // password
                Button btnCancelSetPwd = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                btnCancelSetPwd.setOnClickListener(new PasswordDialogClickListener(this));
                break;
            }
            case 30: { // add book
                String notebookName = args.getString("notebook");
                ListView addNotebookListView = (ListView) ((AlertDialog) dialog).findViewById(R.id.MenuListView);
                String optMenu[] = getResources().getStringArray(2131492877);
                List<String> cropMenu = new ArrayList<String>();
                for (String D : optMenu) {
                    cropMenu.add(D);
                }
                // Pen devices get one extra entry, added after the entries from the string array.
                if (MethodUtils.isPenDevice(mContext)) {
                    cropMenu.add(getResources().getString(2131427970));
                }
                addNotebookListView.setAdapter(new ArrayAdapter<String>(NoteBookPickerActivity.this, 2130968599, cropMenu));
                addNotebookListView.setOnItemClickListener(new AddBookItemClickListener(this, notebookName));
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the configuration-change source to 1 on every resume.
        setConfigurationChangeBy(1);

        // The very first resume only clears mIsFirstLoad. Later resumes either refresh the sync
        // status or, after an onDestroy, rebuild the activity and the grid fragment.
        if (!mIsFirstLoad) {
            if (mHasCreated) {
                updateSyncStatusBar();
            } else {
                createActivity();
                if (mDisplayType == 0) {
                    if (mLeftSideLayout != null) {
                        mLeftSideLayout = (FrameLayout) findViewById(R.id.content_frame);
                    }
                    mLeftSideLayout.setVisibility(View.VISIBLE);
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
                    if (mPageGridFragment != null) {
                        // Detaching and then attaching the same fragment in one transaction forces
                        // it to rebuild its view.
                        mFragmentTransaction.detach(mPageGridFragment);
                        mFragmentTransaction.attach(mPageGridFragment);
                    }
                    mFragmentTransaction.commit();
                    selectItem(0);
                }
            }
        } else {
            mIsFirstLoad = false;
        }
        mPreferenceEditor.putBoolean("activity_created", true).commit();
        // Re-shows the progress dialog of any task that is still running. onSaveInstanceState
        // dismisses these same dialogs, so each one is shown at most once per visible instance.
        if (mExport2PdfTask != null && mIsExport2PdfTaskRunning) {
            showDialog(21);
        }

        if (mExportTask != null && mIsExportTaskRunning) {
            showDialog(13);
        }
        if (mImportTask != null && mIsImportTasRunning) {
            showDialog(7);
        }
        if (mDeleteBooksTask != null && mIsDeleteBookTaskRunning) {
            showDialog(10);
        }
        if (mDrawerToggle != null) {
            invalidateOptionsMenu();
            mDrawerToggle.syncState();
        }
        if (!MetaData.isATT()) {
            if (mIsSettingWifi) {
                showLoginDialog(7, "NoteBookPickerActivity");
            }
        }
        // The tutorial takes priority. It needs the preference to be false and widgetInitTask to
        // be set; otherwise the permission page is shown if it is needed.
        if (!mPreference.getBoolean(mResources.getString(2131427558), true) && widgetInitTask != null) {
            showTutorialPage();
        } else if (MethodUtils.needShowPermissionPage(mContext))
            MethodUtils.showPermissionPage(this, false);
        showEditCoverDialog();
        if (mDrawerLayout != null) {
            // In share mode the drawer is moved back to the first entry and locked. Outside share
            // mode it is enabled again on every resume.
            if (isShareMode()) {
                if (mCurrentDrawerIndex != 0) {
                    selectItem(0);
                }
                setDrawerEnabled(false);
            } else {
                setDrawerEnabled(true);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Each progress dialog is dismissed only while its task runs, matching the showDialog
        // calls in onResume.
        if (mExport2PdfTask != null && mIsExport2PdfTaskRunning) {
            dismissDialog(21);
        }

        if (mExportTask != null && mIsExportTaskRunning) {
            dismissDialog(13);
        }

        if (mImportTask != null && mIsImportTasRunning) {
            dismissDialog(7);
        }
        if (mDeleteBooksTask != null && mIsDeleteBookTaskRunning) {
            dismissDialog(10);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void putLastSyncTime(String str) {
        // commit() writes synchronously, so the value is on disk before this method returns.
        mPreferenceEditor.putString(mResources.getString(2131427582), str);
        mPreferenceEditor.commit();
    }

    public void reAttachFragment(FragmentTransaction transaction) {
        // Only the grid, index 0, makes the left side layout visible again. An unknown index
        // attaches nothing.
        switch (mCurrentDisplayIndex) {
            case 0:
                if (mPageGridFragment != null) {
                    transaction.attach(mPageGridFragment);
                }
                mLeftSideLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (mFavoritesPageFragment != null) {
                    transaction.attach(mFavoritesPageFragment);
                }
                break;
            case 2:
                if (mTimestampViewFragment != null) {
                    transaction.attach(mTimestampViewFragment);
                }
                break;
            case 3:
                if (mAllPageViewFragment != null) {
                    transaction.attach(mAllPageViewFragment);
                }
                break;
        }

    }

    public void returnBitmapFromCameraAndGallery(Bitmap bitmap, String pageGuid,
                                                        String ndoePath) {
        // The custom cover is set on the adapter before saving, so saveCover works with this
        // bitmap. mEditBookCoverAdapter must already exist.
        mEditBookCoverAdapter.setCustomCover(bitmap);
        mEditBookCoverAdapter.saveCover(pageGuid, ndoePath);
    }

}

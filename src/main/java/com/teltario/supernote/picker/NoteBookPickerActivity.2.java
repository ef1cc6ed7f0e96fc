package com.teltario.supernote.picker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.teltario.supernote.R;
import com.teltario.supernote.SuperNoteApplication;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.data.PageTable;
import com.teltario.supernote.data.WebAccountTable;
import com.teltario.supernote.datacopy.DataCopyActivity;
import com.teltario.supernote.editable.attacher.Attacher;
import com.teltario.supernote.editable.attacher.CameraAttacher;
import com.teltario.supernote.editable.attacher.GalleryAttacher;
import com.teltario.supernote.fileformat.DataUpgrader;
import com.teltario.supernote.fileformat.SupernoteStorage;
import com.teltario.supernote.indexservice.IndexService;
import com.teltario.supernote.indexservice.IndexServiceClient;
import com.teltario.supernote.inksearch.InkSearchHelper;
import com.teltario.supernote.pdfconverter.PdfConverter;
import com.teltario.supernote.sync.SyncManager;
import com.teltario.supernote.widget.WidgetProvider;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class NoteBookPickerActivity extends Activity {
    private LinearLayout mbook_actionbar;

    private String BookMarkViewString;
    private String TimeStampViewString;
    private String NoteBookViewString;
    private String AllPageViewString;
    NoteBookPageGridFragment mPageGridFragment;

    private AllPageViewFragment mAllPageViewFragment;
    private TimeStampViewFragment mTimestampViewFragment;
    private AllPageViewFragment mFavoritesPageFragment;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private FrameLayout mLeftSideLayout;
    private ActionBar mActionBar;

    Context mContext;
    BookCase mBookcase;
    Resources mResources;
    SharedPreferences mPreference;
    SharedPreferences.Editor mPreferenceEditor;
    static ContentResolver mContentResolver;

    private IndexServiceClient mIndexServiceClient = null;

    SyncManager mCountDown = null;
    private int deviceType;

    private View mStateBar = null;
    private boolean mIsShowAddDialog = false;

    private BroadcastReceiver updateUiReceiver = new UpdateUiReceiver(this);

    private Bitmap failedImage;
    private Bitmap successImage;
    private Bitmap progressImage;

    Attacher mAttachers[] = new Attacher[2];

    private Bundle currentInstanceBundle = null;

    private int mCurrentDrawerIndex = 0;

    /**
     * -1 means no display type has been chosen yet in this process.
     */
    static int mDisplayType = -1;
    static ExportTaskBase mImportTask = null;
    static ExportTask mExportTask = null;
    static ExportPdfTask mExport2PdfTask = null;
    static WidgetProvider.WidgetInitTask widgetInitTask;

    private static Context scontext = null;
    public static LanguageHelper sLanguageHelper = new LanguageHelper();
    public static boolean s_isMainActivityExist = false;
    private static boolean mIsExportPdfWhenDDS = false;
    private static boolean mIsExportWhenDDS = false;
    private static boolean mIsImportWhenDDS = false;

    private static boolean mBackFromEditor = false;
    private static boolean mHasCreated = false;
    private static boolean mIsFirstLoad = true;
    private static boolean mIsRunFirstLoad = false;

    static int mFirstIn = 0;
    static boolean mIsLoadFotaDataTaskRunning = false;

    private final View.OnClickListener stateBarClickListener = new StateBarClickListener(this);
    
    private final View.OnDragListener dragListener = new PageDragListener(this);

    private void createActivity() {
        scontext = this.getApplicationContext();
        if (MetaData.AppContext == null)
            MetaData.AppContext = scontext;

        // Counts creations, except those that are both share mode and import mode.
        if (!(isShareMode() && isImportMode()))
            mFirstIn++;

        SyncManager.getInstance(mContext).setActivity(this);

        mAttachers[0] = new CameraAttacher();
        ((CameraAttacher) mAttachers[0]).setActivity(this);
        mAttachers[1] = new GalleryAttacher();
        ((GalleryAttacher) mAttachers[1]).setActivity(this);

        InkSearchHelper.setPath(mContext.getDir("Data", Context.MODE_PRIVATE).getAbsolutePath());

        deviceType = PickerUtility.getDeviceType(mContext);

        // 0 locks to sensor portrait, 1 leaves orientation unspecified, and any other value forces
        // landscape.
        int nOrientation = getResources().getInteger(2131230739);
        if (nOrientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (nOrientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        s_isMainActivityExist = true;

        NoteBookViewString = mContext.getResources().getString(2131427729);
        BookMarkViewString = mContext.getResources().getString(2131427730);
        TimeStampViewString = mContext.getResources().getString(2131427731);
        AllPageViewString = mContext.getResources().getString(2131427829);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        MetaData.DPI = displayMetrics.densityDpi;
        // The base density depends only on deviceType: 160 above 100, else 240.
        if (deviceType > 100)
            MetaData.BASE_DPI = 160;
        else
            MetaData.BASE_DPI = 240;

        MetaData.LAST_SYNC_TIME = getLastSyncTime();

        failedImage = BitmapFactory.decodeResource(mResources, 2130837588);
        successImage = BitmapFactory.decodeResource(mResources, 2130837587);
        progressImage = BitmapFactory.decodeResource(mResources, 2130837587);
        // The first-run flag defaults to true and is cleared at the end of every call, so the
        // first creation only loads resources and later creations run the full setup below.
        if(!mPreference.getBoolean(mResources.getString(2131427558), true)) {
            mContentResolver = getContentResolver();

            mBookcase = BookCase.getInstance(this);
            setContentView(2130968665);
            /**
             * FOR WEBSTORAGE DATA MIGRATION
             */
            if (MetaData.IS_ENABLE_WEBSTORAGE_DATA_MIGRATING && mPreference.getBoolean(mResources.getString(2131427586), true)) {
                // Creates one empty marker file per account id in the upgrade list directory and
                // leaves existing files alone. A file that cannot be created is only logged, and
                // the flag below is still cleared, so this pass runs once.
                Cursor c = mContentResolver.query(WebAccountTable.uri, null,
                        null, null, null);

                if ( c != null ) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();

                        while(!c.isAfterLast()) {
                            int index = c.getColumnIndex("account_id");
                            if ( index >= 0 ) {
                                long accountId = c.getLong(index);
                                File dir = new File(MetaData.USER_TO_UPGRAGE_LIST_DIR);
                                if (!dir.exists())
                                    dir.mkdirs();
                                File file = new File(dir, Long.toString(accountId));
                                if (!file.exists()) {
                                    try {
                                        file.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            c.moveToNext();
                        }
                    }

                    c.close();
                }

                mPreferenceEditor.putBoolean(mResources.getString(2131427586), false).commit();
            }

            mFragmentManager = this.getFragmentManager();
            mLeftSideLayout = (FrameLayout) findViewById(R.id.notebook_picker_list);
            mbook_actionbar = (LinearLayout) LinearLayout.inflate(this, 2130968600, null);

            int displayType = 0;
            if(currentInstanceBundle != null) {
                displayType = currentInstanceBundle.getInt("displayType");
                displayType = mPreference.getInt(mResources.getString(2131427564), 0);
            }
            // A display type chosen earlier in this process overrides the restored one; -1 and 99
            // leave the restored value in place.
            if (mDisplayType != -1 && mDisplayType != 99) {
                displayType = mDisplayType;
            }
            mActionBar = getActionBar();
            mActionBar.setDisplayShowHomeEnabled(true);
            setDisplayType(displayType);
            mCurrentDrawerIndex = displayType;

            mLeftSideLayout.setOnDragListener(dragListener);

            // The saved book id is reset to 0 before use, so the book is reopened only once; 0
            // means no book was saved. Only the deviceType <= 100 path also opens that book's page
            // grid.
            if (deviceType > 100) {
                long bookId = mPreference.getLong(mResources.getString(2131427568), 0);

                if (bookId != 0) {
                    mPreferenceEditor.putLong(mResources.getString(2131427568), 0).commit();
                    mBookcase.setCurrentBook(bookId);
                }
            } else {
                long bookId = mPreference.getLong(mResources.getString(2131427569), 0);
                if (bookId != 0) {
                    mPreferenceEditor.putLong(mResources.getString(2131427569), 0).commit();
                    mBookcase.setCurrentBook(bookId);
                    displayPageGridView(bookId, false);
                }
            }

            // Sync starts only on the first full setup after launch and only with an account above
            // 0. In "auto" mode it is scheduled with the saved interval, 30 when unset; otherwise
            // it starts at once.
            if (MetaData.CurUserAccount > 0 && MetaData.IsJustLaunching) {
                mCountDown = SyncManager.getInstance(getApplicationContext());
                mCountDown.setActivity(this);
                if (mPreference.getString(getResources().getString(2131427574), MetaData.DEFAULT_SYNC_MODE).equals("auto")) {
                    int autoSyncTime = mPreference.getInt(mResources.getString(2131427570), 30);
                    mCountDown.scheduleSync(autoSyncTime, true, true);
                } else {
                    mCountDown.startSync(true);
                }
            }

            // Called once per launch with no input files; any exception is only logged, so startup
            // goes on.
            if (MetaData.IsJustLaunching){
                try {
                    PdfConverter.getInstance().Jpg2Pdf(new String[0], "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared only after both launch checks above have read it, and only on this branch.
            MetaData.IsJustLaunching = false;

            IntentFilter filter = new IntentFilter();
            filter.addAction(MetaData.SYNC_UPDATE_UI);
            filter.addAction(MetaData.CHOOSE_BOOKS);
            filter.addAction(MetaData.LOGIN_MESSAGE);
            registerReceiver(updateUiReceiver, filter);

            mStateBar = (View) findViewById(R.id.sync_state_left);
            View mStateText = (View) findViewById(R.id.sync_state_text);

            // With isATT() the sync state bar and text are hidden and get no click listener.
            if (!MetaData.isATT()) {
                mStateBar.setOnClickListener(stateBarClickListener);
                mStateText.setOnClickListener(stateBarClickListener);
            } else {
                mStateBar.setVisibility(View.GONE);
                mStateText.setVisibility(View.GONE);
            }

            // The version-1 scan and upgrade are skipped on the first creation in a process
            // (mIsFirstLoad starts true) and while the FOTA load task runs; ids already in the
            // list are not added twice.
            if (!mIsLoadFotaDataTaskRunning) {
                if (!mIsFirstLoad) {
                    // collect the ids of books still stored in version 1 and upgrade them
                    Cursor oldBook = mContentResolver.query(BookTable.uri, new String[]{"created_date"}, "(version = ?)", new String[]{"1"}, null);
                    oldBook.moveToFirst();
                    while (!oldBook.isAfterLast()) {
                        long id = oldBook.getLong(0);
                        if ( !MetaData.V1BookIdList.contains(id) )
                            MetaData.V1BookIdList.add(id);
                        oldBook.moveToNext();
                    }
                    oldBook.close();
                    DataUpgrader dataUpgrader = new DataUpgrader(mContext);
                    dataUpgrader.upgrade();
                }

                // Runs on the thread pool so it does not queue behind AsyncTasks started with
                // execute(), which share one serial executor.
                if ( new File(SupernoteStorage.DATA_DIR).exists() )
                    new FotaCleanupTask(this, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            mIsFirstLoad = false;
            mHasCreated = true;
            mBackFromEditor = false;
            MetaData.IS_LOAD = true;

            // The index service is started and bound only when ink search is available.
            if (InkSearchHelper.isAvailable()) {
                Intent intent = new Intent().setComponent(new ComponentName(
                        getPackageName(), IndexService.class.getName()));
                intent.setAction("com.teltario.supernote.indexservice.intent.action.START");
                startService(intent);

                mIndexServiceClient = new IndexServiceClient();
                mIndexServiceClient.connect(this);
            }

            // A book whose thumb.info is missing gets its thumbnail rebuilt, e.g. a book created
            // at 1234 is checked at DATA_DIR + "1234/thumb.info".
            List<NoteBook> list = mBookcase.getAllNoteBooks();
            if ( list.size() != 0) {
                PageManager pageManager = new PageManager(mContext);

                for (NoteBook book : list) {
                    final long bookId = book.getCreatedDate();
                    String infoPath = MetaData.DATA_DIR + Long.toString(bookId) + "/" + "thumb.info";
                    File info = new File(infoPath);
                    if (!info.exists()) {
                        genNotebookthumbFromBook(pageManager, book);
                    }
                }
            }

            if (mPageGridFragment != null) {
                mPageGridFragment.refresh();
            }
        } else {
            mIsFirstLoad = true;
            firstRunLoadResource(mPreference, mResources, this);
            mIsRunFirstLoad = true;
        }
        // The pending request shows the dialog once and is then reset.
        showAddBookDialog(mIsShowAddDialog, false);
        mIsShowAddDialog = false;

        if(isShareMode()) {
            if (mStateBar != null)
                mStateBar.setVisibility(View.GONE);
        }
        SuperNoteApplication.setContext(getApplicationContext());
        // Read again here because the full-setup branch never writes it, so this still holds the
        // value from before this call.
        boolean isFirstRun = mPreference.getBoolean(mResources.getString(2131427558), true);
        boolean showTutorial = mPreference.getBoolean(mResources.getString(2131427557), true);
        // Outside share mode a pending copy starts whenever none is running. In share mode it
        // starts only on the first run with the tutorial flag set. Either path adds to
        // copyRunCount.
        if(!isShareMode()){
            if(DataCopyActivity.isCopyNeeded() && !DataCopyActivity.isRunning()) {
                FolderCopyTask folderCopyTask = new FolderCopyTask(this);
                folderCopyTask.execute(DataCopyActivity.sourcePath, DataCopyActivity.targetPath);
                DataCopyActivity.copyRunCount += 1;
            } else if(isFirstRun && showTutorial && !DataCopyActivity.isRunning()) {
                if (DataCopyActivity.isCopyNeeded()) {
                    FolderCopyTask folderCopyTask = new FolderCopyTask(this);
                    folderCopyTask.execute(DataCopyActivity.sourcePath, DataCopyActivity.targetPath);
                }
                DataCopyActivity.copyRunCount += 1;
            }
        } else {
            if(isFirstRun && showTutorial && !DataCopyActivity.isRunning()) {
                if (DataCopyActivity.isCopyNeeded()) {
                    FolderCopyTask folderCopyTask = new FolderCopyTask(this);
                    folderCopyTask.execute(DataCopyActivity.sourcePath, DataCopyActivity.targetPath);
                }
                DataCopyActivity.copyRunCount += 1;

            }
        }
        // Cleared after the copy decision above has read it, so isFirstRun is true on the very
        // first creation only and every later creation takes the full setup branch.
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putBoolean(getResources().getString(2131427558), false);
        editor.commit();
        // The import arguments come from the "Import_Intent" bundle extra.
        if(isImportMode()) {
            startImportTask(getIntent().getBundleExtra("Import_Intent"));
        }
        // A result held while its flag was set is shown now. The flag is cleared first so the
        // result appears once, and only if the task object still exists.
        if (mIsExportPdfWhenDDS && mExport2PdfTask != null) {
            mIsExportPdfWhenDDS = false;
            mExport2PdfTask.showResultDialog();
        }
        if (mIsExportWhenDDS && mExportTask != null) {
            mIsExportWhenDDS = false;
            mExportTask.showResult();
        }
        if (mIsImportWhenDDS && mImportTask != null) {
            mIsImportWhenDDS = false;
            mImportTask.showResult();
        }

        initDrawerLayout();
    }

    /**
     * Soft delete: the row is kept with is_deleted = 1 and a new modified_date, matched by
     * created_date.
     */
    final void deleteBook(long id) {
        mBookcase.removeBook(id);
        if (MetaData.CoverChangedBookIdList.contains(id))
            MetaData.CoverChangedBookIdList.remove(Long.valueOf(id));
        String bookId = Long.toString(id);
        String[] array = {bookId};
        ContentValues values = new ContentValues();
        values.put("is_deleted", 1);
        values.put("modified_date", System.currentTimeMillis());
        mContentResolver.update(BookTable.uri, values, "created_date = ?", array);
    }

    /**
     * Without bSync the page row is only marked deleted; with bSync it is removed from the table.
     */
    final void deletePage(NoteBook book, long id, boolean bSync) {
        book.removePage(id);
        ContentValues values = new ContentValues();
        if (!bSync) {
            values.put("is_deleted", 1);
            mContentResolver.update(PageTable.uri, values, "created_date = ?",
                    new String[]{Long.toString(id)});
        } else {
            mContentResolver.delete(PageTable.uri, "created_date = ?",
                    new String[]{Long.toString(id)});
        }
    }

    /**
     * The reference is cleared, so a second call does nothing until a new task is made.
     */
    public static void dismissLoadProgressDialog(){
        if(widgetInitTask != null) {
            widgetInitTask.dismissProgressDialog();
            widgetInitTask = null;
        }
    }

    /**
     * Display types stored in the preference and mDisplayType: 0 book grid, 1 favorites, 2 time
     * stamp, 3 all pages. createActivity reads the same key back.
     */
    private void displayAllPageView(){
        mLeftSideLayout.setVisibility(View.VISIBLE);
        mFragmentTransaction = mFragmentManager.beginTransaction();

        mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
        if(mPageGridFragment != null){
            // The book grid is dropped in the same transaction that shows this view, so the two
            // never share the container.
            mFragmentTransaction.remove(mPageGridFragment);
        }
        mAllPageViewFragment =(AllPageViewFragment) mFragmentManager.findFragmentByTag("AllPageViewFragment");
        // An existing fragment with this tag is reused; only a missing one is created and put into
        // the container.
        if(mAllPageViewFragment == null){
            mAllPageViewFragment = new AllPageViewFragment();
            mFragmentTransaction.replace(com.teltario.supernote.R.id.notebook_picker_list, mAllPageViewFragment, "AllPageViewFragment");
        }
        mAllPageViewFragment.reload();
        mFragmentTransaction.commit();
        mDisplayType = 3;
        mPreferenceEditor.putInt(mResources.getString(2131427564), mDisplayType);
        mPreferenceEditor.commit();
    }

    /**
     * Uses the same fragment class as the all-page view under its own tag, so both keep separate
     * instances.
     */
    private void displayBookmarkOnly(){
        mLeftSideLayout.setVisibility(View.VISIBLE);
        mFragmentTransaction = mFragmentManager.beginTransaction();

        mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
        if(mPageGridFragment != null){
            mFragmentTransaction.remove(mPageGridFragment);
        }
        mFavoritesPageFragment =(AllPageViewFragment) mFragmentManager.findFragmentByTag("FavoritesPageFragment");
        if(mFavoritesPageFragment == null){
            mFavoritesPageFragment = new AllPageViewFragment();
            mFragmentTransaction.replace(com.teltario.supernote.R.id.notebook_picker_list, mFavoritesPageFragment, "FavoritesPageFragment");
        }
        mFavoritesPageFragment.reload();
        mFragmentTransaction.commit();
        mDisplayType = 1;
        mPreferenceEditor.putInt(mResources.getString(2131427564), mDisplayType);
        mPreferenceEditor.commit();
    }

    /**
     * Unlike the other views, the time stamp fragment is not reloaded before commit.
     */
    private void displayTimeStampOnly(){
        mLeftSideLayout.setVisibility(View.VISIBLE);
        mFragmentTransaction = mFragmentManager.beginTransaction();

        mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
        if(mPageGridFragment != null){
            mFragmentTransaction.remove(mPageGridFragment);
        }
        mTimestampViewFragment = (TimeStampViewFragment) mFragmentManager.findFragmentByTag("TimeStampViewFragment");
        if(mTimestampViewFragment == null){
            mTimestampViewFragment = new TimeStampViewFragment();
            mFragmentTransaction.replace(com.teltario.supernote.R.id.notebook_picker_list, mTimestampViewFragment, "TimeStampViewFragment");
        }

        mFragmentTransaction.commit();
        mDisplayType = 2;
        mPreferenceEditor.putInt(mResources.getString(2131427564), mDisplayType);
        mPreferenceEditor.commit();
    }

    /**
     * The manager is fetched lazily because this can run when the first-run branch of
     * createActivity has not set it.
     */
    final void displayDefaultType() {
        if(mFragmentManager == null) {
            mFragmentManager = this.getFragmentManager();
        }
        mFragmentTransaction = mFragmentManager.beginTransaction();

        mFavoritesPageFragment = (AllPageViewFragment) mFragmentManager.findFragmentByTag("FavoritesPageFragment");
        if(mFavoritesPageFragment != null)
            mFragmentTransaction.remove(mFavoritesPageFragment);

        mAllPageViewFragment = (AllPageViewFragment)mFragmentManager.findFragmentByTag("FavoritesPageFragment");
        if(mAllPageViewFragment != null)
            mFragmentTransaction.remove(mAllPageViewFragment);

        mTimestampViewFragment = (TimeStampViewFragment) mFragmentManager.findFragmentByTag("TimeStampViewFragment");
        if(mTimestampViewFragment != null)
            mFragmentTransaction.remove(mTimestampViewFragment);
        mLeftSideLayout.setVisibility(View.VISIBLE);
        mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
        if(mPageGridFragment == null){
            mPageGridFragment = new NoteBookPageGridFragment();
            mFragmentTransaction.replace(com.teltario.supernote.R.id.notebook_picker_list, mPageGridFragment,"NoteBookPageGridFragment");
        }

        mFragmentTransaction.commit();
        mDisplayType = 0;
        mPreferenceEditor.putInt(mResources.getString(2131427564), mDisplayType);
        mPreferenceEditor.commit();
    }

    /**
     * With the tutorial flag set the widget task also copies the tutorial (type 2); otherwise it
     * loads resources only (type 1). The current language index is stored for later comparison.
     */
    public static void firstRunLoadResource(SharedPreferences preference, Resources resources, Activity activity){
        boolean showTutorial = preference.getBoolean(resources.getString(2131427557), true);
        final int LOAD_RESOURCE_ONLY = 1;
        final int LOAD_RESOURCE_AND_COPY_TUTORIAL = 2;
        int loadType = LOAD_RESOURCE_ONLY;
        if(showTutorial) {
            loadType = LOAD_RESOURCE_AND_COPY_TUTORIAL;
        }
        // Kept in a static field so dismissLoadProgressDialog can close its dialog from anywhere.
        widgetInitTask = new WidgetProvider.WidgetInitTask(activity);
        widgetInitTask.setLoadCFGResource(loadType);
        widgetInitTask.execute();

        SharedPreferences.Editor editor = preference.edit();
        int oldLanguageIndex = NoteBookPickerActivity.sLanguageHelper.getLanguageIndex();
        editor.putInt(resources.getString(2131427583), oldLanguageIndex);
        editor.apply();
        editor.commit();
    }

}

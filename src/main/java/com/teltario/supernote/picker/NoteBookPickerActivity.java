/*
 * Runs the note book picker screen. It swaps one list fragment into the left container according
 * to a display type kept in a static field and in preferences, and it fills the drawer counters
 * from content-provider queries filtered by the current account and the lock flag. It also routes
 * menu choices, dialogs and activity results. onCreate either jumps straight to EditorActivity or
 * calls createActivity, and onResume calls createActivity again whenever mHasCreated was cleared.
 * Long tasks and their running flags are static, so a later instance re-shows their progress
 * dialogs in onResume, hides them in onSaveInstanceState and, through the WhenDDS flags, shows
 * their results after onDestroy.
 */
package com.teltario.supernote.picker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.teltario.commonui.colorful.ColorfulLinearLayout;
import com.teltario.commonui.drawerlayout.DrawerLayout;
import com.teltario.commonui.drawerlayout.DrawerToggle;
import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.PageTable;
import com.teltario.supernote.editable.attacher.Attacher;
import com.teltario.supernote.indexservice.IndexServiceClient;
import com.teltario.supernote.widget.WidgetProvider;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import com.teltario.supernote.SuperNoteApplication;
import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.data.WebAccountTable;
import com.teltario.supernote.datacopy.DataCopyActivity;
import com.teltario.supernote.editable.attacher.CameraAttacher;
import com.teltario.supernote.editable.attacher.GalleryAttacher;
import com.teltario.supernote.fileformat.DataUpgrader;
import com.teltario.supernote.fileformat.SupernoteStorage;
import com.teltario.supernote.indexservice.IndexService;
import com.teltario.supernote.inksearch.InkSearchHelper;
import com.teltario.supernote.pdfconverter.PdfConverter;
import com.teltario.supernote.sync.SyncManager;
import java.io.IOException;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.TimestampTable;
import com.teltario.supernote.ui.BitmapUtility;
import java.io.FileNotFoundException;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import com.teltario.supernote.ui.input.SoftInputHelper;
import com.teltario.supernote.ui.input.TextViewHelper;
import com.teltario.supernote.uservoice.UserVoiceConfig;
import android.app.Fragment;
import android.database.sqlite.SQLiteDatabase;
import com.teltario.supernote.CryptoUtil;
import com.teltario.supernote.data.DataRecord;
import com.teltario.supernote.data.DataRecordReader;
import java.io.BufferedInputStream;
import java.util.Enumeration;
import java.util.SortedSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import com.teltario.supernote.ShareToMeActivity;
import com.teltario.supernote.classutils.MethodUtils;
import java.util.zip.ZipException;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.widget.ProgressBar;
import com.teltario.supernote.ga.GACollector;
import com.teltario.supernote.widget.InitSyncFilesInfoHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import com.teltario.supernote.SettingActivity;
import com.teltario.supernote.ratingus.SuperNoteDialogFragment;
import com.teltario.supernote.ratingus.SuperNoteDialogFragment.DIALOG_TYPE;
import com.teltario.supernote.textsearch.TextSearchActivity;
import com.teltario.supernote.widget.WidgetProvider.WidgetInitTask;
import com.teltario.updatesdk.ZenUiFamily;
import android.os.SystemProperties;
import com.teltario.supernote.data.MemoboardTable;


/**
 * Note book picker screen: hosts the drawer and its four display fragments, routes the options
 * menu, and prepares the numbered managed dialogs. Task state is kept in static fields so a
 * recreated instance can pick up work that an earlier instance started.
 *
 * Activity hosting the page grid, all-pages, favorites, personal and time-stamp fragments. It
 * starts copy, move and delete tasks and keeps flags that say whether bookmarks, time stamps and
 * memos exist.
 */
public class NoteBookPickerActivity extends Activity {
    public static final String TAG = "NoteBookPickerActivity";
	public static final int DIALOG_TYPES                = 20;
    /**
     * Sentinel meaning no dialog; every managed dialog id below is at least 6, so -1 never
     * collides with one.
     */
    public static final int NO_DIALOG                   = -1;
    
    /**
     * Ids for showDialog. onCreateDialog and onPrepareDialog switch on the same numbers written as
     * literals, so a value changed here must also change in those case labels, or the default
     * branch returns null and nothing is shown.
     */
    public static final int IMPORT_PROGRESS_DIALOG         = 7;
    public static final int IMPORT_SUCCESS_DIALOG          = 8;
    public static final int EXPORT_PROGRESS_DIALOG         = 13;
    public static final int EXPORT_SUCCESS_DIALOG          = 14;
    public static final int DELETE_BOOK_CONFIRM_DIALOG     = 9;
    public static final int DELETE_BOOK_PROGRESS_DIALOG    = 10;
    public static final int DELETE_BOOK_SUCCESS_DIALOG     = 11;
    public static final int IMPORT_CONFIRM_DIALOG          = 6;
    public static final int EXPORT_CONFIRM_DIALOG          = 12;
    public static final int LOGIN                          = 13;
    public static final int ADD_BOOK_DIALOG                = 19;
    public static final int EXPORT_FAIL_DIALOG             = 18;
    public static final int IMPORT_FAIL_DIALOG             = 17;
    public static final int EXPORT_PDF_CONFIRM_DIALOG      = 20;
    public static final int EXPORT_PDF_PROGRESS_DIALOG     = 21;
    public static final int EXPORT_PDF_SUCCESS_DIALOG      = 22;
    public static final int EXPORT_PDF_FAIL_DIALOG         = 23;
    public static final int HWR_MSG_DIALOG                 = 24;
    public static final int HWR_PROGRESS_DIALOG            = 25;
    public static final int IMPORT_OPTION_DIALOG           = 26;
    public static final int CLOUD_SYNCING_PROGRESS_DIALOG  = 27;
    public static final int SORT_TYPE_DIALOG              = 28;
    public static final int EDITCOVER_CHOOSE_DIALOG        = 29;
    public static final int ADD_NOTEBOOK_CHOOSE_DIALOG     = 30;
    public static final int IMPORT_PDF_SUCCESS_DIALOG      = 31;
    public static final String NO_LAST_SYNC_TIME = "";
    
    public static final int NETWORK_UNAVAIABLE = 3;
    public static final int SYNC_SETTING = 11;
    public static final int PICK_OTHERS = 8;
    /**
     * Request codes. onActivityResult tests the literals 1, 3, 5, 15 and 16, which match
     * REQUEST_IMPORT, REQUEST_EXPORT_DIR_CHANGE, REQUEST_EXPORT_PDF_DIR_CHANGE,
     * REQUEST_TUTORIAL_INTRO_PAGE and REQUEST_IMPORT_PDF.
     */
    public static final int REQUEST_EXPORT_DIR_CHANGE = 3;
    public static final int REQUEST_EXPORT_PDF_DIR_CHANGE = 5;
    public static final int REQUEST_IMPORT = 1;
    public static final int REQUEST_IMPORT_PDF = 16;
    public static final int REQUEST_DATACOPY = 101;
    public static final int REQUEST_TUTORIAL_INTRO_PAGE = 15;
    public static final int MASK_ACTIVITY_REQUEST_CODE = 0xFF;
    /**
     * Values for sConfigurationChange. onConfigurationChanged treats any value above 1 as a change
     * started by another screen, and both it and onResume reset the value to 1.
     */
    public static final int CONFIGURATIONCHANGE_BY_NOTEBOOKPICKER = 1;
    public static final int CONFIGURATIONCHANGE_BY_PICKER = 2;
    public static final int CONFIGURATIONCHANGE_BY_EDTOR = 3;
    public static final int REQUEST_LOGIN = 6;
    public static final int STATEBAR_BOOK_ENABLE = 7;
    public static final int PICK_OR_BOOK_PICKER = 14;
    
    /**
     * Same values as REQUEST_CODE_CAMERA, REQUEST_CODE_GALLERY and the cropper request code
     * further down, which are the names onActivityResult tests.
     */
    public static final int RESULT_CAMERA = 1001;
    public static final int RESULT_GALLERY = 1002;
    public static final int REQUEST_CROP_ICON = 1003;
    
    /**
     * Values of mDisplayType. setDisplayType maps 0, 1, 2, 3 and 5 to a view. DISPLAY_PAGE (99) is
     * written only by displayPageGridView and is skipped, like DISPLAY_NONE, whenever a stored
     * type is restored.
     */
    public final static int DISPLAY_NONE                = -1;
    public final static int DISPLAY_ALL                 = 0;
    public final static int DISPLAY_BOOKMARK            = 1;
    public final static int DISPLAY_TIMESTAMP           = 2;
    public final static int DISPLAY_ALL_PAGE            = 3;
    public final static int DISPLAY_PERSONAL            = 5;
    
    public final static int DISPLAY_PAGE                = 99;
    /**
     * Static, so it outlives the instance. createActivity and onConfigurationChanged prefer it
     * over the saved preference whenever it is neither -1 nor 99.
     */
    static int mDisplayType          = DISPLAY_NONE;
    
    public static final boolean EXPORT_NEW_FORMAT = false;
    
    /**
     * Assigned only on the full-setup path of createActivity. deleteBook(long) and deletePage use
     * it, so they need that path to have run first.
     */
    static ContentResolver mContentResolver;
    /**
     * Static handles to the folder labels of export dialogs 12 and 20, so onActivityResult can
     * show a folder picked with request 3 or 5.
     */
    private static TextView mExport2PdfDirTextView;
    private static TextView mExportDirTextView;
    static EditText mExportFileNameEditText;
    static EditText mExportPDFFileNameEditText;
    /**
     * Lazily filled caches for the static HasPersonalPassword; initPerference sets both whenever
     * an instance is created.
     */
    private static Resources sResources;
    private static SharedPreferences sSharedPreferences;
    
    public static final String DIR = Environment.getExternalStorageDirectory() + "/AsusSuperNote/";
    /**
     * File-extension filters sent as the "ext" extra of the GET_CONTENT intents for book import
     * and PDF import.
     */
    public static final String[] IMPORT_FILE_FILTER = {"sne", "snem", "snb"};
    public static final String[] IMPORT_PDF_FILTER = {"pdf"};
    /**
     * Running flags of the long tasks. Like the task fields below they are static, so onResume,
     * onSaveInstanceState and onDestroy of a later instance can still tell that a task started by
     * an earlier one is active.
     */
    static boolean mIsImportTasRunning = false;
    static boolean mIsImportPdfTaskRunning = false;
    static boolean mIsDeleteBookTaskRunning = false;
    static boolean mIsExportTaskRunning = false;
    static boolean mIsExport2PdfTaskRunning = false;
    static boolean mIsCloudSyncingTaskRunning = false;
    
    static ExportTaskBase mImportTask = null;
    static DeleteBookTask mDeleteBooksTask = null;
    static ExportTask mExportTask = null;
    private static PdfImportTask mImportPdfTask = null;
    static ExportPdfTask mExport2PdfTask = null;
    static BookHwrTask mBookHWRTask;
    private static BookTransferTask mCloudSyncingTask = null;
    private static DeletePagesTask mDeletePagesTask = null;
    private static CopyPageTask mCopyPageTask = null;
    private static MovePageTask mMovePageTask = null;
    
    /**
     * Loader started on first run. onResume opens the tutorial while it is non-null and the
     * first-run preference is already false. dismissLoadProgressDialog and the tutorial result
     * both clear it.
     */
    static WidgetProvider.WidgetInitTask widgetInitTask;
    
    /**
     * mislocked starts true. While it is true, the counting methods and the status methods count
     * only books whose column 6, or is_locked, is 0.
     */
    private static boolean mHasPersonalPassword = false;
    static boolean mislocked = true;
    private static Context scontext = null;
    
    public static LanguageHelper sLanguageHelper = new LanguageHelper();
    public static boolean s_isMainActivityExist = false;
    /**
     * Set by createAddBookDialog. showAddBookDialog recreates the add-book dialog when this is set
     * and no dialog instance exists.
     */
    static boolean mIsAddBookDialogShow = false;
    /**
     * Set by onDestroy when the matching task is still running. The next createActivity clears
     * each flag and asks the surviving task to show its result on the new instance.
     */
    private static boolean mIsExportPdfWhenDDS = false;
    private static boolean mIsExportWhenDDS = false;
    private static boolean mIsImportWhenDDS = false;
    /**
     * Set by notifyFromEditor. While it is true, onCreate skips the jump to the last edited page;
     * createActivity resets it.
     */
    private static boolean mBackFromEditor = false;
    private static int sConfigurationChange = 0;
    /**
     * hasCreated() is true only when mIsFirstLoad is false and mHasCreated is true. onResume
     * reruns createActivity when mIsFirstLoad is false but mHasCreated is false.
     */
    private static boolean mHasCreated = false;
    private static boolean mIsFirstLoad = true;
    /**
     * Set by a first-run resource load. isDirectToEditor returns false while it is set, and only
     * setIsRunFirstLoad clears it.
     */
    private static boolean mIsRunFirstLoad = false;
    /**
     * Guard used by inputPassword so a second password prompt is not opened over one that is
     * showing.
     */
    static boolean bIsOneinputPasswordExist = false;
    static boolean bIsOneNoPasswordExist = false;
    /**
     * Counts createActivity runs, except runs in which the activity is in both share mode and
     * import mode; setFirstIn can overwrite it.
     */
    static int mFirstIn = 0;
    public static int LOGIN_FAILED = 1;
    public static int LOGIN_SUCCESS = 2;
    static boolean mIsLoginTaskRunning = false;
    static boolean mIsReadPdfTaskRunning = false;
    static PdfLoadTask mReadPdfTask = null;
    static boolean mIsLoadFotaDataTaskRunning = false;
    private static boolean mIsMoveFotaDataTaskRunning = false;
    public static Object mLockObject = new Object();
    
    /**
     * Titles for display types 0 to 3, read from string resources in createActivity;
     * notifyActionBar and initDrawerLayout use them.
     */
    private String AllPageViewString;
    private String BookMarkViewString;
    private String NoteBookViewString;
    private String TimeStampViewString;
    AutoCompleteTextView account;
    private ArrayList<String> accountlist;
    private int deviceType;
    private Bitmap failedImage;
    /**
     * Drawer rows, filled by initDrawerLayout in display-type order: 0 notebook, 1 bookmark, 2
     * time stamp, 3 all pages. numViewList and textViewList use the same indices, and
     * updateDrawerItemColor relies on that.
     */
    private ArrayList<LinearLayout> itemViewList;
    private ActionBar mActionBar;
    private AllPageViewFragment mAllPageViewFragment;
    BookCase mBookcase;
    private ColorfulLinearLayout mColorfulLinearLayout;
    Context mContext;
    DrawerLayout mDrawerLayout;
    private RelativeLayout mDrawerList;
    private DrawerToggle mDrawerToggle;
    private AllPageViewFragment mFavoritesPageFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    int mIntentFrom;
    String mInvokeActivity;
    String mLastAccount;
    private FrameLayout mLeftSideLayout;
    TextView mNoSync;
    NoteBookPageGridFragment mPageGridFragment;
    NoteBookPageGridFragment mPersonalPageFragment;
    SharedPreferences mPreference;
    SharedPreferences.Editor mPreferenceEditor;
    String mReadpdfPath;
    Resources mResources;
    PdfPageAdapter mSelectPdfAdapter;
    private TextView mStatesync;
    private ImageView mSyncImage;
    private TimeStampViewFragment mTimestampViewFragment;
    private LinearLayout mbook_actionbar;
    List<Bitmap> microBmpList;
    private TextView numAllPage;
    private TextView numView1;
    private TextView numView2;
    private TextView numView3;
    private ArrayList<TextView> numViewList;
    EditText password;
    List<Boolean> pdfCheckList;
    private Bitmap progressImage;
    TextView show;
    private Bitmap successImage;
    private TextView textAllPage;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private ArrayList<TextView> textViewList;
    /**
     * Position requested through selectItem while mDrawerLayout.G(mDrawerList) was true; -1 when
     * nothing is waiting.
     */
    int mPendingSelectedItem = -1;
    /**
     * Created and connected in createActivity only when InkSearchHelper.isAvailable(); onDestroy
     * releases it when set.
     */
    private IndexServiceClient mIndexServiceClient = null;
    private Animation mSyncProgressAnimation = null;
    SyncManager mCountDown = null;
    /**
     * Set by updateBookmarkstatus, updateTimeStampstatus and updateMemoStatus. getBookmarkCount
     * and getTimeStampCount also reset the first two to false.
     */
    public boolean mHasBookMark = false;
    public boolean mHasTimeStamp = false;
    public boolean mHasMemo = false;
    private Dialog mAddBookDialog = null;
    PopupWindow mCloudPopupWindow = null;
    private View mStateBar = null;
    private AlertDialog mEditCoverChooseDialog = null;
    boolean mIsSettingWifi = false;
    EditText mEditBookCoverEditText = null;
    AlertDialog mEditBookCoverDialog = null;
    private NoteBook mEditBookCoverBook = null;
    CoverPickerAdapter mEditBookCoverAdapter = null;
    /**
     * Maps book created date to book title for the archive being imported. startImportTask fills
     * it and dialog 26 lists its values.
     */
    HashMap<Long, String> mImportOptionsMap = new HashMap<>();
    private boolean mIsShowAddDialog = false;
    private BroadcastReceiver updateUiReceiver = new UpdateUiReceiver(this);
    AlertDialog inputPasswordDialog = null;
    /**
     * Index 0 holds the CameraAttacher and index 1 the GalleryAttacher. onActivityResult copies
     * one of them into mAttacher when a recreated instance receives a camera or gallery result.
     */
    Attacher[] mAttachers = new Attacher[2];
    Attacher mAttacher = null;
    /**
     * Saved state given to onCreate. createActivity uses it only as a signal: when it is non-null,
     * the stored display-type preference is read.
     */
    private Bundle currentInstanceBundle = null;
    /**
     * Drawer row chosen last. initDrawerLayout highlights it, and in share mode onResume and
     * onConfigurationChanged go back to row 0 when it differs.
     */
    private int mCurrentDrawerIndex = 0;
    private final View.OnClickListener cloudWindowClickListener = new CloudWindowClickListener(this);
    private final View.OnClickListener stateBarClickListener = new StateBarClickListener(this);
    AlertDialog mLoninDialog = null;
    /**
     * Set to true as soon as showLoginWebstorageDialog proceeds, so repeated calls return at once.
     */
    Boolean bIsLoginShowing = false;
    private final View.OnDragListener dragListener = new PageDragListener(this);
    /**
     * Path of the photo to crop. onActivityResult sets it and passes it again when the cropper
     * returns.
     */
    String mStrPath = "";
    /**
     * Last type given to setDisplayType. reAttachFragment switches on this value, while
     * detachFragment switches on mDisplayType.
     */
    int mCurrentDisplayIndex = 0;
    Dialog selectPdfDialog = null;
    /**
     * True only while prepaerImaprtPdf sets the select-all box from code.
     */
    boolean mPdfAutoCheck = false;
    PdfRefreshHandler mHandler = new PdfRefreshHandler(this);
    /**
     * Title typed into the edit-cover dialog, carried over when showEditCoverDialog rebuilds it.
     * editBookCoverDialog restores it once and then clears it.
     */
    String editCoverTitleText = "";
    EditText editCoverTitle = null;
    public String mBookName = "";
    public boolean mOverwriteFloder = false;

	/**
	 * onBackPressed compares mDisplayType with these. The values 2 and 3 coincide with
	 * DISPLAY_TIMESTAMP and DISPLAY_ALL_PAGE, and 99 with DISPLAY_PAGE.
	 */
	public static final int DISPLAY_TYPE_TRASH = 2;
	public static final int DISPLAY_TYPE_ALLNOTEBOOK = 3;
	public static final int DISPLAY_TYPE_BOOKCOVER_SELECTOR = 99;

	/**
	 * Request codes tested in onActivityResult for the cover photo flow; the cropper code 1003
	 * follows.
	 */
	public static final int REQUEST_CODE_CAMERA = 1001;
	public static final int REQUEST_CODE_GALLERY = 1002;

	public static final int REQUEST_ASUS_IMAGE_SELECTOR = 101;

	public static final int REQUEST_ASUS_IMAGE_CROPPER = 1003;
	/**
	 * Dialog ids used by importNote, exportNote and exportNoteToPdf. They equal
	 * IMPORT_CONFIRM_DIALOG, EXPORT_CONFIRM_DIALOG and EXPORT_PDF_CONFIRM_DIALOG.
	 */
	static final int DIALOG_IMPORT = 6;
	static final int DIALOG_EXPORT_EVERNOTE_BOOK = 12;
	static final int DIALOG_EXPORT_TO_PDF = 20;
    
    /**
     * Static, so other screens can ask without an instance. The caches are filled from
     * MetaData.AppContext when no instance has done it yet; with neither available the answer is
     * false. The result is also stored in mHasPersonalPassword.
     */
    public static boolean HasPersonalPassword() {
    	if (sSharedPreferences == null) {
    		if(MetaData.AppContext == null) {
    			return false;
    		} else {
    			sSharedPreferences = MetaData.AppContext.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
    		}
    	}
    	if (sResources == null) {
    	    if(MetaData.AppContext == null) {
                return false;
            } else {
                sResources = MetaData.AppContext.getResources();
            }
    	}
    	
    	mHasPersonalPassword =  sSharedPreferences.getBoolean(sResources.getString(R.string.setting_password_enable), false);
    	return mHasPersonalPassword;
    }
    
    /**
     * Writes the bitmap as a quality-100 PNG to thumb_cover.info in the book folder. The bitmap is
     * recycled here, so callers must not draw it afterwards. A null bitmap writes nothing; any
     * exception is printed, and then the marker below is not added.
     */
    final void changeBookCoverThumb(NoteBook book, Bitmap bitmap) {
       if(bitmap != null) {
           try {
               File thumbFile = new File(book.getBookPath(), "thumb_cover.info");
               if(!thumbFile.exists()) {
                   thumbFile.createNewFile();
               }
               FileOutputStream outfs = new FileOutputStream(thumbFile);
               BufferedOutputStream outbs = new BufferedOutputStream(outfs);
               bitmap.compress(Bitmap.CompressFormat.PNG, 100, outbs);
               bitmap.recycle();
               outbs.close();
               outfs.close();
               
               // Records the edit-cover source once, with a null value. onPause broadcasts
               // SuperNoteUpdateInfoSet to the app package and then clears it.
               if(!MetaData.SuperNoteUpdateInfoSet.containsKey(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_EDIT_CORVER)) {
                   MetaData.SuperNoteUpdateInfoSet.put(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_EDIT_CORVER, null);
               }
               
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
    }
    
    // Switches to the requested view, falling back to the book list when it has nothing to show
    final void changeFragement(int index) {
        // Starts at DISPLAY_BOOKMARK, so a bookmark request with at least one bookmark keeps it.
        // Example: index 1 with 3 bookmarks stays 1; index 2 with no time stamps becomes 0; index
        // 3 with pages stays 3; any other index, such as 5, becomes 0.
        int displayIndex = DISPLAY_BOOKMARK;
        if (index == DISPLAY_ALL) {
            if (getAllBookCount() != 0) {
                displayIndex = DISPLAY_ALL;
            } else {
                displayIndex = DISPLAY_ALL;
            }
        } else if (index == DISPLAY_BOOKMARK) {
            if (getBookmarkCount() == 0) {
                displayIndex = DISPLAY_ALL;
            }
        } else if (index == DISPLAY_TIMESTAMP) {
            if (getTimeStampCount() != 0) {
                displayIndex = DISPLAY_TIMESTAMP;
            } else {
                displayIndex = DISPLAY_ALL;
            }
        } else if (index == DISPLAY_ALL_PAGE && getAllPageCount() != 0) {
            displayIndex = DISPLAY_ALL_PAGE;
        } else {
            displayIndex = DISPLAY_ALL;
        }
        // The drawer highlight, the fragment swap and mCurrentDrawerIndex all use the same
        // resolved index before the drawer closes.
        updateDrawerItemColor(displayIndex);
        setDisplayType(displayIndex);
        mCurrentDrawerIndex = displayIndex;
        mDrawerLayout.closeDrawer(0);
    }
    
    /**
     * Case-insensitive, so "book.SNB" gives true. A name with no dot is compared whole, because
     * getExtensionName then returns it unchanged.
     */
    private boolean checkIsSnb(String fileName) {
        return getExtensionName(fileName).equalsIgnoreCase("snb");
    }
    
    // Opens the editor on the most recently edited page, skipping books hidden by the lock
    private boolean checkLoadLast() {
        // Selects version "3" pages that are not deleted and belong to no account or to the
        // current one. Ordering by is_last_edit DESC puts the candidate page first.
        Cursor cursor = getContentResolver().query(PageTable.uri, null,
                "(version = ? AND is_deleted = 0 AND ((userAccount = 0) OR (userAccount = ?)))",
                new String[]{"3", Long.toString(MetaData.CurUserAccount)}, "is_last_edit DESC");
        long pageId = 0L;
        long bookId = 0L;
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            // The loop stops at the first row it does not skip. While locked, rows whose book
            // BookCase does not return are skipped. The row that is kept supplies ids only when
            // its column 16 is nonzero; column 1 gives the book id and column 3 the page id.
            while (!cursor.isAfterLast()) {
                if (getIsLock()) {
                    long candidateBookId = cursor.getLong(1);
                    if (mBookcase == null) {
                        mBookcase = BookCase.getInstance(this);
                    }
                    if (mBookcase.getNoteBook(candidateBookId) == null) {
                        cursor.moveToNext();
                        continue;
                    }
                }
                if (cursor.getLong(16) != 0L) {
                    pageId = cursor.getLong(3);
                    bookId = cursor.getLong(1);
                }
                break;
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        
        // With no usable row, false lets onCreate go on to createActivity.
        if (bookId == 0L && pageId == 0L) {
            return false;
        }
        if (mBookcase == null) {
            mBookcase = BookCase.getInstance(this);
        }
        // A locked book is never opened from here, even when unlocked mode made its row eligible.
        if (mBookcase.getNoteBook(bookId).isLocked()) {
            return false;
        }
        // true is returned once the launch has been tried, so onCreate returns without building
        // its own UI.
        try {
            Intent intent = new Intent();
            intent.setClass(this, EditorActivity.class);
            intent.putExtra("BookId", bookId);
            intent.putExtra("PageId", pageId);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

	/**
	 * Copies in 2048-byte chunks until read reports the end of the stream, then closes both
	 * streams. Failures are printed and swallowed, so the output may be only partly written.
	 */
	final void copyZipFile(InputStream input,OutputStream output){
		byte[] buffer=new byte[2048];
		int byteRead;
		try{
			while ((byteRead = input.read(buffer)) >= 0)
				output.write(buffer, 0, byteRead);
			input.close();
			output.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns MetaData.IS_ENABLE_WIDGET_THUMBNAIL on when any installed widget provider has that
	 * class name, compared ignoring case. This method never turns the flag off.
	 */
	private void checkWidgetOneInstalledOrNot() {
		AppWidgetManager manager = AppWidgetManager.getInstance(NoteBookPickerActivity.this);
		List<AppWidgetProviderInfo> providers = manager.getInstalledProviders();
		for(AppWidgetProviderInfo info : providers) {
			if(info.provider.getClassName().equalsIgnoreCase("com.teltario.supernote.widget.WidgetOneProvider")) {
				MetaData.IS_ENABLE_WIDGET_THUMBNAIL = true;
			}
		}
	}

    /**
     * Builds per-instance state. The first-run preference (key from resource 2131427558, default
     * true) picks the branch. When it is already false, this sets up the layout, sync, receivers,
     * upgrades and thumbnails; otherwise it starts the first-run resource load. Both paths then
     * handle the add-book dialog, data copy, the import intent, results left by a destroyed
     * instance, and the drawer.
     */
    private void createActivity() {
        // Static copy of the application context, returned by getAppContext. MetaData.AppContext
        // is filled only while it is still null.
        scontext = this.getApplicationContext();
        if (MetaData.AppContext == null)
            MetaData.AppContext = scontext;

        if (!(isShareMode() && isImportMode()))
            mFirstIn++;

        SyncManager.getInstance(mContext).setActivity(this);

        // Both attachers receive this activity; onActivityResult picks between them by request
        // code.
        mAttachers[0] = new CameraAttacher();
        ((CameraAttacher) mAttachers[0]).setActivity(this);
        mAttachers[1] = new GalleryAttacher();
        ((GalleryAttacher) mAttachers[1]).setActivity(this);

        InkSearchHelper.setPath(mContext.getDir("Data", Context.MODE_PRIVATE).getAbsolutePath());

        deviceType = PickerUtility.getDeviceType(mContext);

        // Integer resource 2131230739 selects the orientation: 0 gives sensor portrait, 1
        // unspecified, anything else landscape. onPause applies the same rule.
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
        // Density comes from the current display. The base DPI is 160 when deviceType is above 100
        // and 240 otherwise.
        MetaData.DPI = displayMetrics.densityDpi;
        if (deviceType > 100)
            MetaData.BASE_DPI = 160;
        else
            MetaData.BASE_DPI = 240;

        // Cached from preferences into MetaData; updateLastSyncTime refreshes it.
        MetaData.LAST_SYNC_TIME = getLastSyncTime();

        // Icons for the sync status row; updateSyncStatusBar picks among them by
        // MetaData.Sync_Result.
        failedImage = BitmapFactory.decodeResource(mResources, 2130837588);
        successImage = BitmapFactory.decodeResource(mResources, 2130837587);
        progressImage = BitmapFactory.decodeResource(mResources, 2130837587);
        // Not a first run: the full screen is built here.
        if(!mPreference.getBoolean(mResources.getString(2131427558), true)) {
            mContentResolver = getContentResolver();

            mBookcase = BookCase.getInstance(this);
            setContentView(2130968665);
            /**
             * FOR WEBSTORAGE DATA MIGRATION
             */
            if (MetaData.IS_ENABLE_WEBSTORAGE_DATA_MIGRATING && mPreference.getBoolean(mResources.getString(2131427586), true)) {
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

            // Defaults to 0. With saved state, the stored preference (key 2131427564, written by
            // the display methods) is used, and a static mDisplayType other than -1 or 99
            // overrides both.
            int displayType = 0;
            if(currentInstanceBundle != null) {
                displayType = currentInstanceBundle.getInt("displayType");
                displayType = mPreference.getInt(mResources.getString(2131427564), 0);
            }
            if (mDisplayType != -1 && mDisplayType != 99) {
                displayType = mDisplayType;
            }
            mActionBar = getActionBar();
            mActionBar.setDisplayShowHomeEnabled(true);
            // setDisplayType commits the chosen fragment; the display methods it calls store the
            // type back under key 2131427564.
            setDisplayType(displayType);
            mCurrentDrawerIndex = displayType;

            mLeftSideLayout.setOnDragListener(dragListener);

            // A book id parked in a preference is used once: it is reset to 0 and then made
            // current. Key 2131427568 applies when deviceType is above 100, and 2131427569
            // otherwise; in the second case the page grid is also opened.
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

            // Runs only on the first createActivity of a launch with a signed-in account. In
            // "auto" mode a sync is scheduled with the stored interval (default 30); any other
            // mode starts a sync now.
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

            // Called once per launch with an empty input list and an empty output name; errors are
            // printed.
            if (MetaData.IsJustLaunching){
                try {
                    PdfConverter.getInstance().Jpg2Pdf(new String[0], "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared here, so the sync start and the converter call above happen once per launch.
            MetaData.IsJustLaunching = false;

            // Sync updates, book choices and login messages arrive through this receiver.
            // onDestroy unregisters it only when this path ran, by testing the same flags that are
            // set further below.
            IntentFilter filter = new IntentFilter();
            filter.addAction(MetaData.SYNC_UPDATE_UI);
            filter.addAction(MetaData.CHOOSE_BOOKS);
            filter.addAction(MetaData.LOGIN_MESSAGE);
            registerReceiver(updateUiReceiver, filter);

            mStateBar = findViewById(R.id.sync_state_left);
            View mStateText = findViewById(R.id.sync_state_text);

            // When MetaData.isATT() is true, the state bar and its text are hidden instead of
            // wired.
            if (!MetaData.isATT()) {
                mStateBar.setOnClickListener(stateBarClickListener);
                mStateText.setOnClickListener(stateBarClickListener);
            } else {
                mStateBar.setVisibility(View.GONE);
                mStateText.setVisibility(View.GONE);
            }

            // Runs only while mIsLoadFotaDataTaskRunning is false. mIsFirstLoad is true when
            // createActivity is reached from onCreate, so the version-1 upgrade below runs only on
            // calls made from onResume.
            if (!mIsLoadFotaDataTaskRunning) {
                if (!mIsFirstLoad) {
                    // collect the ids of books still stored in version 1 and upgrade them
                    Cursor oldBook = mContentResolver.query(BookTable.uri, new String[]{"created_date"}, "(version = ?)", new String[]{"1"}, null);
                    oldBook.moveToFirst();
                    while (!oldBook.isAfterLast()) {
                        long id = oldBook.getLong(0);
                        // Ids already in the list are skipped, so repeated runs leave one entry
                        // per book.
                        if ( !MetaData.V1BookIdList.contains(id) )
                            MetaData.V1BookIdList.add(id);
                        oldBook.moveToNext();
                    }
                    oldBook.close();
                    DataUpgrader dataUpgrader = new DataUpgrader(mContext);
                    dataUpgrader.upgrade();
                }

                // Cleanup of the old data folder runs on the thread pool, and only when
                // SupernoteStorage.DATA_DIR exists.
                if ( new File(SupernoteStorage.DATA_DIR).exists() )
                    new FotaCleanupTask(this, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // Marks the full setup as done; hasCreated(), onResume and onDestroy read these flags.
            mIsFirstLoad = false;
            mHasCreated = true;
            mBackFromEditor = false;
            MetaData.IS_LOAD = true;

            // The index service is started by explicit component and action before the client
            // binds to it.
            if (InkSearchHelper.isAvailable()) {
                Intent intent = new Intent().setComponent(new ComponentName(
                        getPackageName(), IndexService.class.getName()));
                intent.setAction("com.teltario.supernote.indexservice.intent.action.START");
                startService(intent);

                mIndexServiceClient = new IndexServiceClient();
                mIndexServiceClient.connect(this);
            }

            // Any book lacking DATA_DIR/<created date>/thumb.info gets a thumbnail drawn from its
            // first page.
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
            // First run: firstRunLoadResource starts the widget init task, and mIsRunFirstLoad
            // keeps isDirectToEditor false until setIsRunFirstLoad is called.
            mIsFirstLoad = true;
            firstRunLoadResource(mPreference, mResources, this);
            mIsRunFirstLoad = true;
        }
        // mIsShowAddDialog is set by onCreate for widget launches and is consumed here once.
        showAddBookDialog(mIsShowAddDialog, false);
        mIsShowAddDialog = false;

        if(isShareMode()) {
            if (mStateBar != null)
                mStateBar.setVisibility(View.GONE);
        }
        SuperNoteApplication.setContext(getApplicationContext());
        // Both flags are read before the first-run flag is cleared below, so this call still sees
        // the first run.
        boolean isFirstRun = mPreference.getBoolean(mResources.getString(2131427558), true);
        boolean showTutorial = mPreference.getBoolean(mResources.getString(2131427557), true);
        // Outside share mode, a pending data copy always starts when none is running. Otherwise,
        // and always in share mode, a first run with the tutorial flag counts a copy run and
        // starts a copy only if one is needed. FolderCopyTask receives the source and target paths
        // from DataCopyActivity.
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
        // From here on, every createActivity call takes the full-setup branch.
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putBoolean(getResources().getString(2131427558), false);
        editor.commit();
        // An import bundle in the launching intent is processed right away.
        if(isImportMode()) {
            startImportTask(getIntent().getBundleExtra("Import_Intent"));
        }
        // Results of tasks that outlived a destroyed instance are shown on this one. Each WhenDDS
        // flag is cleared first, so each result shows once.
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

        // Runs last because it looks up drawer views in the content view set above and highlights
        // the mCurrentDrawerIndex chosen above.
        initDrawerLayout();
    }

    /**
     * Soft delete: the row stays, with is_deleted 1 and a fresh modified_date, matched by
     * created_date, which is the book id. It uses the static mContentResolver, so the full
     * createActivity path must have run.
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
     * The page leaves the in-memory book first. With bSync false the row is marked is_deleted 1;
     * with bSync true the row is removed.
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
     * Does nothing when no init task is pending; otherwise it dismisses the task's progress dialog
     * and drops the reference.
     */
    public static void dismissLoadProgressDialog(){
        if(widgetInitTask != null) {
            widgetInitTask.dismissProgressDialog();
            widgetInitTask = null;
        }
    }

    /**
     * Removes the notebook grid, reuses the all-page fragment found by tag or adds a new one,
     * reloads it and commits. Type 3 is stored under preference key 2131427564, which
     * createActivity and onConfigurationChanged read back.
     */
    private void displayAllPageView(){
        mLeftSideLayout.setVisibility(View.VISIBLE);
        mFragmentTransaction = mFragmentManager.beginTransaction();

        mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
        if(mPageGridFragment != null){
            mFragmentTransaction.remove(mPageGridFragment);
        }
        mAllPageViewFragment =(AllPageViewFragment) mFragmentManager.findFragmentByTag("AllPageViewFragment");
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
     * Bookmarks use a second AllPageViewFragment kept under the tag "FavoritesPageFragment".
     * updateFragment, updateUI and detachFragment find it again by that tag.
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
     * Same pattern for time stamps, except that this fragment is not told to reload here.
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
     * Removes the bookmark and time-stamp fragments found by tag, then shows the notebook grid.
     * The fragment manager is fetched first when it is still null.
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
     * Static, so other screens can trigger it. The loader runs in mode 2 (resources plus tutorial
     * copy) while the tutorial preference is true, and in mode 1 otherwise; the task is kept in
     * widgetInitTask. The current language index is saved under key 2131427583.
     */
    public static void firstRunLoadResource(SharedPreferences preference, Resources resources, Activity activity){
        boolean showTutorial = preference.getBoolean(resources.getString(2131427557), true);
        final int LOAD_RESOURCE_ONLY = 1;
        final int LOAD_RESOURCE_AND_COPY_TUTORIAL = 2;
        int loadType = LOAD_RESOURCE_ONLY;
        if(showTutorial) {
            loadType = LOAD_RESOURCE_AND_COPY_TUTORIAL;
        }
        widgetInitTask = new WidgetProvider.WidgetInitTask(activity);
        widgetInitTask.setLoadCFGResource(loadType);
        widgetInitTask.execute();

        SharedPreferences.Editor editor = preference.edit();
        int oldLanguageIndex = NoteBookPickerActivity.sLanguageHelper.getLanguageIndex();
        editor.putInt(resources.getString(2131427583), oldLanguageIndex);
        editor.apply();
        editor.commit();
    }

    /**
     * Acts only when unlocked. It sets mislocked back to true, persists it, and moves the current
     * book off a locked one to BookCase.getFirstBookId(true), or to 0 when that returns 0. A null
     * current book also becomes 0. Called on every back press that has an action bar.
     */
    private void hideLockedBooks() {
        if (mislocked == false) {
            mislocked = true;
            mPreferenceEditor.putBoolean(mResources.getString(R.string.isLocked), mislocked);
            mPreferenceEditor.commit();
            if (mBookcase != null) {
                NoteBook currentBook = mBookcase.getCurrentBook();
                if (currentBook == null) {
                    mBookcase.setCurrentBook(0L);
                } else if (currentBook.isLocked()) {
                    long bookId = mBookcase.getFirstBookId(true);
                    if (bookId == 0L) {
                        mBookcase.setCurrentBook(0L);
                    } else {
                        mBookcase.setCurrentBook(bookId);
                    }
                }
            }
        }
    }

    public static boolean getIsLock() {
        return mislocked;
    }

    /**
     * Falls back to MetaData.AppContext before any instance has run createActivity.
     */
    public static Context getAppContext() {
        if(scontext != null){
            return scontext;
        }
        return MetaData.AppContext;
    }

    public static int getConfigurationChangeBy(){
        return sConfigurationChange;
    }

    public static boolean getIsLoginTaskRunning() {
        return mIsLoginTaskRunning;
    }

    public static int getFirstIn() {
        return mFirstIn;
    }

    public static boolean hasCreated(){
        return !mIsFirstLoad && mHasCreated;
    }

    /**
     * Renders a page thumbnail into thumb.info in the page folder. A blank page-sized bitmap is
     * the background; the page is drawn into an inner bitmap of 90% width and 85% height, which is
     * placed at the page-margin dimensions. Example: a 1000x1400 page gives a 900x1190 inner
     * bitmap. The page is bound first unless isAlreadyResume.
     */
    final void genThumb(PageManager pageManager, boolean isAlreadyResume, NotePage page,
            boolean isDestroy) {
        int W = page.getPageWidth(), H = page.getPageHeight();
        Resources resources = mContext.getResources();
        Bitmap cacheBitmap = BitmapUtility.createBitmap(W, H, resources);

        Paint p = new Paint();

        p.setAntiAlias(true);
        p.setDither(true);
        p.setFilterBitmap(true);

        Bitmap result = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(cacheBitmap, 0, 0, p);
        cacheBitmap.recycle();
        double PageWidth = result.getWidth() * 0.9;
        double PageHeight = result.getHeight() * 0.85;
        Bitmap smallcacheBitmap = Bitmap.createBitmap((int) PageWidth, (int) PageHeight,
                Bitmap.Config.ARGB_8888);
        // DENSITY_NONE keeps the inner bitmap from being density-scaled when it is drawn onto the
        // result.
        smallcacheBitmap.setDensity(Bitmap.DENSITY_NONE);

        if (!isAlreadyResume) {
            pageManager.bindPage(page);
        }

        page.draw(pageManager, isAlreadyResume, smallcacheBitmap, true, false, false, "");
        canvas.translate(resources.getDimension(R.dimen.page_margin_left),
                resources.getDimension(R.dimen.page_margin_top));
        canvas.drawBitmap(smallcacheBitmap, 0, 0, p);
        smallcacheBitmap.recycle();

        final String path = page.getFilePath();
        File thumbFile = new File(path, "thumb.info");
        if (!thumbFile.exists()) {
            try {
                thumbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(thumbFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        BufferedOutputStream bos = null;

        if (outStream != null) {
            bos = new BufferedOutputStream(outStream);
            result.compress(Bitmap.CompressFormat.PNG, 100, bos);
            result.recycle();
            try {
                bos.close();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
      }

    }

    /**
     * Draws the page at the widget preview size from dimension resources, binding the page first
     * unless isAlreadyResume. On OutOfMemoryError it logs and returns what result holds: null if
     * that allocation failed, otherwise a bitmap that may be only partly drawn.
     */
    public static Bitmap getWidgetThumbnail(Context context, PageManager pageManager,
            boolean isAlreadyResume, NoteBook book, NotePage page, int appWidgetId,
            int pageNumWidth) {
        Resources resources = context.getResources();
        Bitmap result = null;
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setFilterBitmap(true);

        try {
            /* first, take out thumbnail for view and give it to canvas bound */
            int width = (int) resources.getDimension(R.dimen.widget_preview_width);
            int height = (int) resources.getDimension(R.dimen.widget_preview_height);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cThumb = new Canvas(result);

            Bitmap cacheBitmap = null;

            cacheBitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(),
                    Bitmap.Config.ARGB_8888);
            cacheBitmap.setDensity(Bitmap.DENSITY_NONE);

            Canvas canvas = new Canvas(cacheBitmap);

            if (!isAlreadyResume) {
                pageManager.bindPage(page);
            }
            page.draw(pageManager, isAlreadyResume, canvas, true, false, false);

            cThumb.drawBitmap(cacheBitmap, 0, 0, p);
            cacheBitmap.recycle();
        } catch (OutOfMemoryError e) {
            Log.w("NoteBookPickerActivity", "[OutOfMemoryError] Loading cover failed !!!");
        }

        return result;
    }

    /**
     * Returns a media-store URI for an image. When querying the data column of the given URI
     * yields a row, that URI is returned unchanged. Otherwise, or when the query throws, the file
     * path is resolved through PickerUtility, a new EXTERNAL_CONTENT_URI row holding it is
     * inserted, and that row's URI is returned. Only the no-row path URL-decodes the path.
     */
    private Uri getImageUri(Uri data) {
        Uri imageToUploadUri = data;
        String path = null;
        Cursor cursor = null;
        try {
            String[] proj = {
                    MediaStore.Images.Media.DATA
            };
            cursor = mContext.getContentResolver().query(data, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                path = PickerUtility.getRealFilePathForImage(mContext, data);
                path = Uri.decode(path);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                if (cursor != null) {
                    cursor.close();
                }
                imageToUploadUri = mContext.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return imageToUploadUri;
            }
        } catch (Exception ex) {
            path = PickerUtility.getRealFilePathForImage(mContext, data);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            imageToUploadUri = mContext.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return imageToUploadUri;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return imageToUploadUri;
    }

    /**
     * Rounds half up: a 119.6 dimension gives 120.
     */
    final int getMicroPdfHeight() {
        Resources res = getResources();
        return (int) (res.getDimension(R.dimen.pdf_display_height) + 0.5);
    }

    /**
     * Counts book rows of no account or the current account; in locked mode only rows with
     * is_locked = 0 count. Example: 5 books, 2 of them locked, gives 3 when locked and 5 when
     * unlocked.
     */
    private int getAllBookCount() {
        int allbookCount = 0;
        Cursor cursor = null;
        if (islocked()) {
            cursor = mContext.getContentResolver().query(BookTable.uri, null,
                    "(is_locked = 0) AND ((userAccount = 0) OR (userAccount = ?))", 
                    new String[] {Long.toString(MetaData.CurUserAccount)}, "title");
        } else {
            cursor = mContext.getContentResolver().query(BookTable.uri, null,
                    "(userAccount = 0) OR (userAccount = ?)", 
                    new String[] {Long.toString(MetaData.CurUserAccount)}, "title");
        }
        allbookCount = cursor.getCount();
        cursor.close();
        return allbookCount;
    }

    /**
     * Counts bookmarked, non-deleted pages of the visible accounts, looking up each page's book by
     * created_date from page column 1 (one extra query per page). A book whose column 6 is 0
     * counts as unlocked. Example: 4 bookmarks, 1 of them in a locked book, gives 3 when locked
     * and 4 otherwise; a page whose book row is missing counts in neither.
     */
    final int getBookmarkCount() {
        int unlockbookMkCount = 0;
        int lockbookMkCount = 0;
        Cursor cursor = null;

        cursor = mContext.getContentResolver().query(
                PageTable.uri,
                null,
                "(is_deleted = 0 AND is_bookmark = 1 AND ((userAccount = 0) OR (userAccount = ?)))",
                new String[] {Long.toString(MetaData.CurUserAccount)}, null);

        if ((cursor != null) && (cursor.getCount() > 0)) {
            // mHasBookMark is reset in both branches; only updateBookmarkstatus sets it to true.
            mHasBookMark = false;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long bookMkPageCreDate = cursor.getLong(1);
                Cursor new_cursor = mContext.getContentResolver().query(BookTable.uri, null,
                        "created_date = ?", new String[] {
                                Long.toString(bookMkPageCreDate)
                        },
                        null);

                if ((new_cursor != null) && (new_cursor.getCount() > 0)) {
                    new_cursor.moveToFirst();
                    if (new_cursor.getInt(6) == 0) {
                        unlockbookMkCount++;
                    } else {
                        lockbookMkCount++;
                    }
                }
                new_cursor.close();
            }
        } else {
            mHasBookMark = false;
        }
        cursor.close();

        if (mislocked) {// lock mode
            return unlockbookMkCount;
        } else {// unlock mode
            return lockbookMkCount + unlockbookMkCount;
        }
    }

    /**
     * Each time-stamp row names a page by created_date in its column 3. Every matching page of a
     * visible account is traced to its book and counted under the same lock rule as
     * getBookmarkCount. Stamps whose page is missing add nothing, and mHasTimeStamp is reset here.
     */
    final int getTimeStampCount() {
        int unlocktimeStampCount = 0;
        int locktimeStampCount = 0;
        Cursor cursor = null;
        mHasTimeStamp = false;
        cursor = mContext.getContentResolver().query(TimestampTable.uri, null, null, null, null);

        if ((cursor != null) && (cursor.getCount() > 0)) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long timeStampPageCreDate = cursor.getLong(3);
                Cursor pagecursor = mContext.getContentResolver().query(
                        PageTable.uri,
                        null,
                        "created_date = ? AND ((userAccount = 0) OR (userAccount = ?))",
                        new String[] {Long.toString(timeStampPageCreDate), 
                                Long.toString(MetaData.CurUserAccount)}, null);

                if ((pagecursor != null) && (pagecursor.getCount() > 0)) {
                    pagecursor.moveToFirst();
                    while (!pagecursor.isAfterLast()) {
                        long bookTimeStampCreDate = pagecursor.getLong(1);
                        Cursor new_cursor = mContext.getContentResolver().query(BookTable.uri,
                                null,
                                "created_date = ?", new String[] {
                                        Long.toString(bookTimeStampCreDate)
                                }, null);

                        if ((new_cursor != null) && (new_cursor.getCount() > 0)) {
                            new_cursor.moveToFirst();
                            if (new_cursor.getInt(6) == 0) {
                                unlocktimeStampCount++;
                            } else {
                                locktimeStampCount++;
                            }
                        }
                        new_cursor.close();
                        pagecursor.moveToNext();
                    }
                    pagecursor.close();
                }
                pagecursor.close();
            }
        }
        cursor.close();

        if (mislocked) {// lock mode
            return unlocktimeStampCount;
        } else {// unlock mode
            return locktimeStampCount + unlocktimeStampCount;
        }
    }

    /**
     * Counts every non-deleted page of the visible accounts, split by the lock state of its book;
     * locked mode returns only the unlocked part.
     */
    final int getAllPageCount() {
        int unlockCount = 0;
        int lockCount = 0;
        Cursor cursor = null;
        cursor = mContext.getContentResolver().query(
                PageTable.uri,
                null,
                "(is_deleted = 0 AND ((userAccount = 0) OR (userAccount = ?)))",
                new String[] {Long.toString(MetaData.CurUserAccount)}, null);

        if ((cursor != null) && (cursor.getCount() > 0)) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long bookMkPageCreDate = cursor.getLong(1);
                Cursor book_cursor = mContext.getContentResolver().query(BookTable.uri, null,
                        "created_date = ?", new String[] {
                                Long.toString(bookMkPageCreDate)
                        },
                        null);
                if ((book_cursor != null) && (book_cursor.getCount() > 0)) {
                    book_cursor.moveToFirst();
                    if (book_cursor.getInt(6) == 0) {
                        unlockCount++;
                    } else {
                        lockCount++;
                    }
                }

                book_cursor.close();
            }
        }
        cursor.close();

        if (mislocked) {// lock mode
            return unlockCount;
        } else {// unlock mode
            return lockCount + unlockCount;
        }

    }

    /**
     * Reuses the list so the adapter in showLoginWebstorageDialog sees fresh names. Column 2 of
     * each WebAccountTable row is taken as the account name.
     */
    private void getAccountList() {
        if (accountlist == null) {
            accountlist = new ArrayList<String>();
        } else {
            accountlist.clear();
        }

        Cursor cursor = mContext.getContentResolver().query(WebAccountTable.uri, null, null, null,
                null);
        String name;
        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                name = cursor.getString(2);
                accountlist.add(name);
            }
        }
        cursor.close();
    }
    
    /**
     * Returns the text after the last dot. With no dot, a trailing dot, or null or empty input,
     * the argument comes back unchanged: "a.b.snb" gives "snb", and "notes." gives "notes.".
     */
    public static String getExtensionName(String filename) { 
        if ((filename != null) && (filename.length() > 0)) { 
            int dot = filename.lastIndexOf('.'); 
            if ((dot >-1) && (dot < (filename.length() - 1))) { 
                return filename.substring(dot + 1); 
            } 
        } 
        return filename; 
    } 
    
    /**
     * Asks for a PDF with request code 16 through a chooser, and retries with a direct GET_CONTENT
     * intent when no activity matches. The "ext", "mime_filter" and "path" extras start the picker
     * in the configured import folder. Returns false only when both launches fail, after showing a
     * toast.
     */
    final boolean importPdfAsBook() {
        boolean bret = true;
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            intent.putExtra("ext", IMPORT_PDF_FILTER);
            intent.putExtra("mime_filter", false);
            intent.putExtra("path", mPreference.getString(mResources.getString(R.string.configImportPath), MetaData.EXPORT_DIR));
            startActivityForResult(Intent.createChooser(intent, ""),
                    16);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace(); 
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setType("application/pdf");
                intent.putExtra("ext", IMPORT_PDF_FILTER);
                intent.putExtra("mime_filter", false);
                intent.putExtra("path", mPreference.getString(mResources.getString(R.string.configImportPath), MetaData.EXPORT_DIR));
                startActivityForResult(intent, 16);
            } catch (ActivityNotFoundException exxx) {
                exxx.printStackTrace();
                Toast.makeText(mContext, R.string.msg_intent_open_pdf_failed, Toast.LENGTH_SHORT).show();
                bret = false;
            }
        }
        
        return bret;
    }
    
    /**
     * Rebinds the drawer to the current content view. It detaches the old DrawerLayout, finds the
     * rows, labels and counters, wires their listeners, highlights mCurrentDrawerIndex, titles the
     * action bar and refreshes the sync row. Called from createActivity and after
     * onConfigurationChanged sets a new content view.
     */
    private void initDrawerLayout() {
        int dummyContentInset = 0;
        if (mDrawerLayout != null)
            mDrawerLayout.detachActivity();
        mColorfulLinearLayout = (ColorfulLinearLayout) findViewById(R.id.linear_side);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (RelativeLayout) findViewById(R.id.left_drawer);
        if (mDrawerLayout != null) {
            textView1 = (TextView) findViewById(R.id.txtView1);
            textView2 = (TextView) findViewById(R.id.txtView2);
            textView3 = (TextView) findViewById(R.id.txtView3);
            textAllPage = (TextView) findViewById(R.id.txtAllPage);
            textView1.setText(NoteBookViewString);
            textView2.setText(BookMarkViewString);
            textView3.setText(TimeStampViewString);
            textAllPage.setText(AllPageViewString);
            textViewList = new ArrayList<TextView>();
            // 0: notebook.
            textViewList.add(textView1);
            // 1: bookmark.
            textViewList.add(textView2);
            // 2: timestamp.
            textViewList.add(textView3);
            // 3: allpage.
            textViewList.add(textAllPage);

            numView1 = (TextView) findViewById(R.id.numView1);
            numView2 = (TextView) findViewById(R.id.numView2);
            numView3 = (TextView) findViewById(R.id.numView3);
            numAllPage = (TextView) findViewById(R.id.numAllPage);
            numViewList = new ArrayList<TextView>();
            // 0: notebook.
            numViewList.add(numView1);
            // 1: bookmark.
            numViewList.add(numView2);
            // 2: timestamp.
            numViewList.add(numView3);
            // 3: allpage.
            numViewList.add(numAllPage);

            LinearLayout ItemView1 = (LinearLayout) findViewById(R.id.ItemView1);
            LinearLayout ItemView2 = (LinearLayout) findViewById(R.id.ItemView2);
            LinearLayout ItemView3 = (LinearLayout) findViewById(R.id.ItemView3);
            LinearLayout AllPageItemView = (LinearLayout) findViewById(R.id.ItemAllPage);
            itemViewList = new ArrayList<LinearLayout>();
            itemViewList.add(ItemView1);
            itemViewList.add(ItemView2);
            itemViewList.add(ItemView3);
            itemViewList.add(AllPageItemView);
            // Each row gets its own listener holding this activity; the row order matches the
            // display-type indices.
            ItemView1.setOnClickListener(new NoteBookItemListener(this));
            ItemView2.setOnClickListener(new BookmarkClickListener(this));
            ItemView3.setOnClickListener(new TimeStampClickListener(this));
            AllPageItemView.setOnClickListener(new PageTabClickListener(this));
            updateDrawerItemColor(mCurrentDrawerIndex);
            notifyActionBar(mCurrentDrawerIndex);
            mStatesync = (TextView) findViewById(R.id.state_sync);
            mSyncImage = (ImageView) findViewById(R.id.imageview_autosync);
            mNoSync = (TextView) findViewById(R.id.sync_title);
            // When MetaData.isATT() is true, the sync views are hidden and no click listener or
            // animation is set up.
            if (!MetaData.isATT()) {
                mStatesync.setSelected(true);
                mNoSync.setOnClickListener(new CloudSyncClickListener(this));
                mSyncProgressAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_video);
            } else {
                mStatesync.setVisibility(View.GONE);
                mSyncImage.setVisibility(View.GONE);
                mNoSync.setVisibility(View.GONE);
            }

            updateSyncStatusBar();

            if (mDrawerLayout == null || mDrawerList == null) {
                return;
            }
            mDrawerLayout.setDrawerShadow(R.drawable.actionbar_shadow, Gravity.START);
            setActionBarHomeUp(true);
            mDrawerToggle = new DrawerToggleListener(this, this, mDrawerLayout,
                    R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            // result is 1 when the platform defines windowTranslucentStatus, and dummyContentInset
            // is 1 on API 21 and later. Only with that attribute and below API 21 does the
            // colorful layout paint the bar. Otherwise, below API 21 the action bar gets the same
            // color directly; in that branch the colorful views are hidden and the drawer attaches
            // the activity.
            int result = 0;
            int resId = 0;

            resId = getResources().getIdentifier("windowTranslucentStatus", "attr", "android");
            if (resId != 0) {
                result = 1;
            }
            if (Build.VERSION.SDK_INT >= 21) {
                dummyContentInset = 1;
            }

            // Action bar color
            if (result != 0 && dummyContentInset == 0) {
                mDrawerLayout.setBackgroundColor(Color.WHITE);
                mDrawerLayout.setColorfulLayout(
                        this, mColorfulLinearLayout, -1463267);
                mColorfulLinearLayout.setColorfulColor(getResources().getColor(R.color.actionbar_bg_color_white));
            } else {

                if (dummyContentInset == 0) {
                    getActionBar().setBackgroundDrawable(
                            new ColorDrawable(-1463267));
                }

                mColorfulLinearLayout.setStatusBarViewVisibility(View.GONE);
                mColorfulLinearLayout.setActionBarViewVisibility(View.GONE);
                mDrawerLayout.attachActivity(this);
            }
        }
    }
	
	/**
	 * Shows the unlock prompt unless one is already showing. The OK and cancel listeners are set
	 * after show(), because AlertDialog buttons exist only then. A listener set this way also
	 * replaces the built-in handler, so the dialog stays open until the listener closes it.
	 */
	private void inputPassword(){
		if (bIsOneinputPasswordExist && inputPasswordDialog != null && inputPasswordDialog.isShowing())
			return;

		bIsOneinputPasswordExist = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View root = View.inflate(this, 2130968669, null);
        EditText passwordInput = (EditText) root.findViewById(2131820949);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setCancelable(false);
        builder.setTitle(2131427617);
        builder.setView(root);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        inputPasswordDialog = builder.create();
        inputPasswordDialog.show();

        // Focus and the soft keyboard go to the password field at once.
        passwordInput.requestFocus();
        SoftInputHelper.showSoftInput(passwordInput);

        inputPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new UnlockClickListener(this, passwordInput));
        inputPasswordDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setOnClickListener(new InputPasswordCancelListener(this));
	}
	public static boolean islocked(){
		return mislocked;
	}

	/**
	 * Import mode means the launching intent carries the "Import_Intent" bundle.
	 */
	private boolean isImportMode() {
		return getImportBundle() != null;
	}
	
	public static void setIsRunFirstLoad() {
		mIsRunFirstLoad = false;
	}
	
	/**
	 * Handles the ACTION_READ_LATER intent. With a book or page id, it opens EditorActivity on
	 * them and returns true, so onCreate stops early. It returns false, letting the normal screen
	 * build, for any other action, when both ids are 0, when the book is locked, or in the
	 * password-preference case tested below.
	 */
	private boolean loadPageFromDoItLater() {
		Intent intent = getIntent();
        if("com.teltario.supernote.ACTION_READ_LATER".equals(intent.getAction()))
		{
                long BookId = intent.getLongExtra("BookId", 0);
                long PageId = intent.getLongExtra("PageId", 0);
                
                if (BookId != 0 || PageId != 0) {
                	if (mBookcase == null) {
                		mBookcase = BookCase.getInstance(this);
                	}
                	
                	NoteBook noteBook = mBookcase.getNoteBook(BookId);
                	boolean bHasPages = false;
                	if (noteBook != null) {
                		if (noteBook.getPageCount() > 0) {
                			bHasPages = true;
                		}
                	}
                	
        			String password = mPreference.getString(mContext.getString(2131427572), null);
                	if ((noteBook != null && bHasPages && password != null && password.equals("")) || (noteBook != null && noteBook.isLocked())) {
                        return false;
			}
                	
            		try {
            			Intent startEditorIntent = new Intent();
            			startEditorIntent.setClass(this, EditorActivity.class);
            			startEditorIntent.putExtra("BookId", BookId);
            			startEditorIntent.putExtra("PageId", PageId);

                        startActivity(startEditorIntent);
                    } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                    }
            		
                    return true;
                }
		}
		
		return false;
	}

	/**
	 * Maps a drawer index to the action-bar title; any other index shows the notebook title. In
	 * share mode, index 0 leaves the title alone, because setDisplayType sets its own share title.
	 */
	final void notifyActionBar(int charSeq){
		ActionBar bar = getActionBar();
		bar.setDisplayShowTitleEnabled(true);
		
		switch (charSeq) {
		case 0:
			if(!isShareMode())
				bar.setTitle(NoteBookViewString);
			break;
		case 1:
			bar.setTitle(BookMarkViewString);
			break;
		case 2:
			bar.setTitle(TimeStampViewString);
			break;
		case 3:
			bar.setTitle(AllPageViewString);
			break;
		default:
			bar.setTitle(NoteBookViewString);
			break;
		}
	}

	public static void notifyFromEditor() {
		mBackFromEditor = true;
	}

	/**
	 * Always the same file, MetaData.DATA_DIR followed by ".png", whatever arguments are given, so
	 * camera and gallery crops share one output path.
	 */
	public static String pathForCroppedPhoto(Context context,
            final String destDirectory) {
        return (new File(MetaData.DATA_DIR + ".png")).getAbsolutePath();
	}

	/**
	 * Builds the dialog for choosing PDF pages from the thumbnails in microBmpList, after locking
	 * rotation. With resetChecks every page starts unchecked; otherwise pdfCheckList must already
	 * hold one entry per thumbnail. The count reads "label n/total", and the select-all box starts
	 * checked only when every page is checked; an empty list shows 0/0 with the box checked.
	 */
	final void prepaerImaprtPdf(String readPdfPath, boolean resetChecks) {
		PickerUtility.lockRotation(this);
		this.mReadpdfPath = readPdfPath;
		selectPdfDialog = new Dialog(this);
		View root = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130968651, null);
		selectPdfDialog.setContentView(root);
		selectPdfDialog.setCanceledOnTouchOutside(false);
		selectPdfDialog.setCancelable(false);

		GridView gridView = (GridView) root.findViewById(2131820877);
		int columns = getResources().getInteger(2131230772);
		gridView.setNumColumns(columns);
		TextView countText = (TextView) root.findViewById(2131820875);
		CheckBox selectAllBox = (CheckBox) root.findViewById(2131820876);
		String selectedLabel = getResources().getString(2131427968);
		selectAllBox.setOnCheckedChangeListener(new PdfSelectAllListener(this, countText, selectedLabel));

		if (resetChecks) {
			pdfCheckList = new ArrayList<>();
			for (int i = 0; i < microBmpList.size(); i++) {
				pdfCheckList.add(Boolean.valueOf(false));
			}
		}

		int checkedCount = 0;
		for (Boolean checked : pdfCheckList) {
			if (checked.booleanValue()) {
				checkedCount++;
			}
		}
		countText.setText(selectedLabel + " " + checkedCount + "/" + pdfCheckList.size());

		// Marks the select-all state as set by code, not by the user
		mPdfAutoCheck = true;
		if (checkedCount == pdfCheckList.size()) {
			selectAllBox.setChecked(true);
		} else {
			selectAllBox.setChecked(false);
		}
		mPdfAutoCheck = false;

		selectPdfDialog.setTitle(getResources().getString(2131427965));
		mSelectPdfAdapter = new PdfPageAdapter(this);
		gridView.setAdapter(mSelectPdfAdapter);
		gridView.setOnItemClickListener(new PdfItemClickListener(this, countText, selectedLabel, selectAllBox));

		// Size the dialog to fit all grid columns
		Resources resources = getResources();
		Window window = selectPdfDialog.getWindow();
		float padding = resources.getDimension(2131296478);
		double spacing = (columns - 1) * resources.getDimension(2131296477);
		// Example: 3 columns of 200 px, 10 px spacing and 40 px padding give (int)(3 × 200.5 + 20)
		// = 621, then 621 + 40 = 661 px wide.
		window.setLayout((int) ((int) (columns * (resources.getDimension(2131296476) + 0.5) + spacing) + padding),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		((Button) root.findViewById(2131820878)).setOnClickListener(new ConfirmPdfSelectClickListener(this));
		((Button) root.findViewById(2131820879)).setOnClickListener(new CancelPdfSelectClickListener(this));

		// A read task still running closes its progress dialog for the newly created one.
		if (mIsReadPdfTaskRunning && mReadPdfTask != null) {
			mReadPdfTask.dismissProgress();
		}
		selectPdfDialog.show();
	}

	/**
	 * Built once and kept in mCloudPopupWindow; all three items share cloudWindowClickListener.
	 * The background is set again on each show, before the window drops below the anchor.
	 * onConfigurationChanged dismisses it if it is showing.
	 */
	final void preparePopupWindowCloud(View anchor) {
		if (mCloudPopupWindow == null) {
			View root = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130968608, null, false);
			TextView firstItem = (TextView) root.findViewById(2131820655);
			TextView secondItem = (TextView) root.findViewById(2131820656);
			TextView thirdItem = (TextView) root.findViewById(2131820657);
			firstItem.setOnClickListener(cloudWindowClickListener);
			secondItem.setOnClickListener(cloudWindowClickListener);
			thirdItem.setOnClickListener(cloudWindowClickListener);
			mCloudPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			mCloudPopupWindow.setFocusable(true);
			mCloudPopupWindow.setOutsideTouchable(true);
			mCloudPopupWindow.setTouchable(true);
			mCloudPopupWindow.setTouchInterceptor(new CloudPopupTouchInterceptor(this));
		}
		mCloudPopupWindow.setBackgroundDrawable(getResources()
				.getDrawable(android.R.drawable.spinner_dropdown_background));
		mCloudPopupWindow.showAsDropDown(anchor, 0, 0);
	}

	/**
	 * Starts the tutorial with request code 15, passing the share intent along in share mode;
	 * REORDER_TO_FRONT brings an existing tutorial instance forward. onActivityResult closes the
	 * first-run progress dialog when it returns.
	 */
	private void showTutorialPage() {
		
		try {
			Intent intent = new Intent();
			intent.setClass(this, TutorialIntroPageActivity.class);
			if (isShareMode()) {
				intent.putExtra(Intent.EXTRA_INTENT, getShareIntent());
 
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 15);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	private void showUserVoice() {

		UserVoiceConfig.init(mContext);
	}

	/**
	 * When mDrawerLayout.G(mDrawerList) is true, the position is parked in mPendingSelectedItem
	 * and aB(1) is called instead of switching now. Otherwise any parked position is cleared and
	 * changeFragement runs at once.
	 */
	final void selectItem(int position) {

		if (mDrawerLayout.G(mDrawerList)) {
			mPendingSelectedItem = position;
			mDrawerLayout.aB(1);
			return;
		}
		mPendingSelectedItem = -1;
		changeFragement(position);
	}

	/**
	 * Dialog for setting or changing the password. The current-password row is visible and enabled
	 * only when the preference under key 2131427559 is true. Buttons are wired after show(), so
	 * their listeners decide when the dialog closes; the positive listener receives the new and
	 * confirm fields.
	 */
	private void setupPassword(){
		View root = View.inflate(NoteBookPickerActivity.this, 2130968676, null);

		final View currentPassword = root.findViewById(2131820960);
		final EditText currentPasswordInput = (EditText) root.findViewById(2131820962);
		final EditText newcode = (EditText) root.findViewById(2131820963);
		final EditText confirmePassword = (EditText) root.findViewById(2131820964);

		currentPasswordInput.setTypeface(Typeface.DEFAULT);
		newcode.setTypeface(Typeface.DEFAULT);
		confirmePassword.setTypeface(Typeface.DEFAULT);
		currentPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
		newcode.setTransformationMethod(new PasswordTransformationMethod());
		confirmePassword.setTransformationMethod(new PasswordTransformationMethod());
		
		// Force the user to input the old password if there is a password
		if(!mPreference.getBoolean(getResources().getString(2131427559), false)){
			//The user has never set a password. No password has been matched. Set the 'editText' to disabled.
			currentPasswordInput.setEnabled(false);
		}
		
		//Hide or show the edittext which contains old password by the password state(set or not set)
		currentPassword.setVisibility(mPreference.getBoolean(getResources().getString(2131427559), false)?View.VISIBLE:View.GONE);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(2131427617);
        builder.setView(root);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        
		final AlertDialog passwordAlertDialog = builder.create();
		SoftInputHelper.adjustSoftInputMode(passwordAlertDialog);
		passwordAlertDialog.show();
		passwordAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PasswordSetClickListener(this, newcode, confirmePassword, passwordAlertDialog));
		passwordAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new PasswordCancelClickListener(this,passwordAlertDialog));
	}
    
	/**
	 * Scales the source to fill dstWidth x dstHeight from the top-left corner, cropping any
	 * overflow. A source that is relatively taller is scaled by width, otherwise by height.
	 * Example: 400x800 into 100x100 gives scale 0.25, draws 100x200 and keeps the top half. Any
	 * exception yields null.
	 */
	public static Bitmap setBitmapMask(Bitmap bitmap , int dstWidth, int dstHeight) {
		Bitmap im = null;
		// Create paint
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);

		int orgWidth = bitmap.getWidth();
		int orgHeight = bitmap.getHeight();
		float scaleXY = 0;
		if (((float) orgWidth * dstHeight / dstWidth) < orgHeight) {
			scaleXY = (float) dstWidth / orgWidth;
		} else {
			scaleXY = (float) dstHeight / orgHeight;
		}

		try {
			im = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
			Canvas cs = new Canvas(im);

			cs.save();
			cs.scale(scaleXY, scaleXY);
			cs.drawBitmap(bitmap, 0, 0, paint);
			cs.restore();

		} catch (Exception e) {

		}
		return im;
	}
	/**
	 * Renders a widget thumbnail of the given page with a fresh PageManager, writes it as a PNG to
	 * thumb_widget.info in the page's file path and recycles the bitmap. Failures are printed.
	 */
	static public void saveBookWidgetCoverThumb(Context context, boolean isStatic, NoteBook book, NotePage pages){
		
		PageManager pageManager = new PageManager(context);
		try {
			Bitmap bmp = NoteBookPickerActivity.getWidgetThumbnail(context, pageManager, isStatic,book, pages, book.getBookColor(), book.getBookPattern());
			if (bmp != null) {
				File coverThumbFile= new File(pages.getFilePath(), "thumb_widget.info");
				if (!coverThumbFile.exists()) {
					coverThumbFile.createNewFile();
				}

				FileOutputStream os = new FileOutputStream(coverThumbFile);
				BufferedOutputStream bos = new BufferedOutputStream(os);
				
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bmp.recycle();
				bos.close();
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public static void setFirstIn(int state) {
		mFirstIn = state;
	}
	

	/**
	 * Login dialog for the web storage account. It returns at once when MetaData.isATT() is true
	 * or bIsLoginShowing is set. The account field autocompletes from WebAccountTable names; after
	 * a round trip to Wi-Fi settings the last account is filled in and focus goes to the password.
	 * The entry point and caller name are kept for the listeners.
	 */
	final void showLoginWebstorageDialog(int entry_point, String invokeActivity) {
		if(MetaData.isATT()){
			return;
		}
		if(bIsLoginShowing) return;
		bIsLoginShowing = true;
		AlertDialog.Builder builder = null;
		
		LayoutInflater factory = (LayoutInflater)this.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View root = factory.inflate(2130968752, null, false);

		if(MetaData.AppContext == null) {
			MetaData.AppContext = this.getApplicationContext();
		}
		
    	getIntent();
		mIntentFrom = entry_point;
		mInvokeActivity = invokeActivity;
		show = (TextView)root.findViewById(2131821164);
		account = (AutoCompleteTextView)root.findViewById(2131821161);
		TextViewHelper.setSentenceCapitalization(account);
		password = (EditText)root.findViewById(2131821162);
		builder = new AlertDialog.Builder(this);
		getAccountList();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 2130968576, accountlist);
		account.setAdapter(adapter);
		builder.setView(root);

		builder.setNeutralButton(2131427750, null);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, null);

		mLoninDialog = builder.create();
		SoftInputHelper.adjustSoftInputMode(mLoninDialog);
		account.setOnClickListener(new AccountDropdownClickListener(this));
		if(mIsSettingWifi){
			account.setText(mLastAccount);
			password.requestFocus();
			mIsSettingWifi = false;
		}

		mLoninDialog.setCanceledOnTouchOutside(false);
		mLoninDialog.setOnDismissListener(null);
		mLoninDialog.setTitle(mContext.getResources().getString(2131427751));

		// The dialog is shown and wired only while the activity is not finishing; its buttons
		// exist after show(), so the listeners are attached then.
		if (this != null && !this.isFinishing()) {
		mLoninDialog.show();
		mLoninDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new LoginSubmitClickListener(this));
		mLoninDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new LoginDismissClickListener(this));
		mLoninDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new RegisterClickListener(this));
        mLoninDialog.setOnDismissListener(new LoginDialogDismissListener(this));
		}
	}
	
	public static void setConfigurationChangeBy(int what) {
		sConfigurationChange = what;
	}
	
	/**
	 * False when there is no active network; otherwise that network's availability.
	 */
	static public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if(netInfo != null) {
			return netInfo.isAvailable();
		}
		return false;
	}

	/**
	 * Dispatches a display type to its fragment method. Type 0 in share mode swaps in the custom
	 * action bar with a back control. Types other than 0, 1, 2, 3 and 5 change no fragment, but
	 * mCurrentDisplayIndex records every value.
	 */
	final void setDisplayType(int type){
		switch (type) {
		case 0:
			displayDefaultType();
			if(isShareMode()){
				if(mActionBar!=null){
					mActionBar.setCustomView(mbook_actionbar);
					mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
					mActionBar.setDisplayShowTitleEnabled(true);
					mActionBar.setTitle(2131427858);
					mbook_actionbar.findViewById(2131820629).setVisibility(View.VISIBLE);
					mbook_actionbar.findViewById(2131820630).setOnClickListener(new ShareBackClickListener(this));
				}
			}else{
				if (mActionBar != null)
					mActionBar.setTitle(NoteBookViewString);
			}
			break;
		case 1:
			displayBookmarkOnly();
			break;
		case 2:
			displayTimeStampOnly();
			break;
		case 3:
			displayAllPageView();

			break;
		case 5:
			displayPersonal();
			break;
		default:
			break;
		}
		mCurrentDisplayIndex = type;
	}

	
	/**
	 * Creates dialog 30 when no instance exists and either a show was requested or the flag from
	 * createAddBookDialog is set. With bResume, an AddNewDialogFragment holding a draft in the
	 * grid's child manager is replaced by a new one carrying the same name and memo flag.
	 */
	private void showAddBookDialog(boolean isVisible, boolean bResume) {
	    if (mAddBookDialog == null && isVisible) {    
	        createAddBookDialog("");
	    }
	    else if (mAddBookDialog == null && mIsAddBookDialogShow) {
	    	createAddBookDialog("");
	    }
	    
	    if (bResume && mPageGridFragment != null) {
            FragmentManager fm = mPageGridFragment.getChildFragmentManager();
            AddNewDialogFragment dialog = (AddNewDialogFragment)fm.findFragmentByTag("AddNewDialogFragment");
			if(dialog != null) {
				String draftName = "";
            	Boolean draftMemoFlag;
            	if(dialog.hasDraft()){
            		draftName = dialog.getDraftName();
            		draftMemoFlag = dialog.getDraftFlag();
            		dialog.dismiss();
            		AddNewDialogFragment newDialog = AddNewDialogFragment.newInstance(draftName, draftMemoFlag);
            		newDialog.show(fm.beginTransaction(),"AddNewDialogFragment");
            	}
			}
	    }

	}
	
	/**
	 * Rebuilds a showing edit-cover dialog, keeping the typed title and the selected cover. The
	 * photo chooser (dialog 29) counts as open only when index 0 is selected and the chooser is
	 * showing; in that case the title is not focused and the chooser is recreated. Without a
	 * showing cover dialog, dialog 29 is removed so a stale instance is not reused.
	 */
	private void showEditCoverDialog() {
		
		if (mEditBookCoverDialog != null && mEditBookCoverDialog.isShowing()) {	
			editCoverTitleText = editCoverTitle.getText().toString();
			int index = mEditBookCoverAdapter.getSelectedIndex();
			mEditBookCoverDialog.dismiss();
			boolean isTakePhotoStatus = (index == 0 && mEditCoverChooseDialog != null && mEditCoverChooseDialog.isShowing());
			editBookCoverDialog(mEditBookCoverBook, !isTakePhotoStatus);
			mEditBookCoverAdapter.setSelectedIndex(index);
			if (mEditBookCoverAdapter.isScrollPending()) {
				mEditBookCoverAdapter.resetScrollPending();
			}
			if (isTakePhotoStatus) {
				removeDialog(29);
				showDialog(29);
			}
		}
		else
			removeDialog(29);
	}

    /**
     * Reads the archive version; 0 shows dialog 17. Otherwise, if no import is running,
     * mImportOptionsMap is rebuilt: from the "books.list" entry for non-snb files of version 3 or
     * 771, and from the Book table of the bundled note.db for snb files. A filled list opens
     * selection dialog 26. A non-snb archive without "books.list" is imported whole by
     * NoteBookImportTask.
     */
    private void startImportTask(Bundle args) {
    	
    	String path = args.getString("path");
    	boolean issnb = checkIsSnb(path);
    	int fileversion = 0;

    	//Get file version
    	fileversion = getImportFileVersion(path, issnb );

    	if (fileversion == 0) { //File version not supported -- maybe an old one
    		showDialog(17);
    	}else if(mIsImportTasRunning == false){
    		mImportOptionsMap.clear();
    		
    		if (issnb == false)
    		{
    			switch (fileversion)
    			{
    			case 3:
    			case 771:
    				{
    					boolean supportImportOption = false;

    					// Multiple books import ...
    					ZipFile zip = null;
    					try
    					{
    						zip = new ZipFile(path);
    						Enumeration<?> entries = zip.entries();
    						while (entries.hasMoreElements())
    						{
    							ZipEntry entry = (ZipEntry) entries.nextElement();
    							String entryName = entry.getName();
    							if (entryName.equals("books.list"))
    							{
    								BufferedInputStream bookListIs = new BufferedInputStream(zip.getInputStream(entry));
    								DataRecordReader bookListDS = new DataRecordReader(
    										bookListIs, Integer.MAX_VALUE);

    								// Small state machine: a code and a name count only inside an
    								// item that opened inside the list, and the pair is stored
    								// when the item closes. Example: list start, item start, code
    								// 5, name "A", item end gives {5="A"}; an item that starts
    								// before the list start is ignored.
    								boolean inBookListRecordSet = false;
    								boolean inBookItemRecordSet = false;
    								long itemKey = 0;
    								String itemValue = "";
    								
    								DataRecord bookLRecord = bookListDS.readNextRecord();
    								while (bookLRecord != null)
    								{
    									switch (bookLRecord.getId())
    									{
    									case 18874368: // book list start
    										inBookListRecordSet = true;
    										break;
    									case 18939903: // book list end
    										inBookListRecordSet = false;
    										break;
    									case 18939904: // book item start
    										if (inBookListRecordSet)
    											inBookItemRecordSet = true;
    										break;
    									case 18939905: // book item code
    										if (inBookItemRecordSet)
    											itemKey = bookLRecord.getLongValue();
    										break;
    									case 18939906: // book item name
    										if (inBookItemRecordSet)
    											itemValue = bookLRecord.getStringValue();
    										break;
    									case 19005439: // book item end
    										if (inBookItemRecordSet){
    											inBookItemRecordSet = false;
    											mImportOptionsMap.put((long) itemKey, itemValue);
    										}
    										break;
    									default:
    										break;
    									}
    									bookLRecord = bookListDS.readNextRecord();
    								}
    								bookListIs.close();
    								supportImportOption = true;
    								// Leaves the entry loop once books.list has been read.
    								break;
    							}
    						}
    						zip.close();
    					} catch (IOException e)
    					{
    						e.printStackTrace();
    					} finally {
    						if (zip != null) try { zip.close(); } catch (IOException e) { }
    					}

    					if (supportImportOption)
    					{
   							Bundle args1 = new Bundle();
                			args1.putString("path", path);
                			args1.putInt("version", fileversion);
                			args1.putBoolean("issnb", issnb);
                			showDialog(26, args1);
    					}
    					else
    					{
    						mImportTask = new NoteBookImportTask(this, path, null, false, fileversion);
    						if (mImportTask != null && !mImportTask.isCancelled()){
    							mImportTask.execute();
    						}
    					}
    					break;
    				}
    			default:
    				mImportTask = null;
    			}
    		}
    		else
    		{
    			// 771 is 0x0303, the two-byte version that getImportFileVersion accepts besides 3.
    			if (fileversion != 3 && fileversion != 771)
    			{
    				mImportTask = null;
    			}
    			else
    			{
                    // read the book titles from the note.db inside the archive
    		        Cursor self = null;
    		        ZipFile zipFile = null;
    		        SQLiteDatabase mAssSQLite = null;

    		        try {
					    String source = "note.db";
					    String database = "note.db";
					    // copy ZipFile(note.db) to the data directory
					    zipFile = new ZipFile(new File(path));
					    ZipEntry zipEntry = new ZipEntry(source);
					    BufferedOutputStream outputStream = null;
					    // note.db is copied to MetaData.DATA_DIR/note.db and opened read-only. A
					    // row counts only when both the created_date and title columns exist.
					    File outputDir = new File(MetaData.DATA_DIR, database);
					
					    outputStream = new BufferedOutputStream(new FileOutputStream(outputDir));
					
					    InputStream is = zipFile.getInputStream(zipEntry);
					    copyZipFile(is, outputStream);
					    outputStream.close();

    				    mAssSQLite = SQLiteDatabase.openDatabase(outputDir.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
    				    self = mAssSQLite.query("Book", null, null, null, null, null, null);

    					self.moveToFirst();
    					int created_date_colIdx, title_colIdx;
    					while(!self.isAfterLast())
    					{
    						created_date_colIdx = self.getColumnIndex("created_date");
    						if(created_date_colIdx >= 0)
							{
    							long created = self.getLong(created_date_colIdx);
    							String title = "";
    							title_colIdx = self.getColumnIndex("title");
    							if(title_colIdx >= 0)
    							{
    								title = self.getString(title_colIdx);
    								mImportOptionsMap.put(created, title);
    							}
							}

    						self.moveToNext();
    					}
    					self.close();

					    mAssSQLite.close();
    					
    			        // For snb archives nothing happens here when the map stays empty.
    			        if (mImportOptionsMap.size() > 0)
                        {
                            Bundle args1 = new Bundle();
                            args1.putString("path", path);
                            args1.putInt("version", fileversion);
                            args1.putBoolean("issnb", issnb);
                            showDialog(26, args1);
                        }
    		        }
    		        catch (Exception e) {
    		            e.printStackTrace();
    		        } finally {
    		            if (self != null) self.close();
    		            if (zipFile != null) try { zipFile.close(); } catch (IOException e) { }
    		            if (mAssSQLite != null && mAssSQLite.isOpen()) mAssSQLite.close();
    		        }
    			}
    		}
    	}
	}
    
    /**
     * Sets MetaData.CurUserAccount for an account name. A known name gives column 1 of its row; an
     * unknown name is inserted with the current time as its id; null gives 0.
     */
    final void updateBookList(String uAccount)
    {
        // look up the account in the database, adding it when missing
        long accountId = 0;
        if (uAccount != null )
        {
            ContentResolver cr = mContext.getContentResolver ();
            Cursor cr1 = cr.query(WebAccountTable.uri, null, "account_name = ?", new String []{uAccount}, null);
            if (cr1.getCount () > 0)
            {
                cr1.moveToFirst ();
                accountId = cr1.getLong (1);
            }
            else
            {
                accountId = System.currentTimeMillis ();
                ContentValues vt = new ContentValues ();
                vt.put ("account_id", accountId);
                vt.put ("account_name", uAccount);
                vt.put ("account_password", "");
                cr.insert(WebAccountTable.uri, vt);
            }
            cr1.close ();
        }
        MetaData.CurUserAccount = accountId;
    }
    
    /**
     * Highlights the row at index and resets the others, including text size from integer
     * resources. An index at or past the list size, such as 5 for the personal view, leaves every
     * row as it was.
     */
    private void updateDrawerItemColor(int index){
        if(index < textViewList.size() && index < numViewList.size()){
            for(int i = 0 ; i < textViewList.size() ; i ++ ){
            
                if( i == index){
                    textViewList.get(i).setSelected(true);
                    numViewList.get(i).setSelected(true);
                    itemViewList.get(i).setSelected(true);
                    textViewList.get(i).setTextSize(getResources().getInteger(R.integer.navigation_listview_item_selected_textsize));
                    numViewList.get(i).setTextSize(getResources().getInteger(R.integer.navigation_listview_item_selected_textsize));
                }else{
                    textViewList.get(i).setSelected(false);
                    numViewList.get(i).setSelected(false);
                    itemViewList.get(i).setSelected(false);
                    textViewList.get(i).setTextSize(getResources().getInteger(R.integer.navigation_listview_item_unselected_textsize));
                    numViewList.get(i).setTextSize(getResources().getInteger(R.integer.navigation_listview_item_unselected_textsize));
                }
            
            }
        }
    }

    /**
     * Runs all four count queries once the counters exist; before initDrawerLayout it does
     * nothing.
     */
    final void updateDrawerNumText()
    {
        if(numView1 == null || numView2 == null || numView3 == null || numAllPage == null){
            return;
        }else{
            numView1.setText(String.valueOf(getAllBookCount()));
            numView2.setText(String.valueOf(getBookmarkCount()));
            numView3.setText(String.valueOf(getTimeStampCount()));
            numAllPage.setText(String.valueOf(getAllPageCount()));
        }

    }

    final void updateDrawerStatus()
    {
        updateDrawerNumText();
    }

    public static void updateLockedstate(boolean b)
    {
        mislocked = b;
    }


    /**
     * Fills the sync row. Outside MetaData.isATT(), with a signed-in account and a stored user
     * name, the decrypted name labels the row and MetaData.Sync_Result picks the state: -1
     * progress, -2 failure, -3 success, -4 no change. Without an account, the row shows the
     * not-logged-in text and the icon is cleared.
     */
    final void updateSyncStatusBar()
    {
        if (!MetaData.isATT())
        {
            SharedPreferences shareName = getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
            String pref_user = shareName.getString(getResources().getString(R.string.preference_key_user_name), null);
            if (MetaData.CurUserAccount > 0 && pref_user!=null && !pref_user.equals(""))
            {
                String userName;
                try{
                    // A failed decrypt leaves the label null instead of aborting the refresh.
                    userName = CryptoUtil.decryptFromHex("crypto-key-placeholder", pref_user);
                } catch (Exception e) {
                    e.printStackTrace();
                    userName = null;
                }
                   
                mNoSync.setText(userName);
            	
                if (MetaData.Sync_Result == -1) // in progress
                {
                    // update UI
                    int progress = 0;
                    // Progress is floored and capped at 98: 3 of 4 pages gives 75, 50 of 50 gives
                    // 98, and a total of 0 shows 0.
                    if (MetaData.SyncTotalPage > 0)
                    {
                        progress = (int) ((MetaData.SyncCurrentPage / (double) MetaData.SyncTotalPage) * 100);
                    }
                    if (progress > 98)
                    {
                        progress = 98;
                    }

                    mSyncImage.setImageBitmap(progressImage);
                    mSyncImage.setAnimation(mSyncProgressAnimation);
                    mStatesync.setText(getResources().getString(R.string.Sync_Progress) + progress+ "%");
                }
                else if (MetaData.Sync_Result == -2) // failed
                {
                    mStatesync.setText(getResources().getString(R.string.sync_fail));
                    mSyncImage.setImageBitmap(failedImage);
                    mSyncImage.setAnimation(null);
                    
                    // The unsupported versions are joined as "(a, b)". The first failure while
                    // IsFileVersionCompatible is false uses sync_fail_versionNO and sets the flag;
                    // later failures use sync_fail_versionNO2. The list is cleared after the
                    // toast.
                    int file_int = MetaData.NotSupportedVersionList.size();
                    /* for Version compatible */
                    if (0 < file_int)
                    {
                        String showFv = "";
                        String notFv = "";
                        if(!MetaData.IsFileVersionCompatible){
                            showFv = showFv + "(";
                            int i = 0;
                            for (String V: MetaData.NotSupportedVersionList) {
                                showFv = showFv + V;
                                if(i != file_int-1){
                                    showFv = showFv + ", ";
                                }
                                i++;
                            }
                            
                            showFv = showFv + ")";
                            notFv = String.format(mContext.getString(R.string.sync_fail_versionNO), showFv);
                            MetaData.IsFileVersionCompatible = true;
                        } else {
                            
                            showFv = showFv + "(";
                            int i = 0;
                            for (String V: MetaData.NotSupportedVersionList) {
                                showFv = showFv + V;
                                if(i != file_int-1){
                                    showFv = showFv + ", ";
                                }
                                i++;
                            }
                            
                            showFv = showFv + ")";
                            
                            notFv = String.format(mContext.getString(R.string.sync_fail_versionNO2), showFv);
                        }
                        Toast.makeText(this, notFv, Toast.LENGTH_LONG).show();
                        MetaData.NotSupportedVersionList.clear();
                    }
                } 
                else if (MetaData.Sync_Result == -3) // succeeded
                {
                    // On success the time label is shown; the version toast appears only when the
                    // compatibility flag is set, and the drawer counters are then recounted.
                    mSyncImage.setImageBitmap(successImage);
                    mSyncImage.setAnimation(null);
                    mStatesync.setText(MetaData.SyncSucessTime);
                    int file_int = MetaData.NotSupportedVersionList.size();

                    /* for Version compatible */
                    if ((MetaData.IsFileVersionCompatible)&&(0 < file_int))
                    {
                        String showFv = "";
                        String notFv = "";

                        showFv = showFv + "(";
                        int i = 0;
                        for (String V: MetaData.NotSupportedVersionList) {
                            showFv = showFv + V;
                            if(i != file_int-1){
                                showFv = showFv + ", ";
                            }
                            i++;
                        }
                        showFv = showFv + ")";
                        notFv = String.format(mContext.getString(R.string.sync_fail_versionNO2), showFv);
                        Toast.makeText(this, notFv, Toast.LENGTH_LONG).show();
                        MetaData.NotSupportedVersionList.clear();
                    }

                    updateDrawerNumText();
            
                } 
                else if (MetaData.Sync_Result == -4){ // no change
                    mStatesync.setText("");
                    mSyncImage.setImageBitmap(null);
                    mSyncImage.setAnimation(null);
                }

                try {
                    // result is not used
                    CryptoUtil.decryptFromHex("crypto-key-placeholder", pref_user);
                } catch (Exception e) {
                }
            } 
            else
            {
                if (null != mSyncImage && null != mStatesync)
                {
                    mSyncImage.setImageBitmap(null);
                    mSyncImage.setAnimation(null);
                    mStatesync.setText("");
                    mNoSync.setText(getResources().getString(R.string.no_login));
                }
            }
        }
    }

    /**
     * Ignored while a transfer is running; otherwise the BookTransferTask runs on the thread pool.
     * onPrepareDialog attaches dialog 27 to it.
     */
    public void changeBookStatus(Activity activity, ArrayList<Long> bookIds, ArrayList<Long> intoBookIds){
        if (mIsCloudSyncingTaskRunning)  
            return; 
        
        mCloudSyncingTask = new BookTransferTask(this, this, bookIds, intoBookIds);
        mCloudSyncingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
    }
    
    /**
     * Falls back to the notebook grid when the Lock_Personal_Info preference is false.
     */
    void checkPersonal(){
        if(!mPreference.getBoolean(mResources.getString(R.string.Lock_Personal_Info), false))
        {
            setDisplayType(0);
        }
    }
    /**
     * Needs a copy task created by selectCopyDestBook that is not yet running. Any previous copy
     * dialog fragment is removed, then style 8 is shown with the destination title;
     * executeCopyPage later starts the task.
     */
    public void confirmCopyPages(NoteBook destination) {
        if (mCopyPageTask != null && mCopyPageTask.isTaskRunning() == false) { 
            mCopyPageTask.setDestBook(destination);
            final FragmentTransaction ft = mFragmentManager.beginTransaction();
            Fragment prev = mFragmentManager.findFragmentByTag("CopyPageDialogFragment");
            if (prev != null && prev.isAdded()) {
                ft.remove(prev);
            }
            ft.commit();

            Bundle args = new Bundle();
            args.putInt("style", 8);
            args.putString("title", destination.getTitle());
            CopyPageDialogFragment.newInstance(args).show(mFragmentManager, "CopyPageDialogFragment");
        }
    }
    /**
     * Only builds the task, and only when none is running; executeDeletePages starts it.
     */
    public void confirmDeletePages(SortedSet<SimplePageInfo> pageInfos) {
        if (mDeletePagesTask == null || mDeletePagesTask.isTaskRunning() == false) {
            mDeletePagesTask = new DeletePagesTask(this, pageInfos);
        }
    }
    /**
     * Move counterpart of confirmCopyPages, using style 2.
     */
    public void confirmMovePages(NoteBook destination) {
        if (mMovePageTask != null && mMovePageTask.isTaskRunning() == false) { 
            mMovePageTask.setDestBook(destination);
            final FragmentTransaction ft = mFragmentManager.beginTransaction();
            Fragment prev = mFragmentManager.findFragmentByTag("MovePageDialogFragment");
            if (prev != null && prev.isAdded()) {
                ft.remove(prev);
            }
            ft.commit();

            Bundle args = new Bundle();
            args.putInt("style", 2);
            args.putString("title", destination.getTitle());
            MovePageDialogFragment.newInstance(args).show(mFragmentManager, "MovePageDialogFragment");
        }
    }

    /**
     * A full SD card only shows a toast. Otherwise dialog 30 opens with the suggested name, and
     * mIsAddBookDialogShow is set so showAddBookDialog can recreate it.
     */
    public void createAddBookDialog(String bookname)
    {
        if (MetaData.isSDCardFull())
        {
            MetaData.showFullNoAddToast(this);
        }
        else
        {
            Bundle args = new Bundle();
            args.putString("bookname", bookname);
            showDialog(30, args);
            mIsAddBookDialogShow = true;
        }
    }
    
    /**
     * Creates a page with the book's style and size, adds it to the book and registers it with the
     * shared PageManager.
     */
    public NotePage createNewPageAndLoad(NoteBook notebook)
    {
        NotePage page = new NotePage(getApplicationContext(), notebook.getId().longValue());
        page.setPageStyle(notebook.getPageStyle());
        page.setPageSize(notebook.getPageSize());
        notebook.addPage(page);
        PageManager.getInstance(mContext).addPage(page);
    	return page;
    }

    /**
     * Dialog 9 carries this id; onPrepareDialog binds the OK button to it.
     */
    public void deleteBook(Activity activity, Long bookId)
    {
        Bundle args = new Bundle();
        args.putLong("BookId", bookId);
        showDialog(9, args); // dialog handled in onCreateDialog
    }
    
    /**
     * Multi-delete passes BookId -1 plus the ids as a long array, which onPrepareDialog turns back
     * into a list.
     */
    public void deleteBook(Activity activity, ArrayList<Long> bookIds){
    	Bundle args = new Bundle();
    	args.putLong("BookId", -1L);
    	
    	long []bookIds_array = new long[bookIds.size()];
    	for(int i=0;i< bookIds.size();i++)
    		bookIds_array[i] = bookIds.get(i);
    	
    	args.putLongArray("BookIdList", bookIds_array);
    	showDialog(9, args);
    }

    /**
     * Post-order: children are deleted first, since File.delete fails on a directory that still
     * has entries.
     */
    public void deleteDir(File dir)
    {
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (String deleteFile : children)
            {
                deleteDir(new File(dir, deleteFile));
            }
        }
        dir.delete();
    }

    
    /**
     * Detaches the fragment of the current mDisplayType into the caller's transaction.
     * onConfigurationChanged pairs this with reAttachFragment in one commit, so the fragment's
     * view is rebuilt.
     */
    public void detachFragment(final FragmentTransaction ft) {
        mFragmentManager = getFragmentManager();
        switch (mDisplayType) {
            case 0:
                mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
                if (mPageGridFragment != null) {
                    ft.detach(mPageGridFragment);
                }
                break;
            case 1:
                mFavoritesPageFragment = (AllPageViewFragment) mFragmentManager.findFragmentByTag("FavoritesPageFragment");
                if (mFavoritesPageFragment != null) {
                    ft.detach(mFavoritesPageFragment);
                }
                break;
            case 2:
                mTimestampViewFragment = (TimeStampViewFragment) mFragmentManager.findFragmentByTag("TimeStampViewFragment");
                if (mTimestampViewFragment != null) {
                    ft.detach(mTimestampViewFragment);
                }
                break;
            case 3:
                mAllPageViewFragment = (AllPageViewFragment) mFragmentManager.findFragmentByTag("AllPageViewFragment");
                if (mAllPageViewFragment != null) {
                    ft.detach(mAllPageViewFragment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only shows the list container and records type 99; no fragment is changed.
     */
    public void displayPageGridView(Long bookId, boolean forceClearSelectedPages)
    {
        mLeftSideLayout.setVisibility(View.VISIBLE);
        mDisplayType = 99; // book grid
    }


    /**
     * Shows the notebook grid when personal info is not locked, otherwise asks for the password;
     * mislocked is then set to false.
     */
    void displayPersonal() {
        setActionBarHomeUp(true);
        
        if(!mPreference.getBoolean(mResources.getString(R.string.Lock_Personal_Info), false))
        {
        	setDisplayType(0);
        }
        else{
        	inputPassword();
        }
        
        updateLockedstate(false);
    }

    /**
     * Builds the edit-cover dialog for a book: a title hint from the book, a cover grid from
     * CoverPickerAdapter, and a fixed size from dimension resources. A title stashed by
     * showEditCoverDialog is restored once. Buttons are wired after show(); with unlock true, the
     * title gets focus and the keyboard.
     */
    public void editBookCoverDialog(final NoteBook book, boolean unlock) {
        mEditBookCoverBook = book;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.cover_picker_layout, null);
        GridView tagSelectionGrid = (GridView) layout
                .findViewById(R.id.tagSelectionGrid);
        
        editCoverTitle = (EditText) layout.findViewById(R.id.editCoverTitle);
        editCoverTitle.setHint(book.getTitle());
        mEditBookCoverEditText = editCoverTitle;
        if (editCoverTitleText.equals("")==false) {
            editCoverTitle.setText(editCoverTitleText);
            editCoverTitleText="";
        }
        
        TextViewHelper.setSentenceCapitalization(editCoverTitle);

        mEditBookCoverAdapter = new CoverPickerAdapter(mContext, book, tagSelectionGrid, this);
        tagSelectionGrid.setAdapter(mEditBookCoverAdapter);
        dialog.setPositiveButton(R.string.menu_done, null);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setView(layout);
        mEditBookCoverDialog = dialog.create();
        mEditBookCoverAdapter.setDialog(mEditBookCoverDialog);
        mEditBookCoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mEditBookCoverDialog.show();
        mEditBookCoverDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new CancelEditBookCoverClickListener(this));
        mEditBookCoverDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new SaveBookCoverClickListener(this));
        if (unlock) {
            editCoverTitle.requestFocus();
            com.teltario.supernote.ui.input.SoftInputHelper.showSoftInput(editCoverTitle);
        }
       
        int dialogWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_size_width_824_2);
        int dialogHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_size_height_824_2);
        mEditBookCoverDialog.getWindow().setLayout(dialogWidth, dialogHeight);
        
        mEditBookCoverDialog.setOnCancelListener(new BookCoverCancelListener(this));
    }

	/**
	 * Each execute helper starts its task only when the task exists and is not already running.
	 */
	public void executeDeletePages() {
		if (mDeletePagesTask != null && !mDeletePagesTask.isTaskRunning()) {
			mDeletePagesTask.execute();
		}
    }
	
	public void executeCopyPage() {
		if (mCopyPageTask != null && !mCopyPageTask.isTaskRunning()) {
			mCopyPageTask.execute();
		}
    }

	public void executeMovePage() {
		if (mMovePageTask != null && !mMovePageTask.isTaskRunning()) {
			mMovePageTask.execute();
		}
    }

	public Bundle getImportBundle() {
        return getIntent().getBundleExtra("Import_Intent");
    }

    /**
     * A non-null value here is what isShareMode tests.
     */
    public Intent getShareIntent(){
        return (Intent) getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
    }
	
    /**
     * Mode 4 is Context.MODE_MULTI_PROCESS. The static caches get the same objects, so
     * HasPersonalPassword can work without an instance.
     */
    void initPerference() {
		sSharedPreferences = mPreference = getSharedPreferences("SuperNote", 4);
        mPreferenceEditor = mPreference.edit();
		sResources = mResources = getResources();
	}

    public boolean isNavigationDrawerShown() {
        return mDrawerLayout.G(mDrawerList);
    }


	/**
	 * Only lists of more than one page ask for a file name, through the "rename" flag of dialog
	 * 12.
	 */
	public void exportNote(Activity activity, ArrayList<Long> inputPageIds) {
		mExportTask = new ExportTask(this, activity, inputPageIds);
		Bundle bundle = new Bundle();
		if (inputPageIds.size() > 1) {
			bundle.putBoolean("rename", true);
		}
		showDialog(DIALOG_EXPORT_EVERNOTE_BOOK, bundle);
	}
	
	public void exportNote(Activity activity, SortedSet<SimplePageInfo> pageList) {
        mExportTask = new ExportTask(this, activity, pageList);
        Bundle bundle = new Bundle();
        bundle.putBoolean("rename", true);
        showDialog(DIALOG_EXPORT_EVERNOTE_BOOK, bundle);
    }

	/**
	 * With a file name already given, dialog 12 opens without args, so its name fields stay
	 * hidden.
	 */
	public void exportNote(Activity activity, SortedSet<SimplePageInfo> pageList, String strFileName) {
		mExportTask = new ExportTask(this, activity, pageList, strFileName);
		showDialog(DIALOG_EXPORT_EVERNOTE_BOOK);
	}
	
	/**
	 * Id lists open dialog 20 without args, so no file name is asked for; page sets below ask for
	 * one.
	 */
	public void exportNoteToPdf(Activity activity, ArrayList<Long> inputPageIds) {
		mExport2PdfTask = new ExportPdfTask(this, activity, inputPageIds);
		showDialog(DIALOG_EXPORT_TO_PDF);
	}
	
	public void exportNoteToPdf(Activity activity, SortedSet<SimplePageInfo> pageList) {
		mExport2PdfTask = new ExportPdfTask(this, activity, pageList);
		Bundle bundle = new Bundle();
		bundle.putBoolean("rename", true);
		showDialog(DIALOG_EXPORT_TO_PDF, bundle);
	}

	public void exportNoteToPdf(Activity activity, SortedSet<SimplePageInfo> pageList, String strFileName) {
		mExport2PdfTask = new ExportPdfTask(this, activity, pageList, strFileName);
		showDialog(DIALOG_EXPORT_TO_PDF);
	}

	/**
	 * Get size of a folder
	 * @param dir
	 * @return The folder size 
	 */
	public long getFolderSize(File dir) {
		// Sums file lengths recursively; a directory adds only the sizes of its contents.
		long foldersize = 0;
		File[] filelist = dir.listFiles();	
		for (int i = 0; i < filelist.length; i++) {
			if (filelist[i].isDirectory()) {
				foldersize += getFolderSize(filelist[i]);
			} else {
				foldersize += filelist[i].length();
			}
		}
		return foldersize;
	}

	public String getLastSyncTime() {
		String defautValue = "";
	    String value = mPreference.getString(mResources.getString(R.string.last_sync_time_key), defautValue);
	    return value;
	}

	public int getDisplayType() {
		return mDisplayType;		
	}

	/**
	 * Bundles the path, version and snb flag for dialog 6, whose OK button onPrepareDialog binds
	 * to ImportBookOpener with the same values.
	 */
	public void importNote(int importFileVersion, String filename, boolean isSnb) {
		Bundle bundle = new Bundle();
		bundle.putString("path", filename);
		bundle.putInt("version", importFileVersion);
		bundle.putBoolean("issnb", isSnb);
		showDialog(DIALOG_IMPORT, bundle);
	}

	public void importPdf() {
		mImportPdfTask = new PdfImportTask(this);
		mImportPdfTask.execute();
	}

	/**
	 * Reads the "version" entry of a zip archive. One byte gives its value; two bytes give first
	 * << 8 | second, so 0x03 0x03 gives 771. Only 3 and 771 are returned; a missing file, an
	 * unreadable zip or any other value gives 0.
	 */
	public int getImportFileVersion(String filename, boolean isSnb) {
		int version = 0;
		int first, second; 
		File file = new File(filename);
		if(!file.exists()) {
			version = 0;
		} else {
			ZipFile zfile = null;
			try {
				zfile = new ZipFile(file);
				Enumeration<? extends ZipEntry> zList = zfile.entries();
				ZipEntry ze;
				while(zList.hasMoreElements()){
					ze = zList.nextElement();
					if (ze.getName().equals("version")) {
						BufferedInputStream bis = new BufferedInputStream(zfile.getInputStream(ze));
						first = bis.read();
						version = first;

						if (bis.available() > 0) {
							second = bis.read();
							version = (first << 8) | (second);
						}
						bis.close();
						if (version == 0x0003 || version == 0x0303) {
							zfile.close();
							return version;
						}
					}
				}
				zfile.close();
				// no supported version entry found
				version = 0;
			} catch (ZipException e) {
				e.printStackTrace();
				version = 0;
			} catch (IOException e) {
				e.printStackTrace();
				version = 0;
			} finally {
				if (zfile != null) try { zfile.close(); } catch (IOException e) { }
			}

		}
		return version;
	}

    /**
     * Draws a cover: a background from BitmapUtility for the book color and paper type, with the
     * page drawn into a bitmap of 90% width and 85% height placed at cover_page_x and
     * cover_page_y. prepareNotePage runs only when pageHasBackground is false. On OutOfMemoryError
     * it logs and returns the result so far, which may be null.
     */
    public Bitmap getThumbnailNoBackground(PageManager pm, boolean pageHasBackground, NoteBook book, NotePage samplePage, int bookColor, int paperType) {

        Resources resources = getResources();

        // setup the bitmap drawing params
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // setup the canvas
        Bitmap result = null;
        try {
            Bitmap bg = BitmapUtility.createCoverBackground(bookColor, paperType, resources);
            result = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            bg.recycle();

            // setup the page bitmap here
            Bitmap pageBitmap = Bitmap.createBitmap((int) (result.getWidth() * 0.9), (int) (result.getHeight() * 0.85),
                    Bitmap.Config.ARGB_8888);
            // remove the density for rendering
            pageBitmap.setDensity(Bitmap.DENSITY_NONE);
            Canvas pageCanvas = new Canvas(pageBitmap);

            if ( !pageHasBackground ) {
                pm.prepareNotePage(samplePage);
            }
            samplePage.drawPage(pm, pageHasBackground, pageCanvas, true, false, false);

            canvas.translate(resources.getDimension(R.dimen.cover_page_x), resources.getDimension(R.dimen.cover_page_y));
            canvas.drawBitmap(pageBitmap, 0f, 0f, paint);
            pageBitmap.recycle();
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "[OutOfMemoryError] Loading cover failed !!!");
        }
        return result;
    }

    /**
     * Regenerates cover thumbnails for every non-null book, and returns early when there are no
     * books.
     */
    public void genNotebookthumb() {
        mBookcase = BookCase.getInstance(this);

        if (mBookcase.getBookCount() == 0) return;
        List<NoteBook> books = mBookcase.getBooks();
        if (books == null) return;
        
        PageManager pm = new PageManager(mContext);
        for(int i = 0; i < books.size(); ++i){
            NoteBook book = books.get(i);
            if ( book == null ) {
                continue;
            }
            genNotebookthumbFromBook(pm, book);
        }
    }

    /**
     * Uses the first page id; a book whose first page is missing gets no thumbnail.
     */
    public void genNotebookthumbFromBook(PageManager pm, NoteBook book) {
        NotePage samplePage = book.getPage(book.getPageId(0));
        if ( samplePage != null ) {
            this.saveBookCoverThumb(pm, false, book, samplePage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1 is the book import picker, and -1 is RESULT_OK. A content URI is resolved
        // through its _data column; a missing cursor, row or column ends handling silently. The
        // path is URL-decoded, and version 0 shows dialog 17 instead of the import dialog.
        if ((requestCode==1)&&(resultCode==-1)){
            String filename;
            if(intent.getData().toString().contains("content://")){
                Cursor cursor = getContentResolver().query(intent.getData(), null, null, null, null);
                if(cursor==null){
                    return;
                }
                if (cursor.getCount()==0){
                    cursor.close();
                    return;
                }
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("_data");
                if(index == -1){
                    cursor.close();
                    return;
                }
                filename = cursor.getString(index);
                cursor.close();
            }else{
                filename = intent.getData().getPath();
            }
            filename = Uri.decode(filename);
            boolean isSnb = filename.endsWith(".snb");
            int version = getImportFileVersion(filename, isSnb);
            if (version == 0){
                showDialog(17);
            } else {
                importNote(version, filename, isSnb);
            }
        } else if(requestCode == 16 && resultCode == -1) {
        	boolean isGoogleDrive = false;
        	Uri uri = intent.getData();
        	if(uri != null && uri.toString().startsWith("content://com.google.android.apps.docs.storage")) {
        		isGoogleDrive = true;
        	}
        	if (uri != null && uri.toString().startsWith("content://com.google.android.apps.photos.content")) {
        		isGoogleDrive = true;
        		
        	}
        	if(isGoogleDrive) {
        		if(!MetaData.isNetworkAvailable(NoteBookPickerActivity.this)){
	        		EditorActivity.showToast(NoteBookPickerActivity.this, R.string.network_unavailable);
        		} else {
        			Cursor cursor = null;
					try {
	        			cursor = getContentResolver().query(uri, null, null, null, null);           	
        				if(cursor.getCount()==0) {
        					cursor.close();
        					return;
        				}
        				cursor.moveToFirst();
        				String displayName = cursor.getString(2);
        				if (displayName != null) {
        					displayName = new File(displayName).getName();
        				}
        				String path = MetaData.CROP_TEMP_DIR + displayName;
        				new ImportImageTask(this, uri, path, 2001).execute();
					} catch (Exception e) {
						Log.e(TAG, "getRealFilePath error");
					} finally{
						if(cursor != null) {
							cursor.close();
						}
					}
        		}
        	} else {
	        	String path = PickerUtility.getRealFilePath(this, intent.getDataString());
	        	if(path == null) {
	            	if(intent.getData().toString().contains("content://")){
	            		Cursor cursor = null;
	                    try{
	                    	cursor = getContentResolver().query(intent.getData(), null, null, null, null);
	                        
	                        cursor.moveToFirst();
	                        path = cursor.getString(cursor.getColumnIndex("_data"));
	                        cursor.close();
	                    } catch (Exception e) {
	                    	new AlertDialog.Builder(this) 
	                		.setMessage(R.string.pick_file_fail_message) 
	                		.setTitle(R.string.pick_file_fail_title) 
	                		.setPositiveButton(android.R.string.ok, null) 
	                		.create()
	                		.show(); 
	                    } finally {
	                    	if(cursor != null) {
	                    		cursor.close();
	                    	}
	                    }
	            	} else {
	        			path = intent.getData().getPath();
	        		}
	        		if (path == null) {
	        			new AlertDialog.Builder(this) 
	            		.setMessage(R.string.pick_file_fail_message) 
	            		.setTitle(R.string.pick_file_fail_title) 
	            		.setPositiveButton(android.R.string.ok, null) 
	            		.create()
	            		.show(); 
	                    return;
	        		}
	        		path = Uri.decode(path);
	        	}
	        	// Only one read runs at a time, and rotation is locked before it starts.
	        	if(!mIsReadPdfTaskRunning) {
		        	mIsReadPdfTaskRunning = true;
		        	PickerUtility.lockRotation(NoteBookPickerActivity.this);
		        	mReadPdfTask = new PdfLoadTask(this, path);
		        	mReadPdfTask.execute();
	        	}
        	}
        } else if ((requestCode == 3) && (resultCode == RESULT_OK)) {
			String choosedPath = intent.getStringExtra("FILE_PATH");
			if (choosedPath != null) {
				File f = new File(choosedPath);
				if(!f.exists()) {
					f.mkdirs();
				}
				choosedPath = Uri.decode(choosedPath);
				mPreferenceEditor.putString(mResources.getString(R.string.export_directory_key), choosedPath);
				mPreferenceEditor.commit();
				if (mExportDirTextView != null) {
					mExportDirTextView.setText(choosedPath);
				}
			}
		} else if ((requestCode == 5) && (resultCode == RESULT_OK)) {
			String choosedPath = intent.getStringExtra("FILE_PATH");
			if (choosedPath != null) {
				File f = new File(choosedPath);
				if(!f.exists()) {
					f.mkdirs();
				}
				mPreferenceEditor.putString(mResources.getString(R.string.export_to_pdf_directory_key), choosedPath);
				mPreferenceEditor.commit();
				if (mExport2PdfDirTextView != null) {
					mExport2PdfDirTextView.setText(choosedPath);
				}
			}
		} else if (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_GALLERY) {
            if (mAttacher == null) {
                if (requestCode == REQUEST_CODE_CAMERA) {
                    mAttacher=mAttachers[0];
                } else {
                    mAttacher=mAttachers[1];
                }
                int index = mPreference.getInt(MetaData.LAST_EDITED_BOOK_INDEX, 0);
                if(index<mBookcase.getBooks().size()){
                    NoteBook book = mBookcase.getBooks().get(index);
                    editBookCoverDialog(book, false);
                }
            }

            if (resultCode == RESULT_OK) {
                // check if it's from google drive
                if (intent != null && intent.getData() != null) {
                    // Items from the cloud document provider checked here are refused with a
                    // toast.
                    String dataString = intent.getData().toString();
                    if (dataString != null && dataString.startsWith("content://com.google.android.apps.docs.storage")) {
                        EditorActivity.showToast(NoteBookPickerActivity.this, R.string.message_gallery_not_supported);
                        return;
                    }
                }

                // Crop request. Camera photos keep a 1:1 aspect. Gallery images ask for the
                // default cover size, with height capped at 400 and width scaled to match: 600x900
                // becomes 266x400 by integer division.
                Intent intent2 = new Intent("com.android.camera.action.CROP");
                String crop;

                if (requestCode == REQUEST_CODE_CAMERA) {
                    try {
                        mStrPath = Uri.decode(((CameraAttacher) mAttacher).getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    crop=Uri.decode(pathForCroppedPhoto(mContext, mStrPath));
                    File pathFile = new File(mStrPath);
                    Uri uri = Uri.fromFile(pathFile);

                    intent2.setDataAndType(uri, "image/*");
                    intent2.putExtra("aspectX", 1);
                    intent2.putExtra("aspectY", 1);
                } else {
                    if(intent == null) {
                        return;
                    }
                    mStrPath = PickerUtility.getRealFilePathForImage(mContext, intent.getData());

                    crop=Uri.decode(pathForCroppedPhoto(mContext, mStrPath));
                    intent2.setData(this.getImageUri(intent.getData()));
                    intent2.putExtra("crop", "true");
                    intent2.putExtra("aspectX", 1);
                    intent2.putExtra("aspectY", 1);

                    int width = (int) getResources().getDimension(R.dimen.notebookcover_default_width);
                    int height = (int) getResources().getDimension(R.dimen.notebookcover_default_height);

                    if (height > 400) {
                        width = width * 400 / height;
                        height = 400;
                    }
                    intent2.putExtra("aspectX", width);
                    intent2.putExtra("aspectY", height);
                    intent2.putExtra("outputX", width);
                    intent2.putExtra("outputY", height);
                    intent2.putExtra("return-data", true);
                }

                // Output goes to the shared crop file; a failure to start the cropper is ignored.
                intent2.putExtra("output", Uri.fromFile(new File(crop)));

                try {
                    startActivityForResult(intent2, REQUEST_ASUS_IMAGE_CROPPER);
                } catch (Exception e) {
                }
            } else {
                if (mEditBookCoverAdapter != null) {
                    mEditBookCoverAdapter.restoreSelectedIndex();
                }
            }
        } else if (requestCode == REQUEST_ASUS_IMAGE_CROPPER) {
            if (resultCode == RESULT_OK) {
                if (mAttacher != null) {
                    String crop=pathForCroppedPhoto(mContext, mStrPath);
                    intent.putExtra("path", crop);
                    mAttacher.attachItem(intent);
                }
            } else {
                if (mEditBookCoverAdapter != null) {
                    mEditBookCoverAdapter.restoreSelectedIndex();
                }
            }
            if (editCoverTitle != null) {
                editCoverTitle.requestFocus();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_ASUS_IMAGE_SELECTOR) {
        } else if (requestCode == 15) {
        	if (widgetInitTask != null) {
				widgetInitTask.dismissProgressDialog();
				widgetInitTask = null;
			}
        	if(resultCode == RESULT_OK) {
				finish();
        	}
        	if(MethodUtils.needShowPermissionPage(mContext)) {
        		MethodUtils.showPermissionPage(this, false);
        	}
        }
    }
    
    /**
     * Closes a ShareToMeActivity instance first. Type 99 returns to the grid, types 1, 2 and 3 go
     * to drawer row 0, and only other types leave the screen. hideLockedBooks runs afterwards
     * whenever there is an action bar.
     */
    @Override
    public void onBackPressed() {
        if(ShareToMeActivity.sInstance != null){
            ShareToMeActivity.sInstance.finish();
            ShareToMeActivity.sInstance = null;
        }

        if (mActionBar != null) {
            if (mDisplayType == DISPLAY_TYPE_BOOKCOVER_SELECTOR) {
                setDisplayType(0);
            } else if (mDisplayType == DISPLAY_TYPE_ALLNOTEBOOK || mDisplayType == DISPLAY_TYPE_TRASH || mDisplayType == 1) {
                selectItem(0);
            } else {
                super.onBackPressed();
            }

            hideLockedBooks();
        }
    }

    /**
     * True only when no first-run load is pending and the folder-view preference is false.
     */
    boolean isDirectToEditor() {
		boolean showFolders = mPreference.getBoolean(mResources.getString(R.string.show_folder_key), true);
		if(mIsRunFirstLoad) {
			return false;
		} else if(showFolders) {
			return false;
		} else {
			return true;
		}
	}
    
    public boolean existLastPage() {
    	boolean defautValue = false;
        return mPreference.getBoolean("exist_last_page", defautValue);
	}

    public boolean isShareMode() {
        return getShareIntent() != null;
    }

    public int getDeviceType() {
        return deviceType;
    }

	/**
	 * A value above 1 means the change came from another screen: every known fragment is removed
	 * and mHasCreated cleared, so the next onResume runs createActivity again. Otherwise the
	 * layout is rebuilt in place: new content view, view lookups, display type, drawer, and a
	 * detach plus reattach of the current fragment in one transaction, followed by the sync row,
	 * add-book and edit-cover dialogs.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (getConfigurationChangeBy() > 1) {
			setConfigurationChangeBy(1);

			if (mFragmentManager == null) {
				mFragmentManager = getFragmentManager();
			}
			mFragmentTransaction = mFragmentManager.beginTransaction();
			if (mFavoritesPageFragment != null) {
				mFragmentTransaction.remove(mFavoritesPageFragment);
			}
			if (mAllPageViewFragment != null) {
				mFragmentTransaction.remove(mAllPageViewFragment);
			}
			if (mTimestampViewFragment != null) {
				mFragmentTransaction.remove(mTimestampViewFragment);
			}
			if (mPageGridFragment != null) {
				mFragmentTransaction.remove(mPageGridFragment);
			}
			mFragmentTransaction.commit();
			mIsFirstLoad = false;
			mHasCreated = false;
		} else {
			setConfigurationChangeBy(1);
			if (mDrawerToggle != null) {
				mDrawerToggle.onConfigurationChanged(newConfig);
			}
			setContentView(2130968665);
			mFragmentManager = getFragmentManager();

			mLeftSideLayout = (FrameLayout) findViewById(2131820935);
			mLeftSideLayout.setOnDragListener(dragListener);
			int displayType = mPreference.getInt(
					mResources.getString(2131427564), 0);

			// The static type wins unless it is -1 or 99, matching createActivity.
			setDisplayType((mDisplayType == -1 || mDisplayType == 99) ? displayType
					: mDisplayType);

			mStateBar = findViewById(2131820932);
			View mSpaceBar = findViewById(2131820918);

			if (!MetaData.isATT()) {
				mStateBar.setOnClickListener(stateBarClickListener);
				mSpaceBar.setOnClickListener(stateBarClickListener);
			} else {
				mStateBar.setVisibility(View.GONE);
				mSpaceBar.setVisibility(View.GONE);
			}
			initDrawerLayout();

			if (mbook_actionbar == null) {
				mbook_actionbar = (LinearLayout) View.inflate(this, 2130968600, null);
			}

			FragmentTransaction mFragmentTransaction = getFragmentManager()
					.beginTransaction();
			detachFragment(mFragmentTransaction);
			reAttachFragment(mFragmentTransaction);
			mFragmentTransaction.commit();

			updateSyncStatusBar();
			showAddBookDialog(false, true);
			showEditCoverDialog();
		}
		// Share mode locks the drawer and forces row 0; otherwise the drawer is unlocked. onResume
		// does the same.
		if (mDrawerLayout != null) {
			if(isShareMode()){
				if(mCurrentDrawerIndex != 0){
					selectItem(0);
				}
				setDrawerEnabled(false);
			}
			else{
				setDrawerEnabled(true);
			}
		}
		// supernote popup window for onconfigurationchanged
		if (mCloudPopupWindow != null && mCloudPopupWindow.isShowing()) {
			mCloudPopupWindow.dismiss();
		}
	}

	/**
	 * mContext and the preferences are set before anything else because every later step reads
	 * them. The screen may exit early: through a read-later intent once the tutorial flag is off,
	 * or through a jump to the last edited page. Only when neither happens does createActivity
	 * run, followed by sync-info initialization when it is neither done nor running.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mContext = this;
		currentInstanceBundle = savedInstanceState;
		super.onCreate(savedInstanceState);
		initPerference();
		mIsFirstLoad = true;
		mHasCreated = false;
		
		
		checkWidgetOneInstalledOrNot();
		// A widget launch opens the add-book dialog in createActivity and sets
		// MetaData.ADD_BOOK_FROM_WIDGET, which blocks the jump to the last page.
		if (getIntent().getBooleanExtra("START_FROM_WIDGET", false)) {
			mIsShowAddDialog = true;
		}
		
		if(getIntent().getBooleanExtra("START_FROM_WIDGET", false)){
			MetaData.ADD_BOOK_FROM_WIDGET = true;
		}
		
		if (!mPreference.getBoolean(
				getResources().getString(2131427557), true)
				&& loadPageFromDoItLater()) {
			return;
		}
		// The jump needs all of these: no share or import, isDirectToEditor, not back from the
		// editor, a stored last page, not a widget launch, and the preference under key
		// 2131427591.
		if (!isShareMode()
				&& !isImportMode()
				&& isDirectToEditor()
				&& !mBackFromEditor
				&& existLastPage() && !MetaData.ADD_BOOK_FROM_WIDGET) {
			SharedPreferences sharedPreferences = this
					.getSharedPreferences("SuperNote", Context.MODE_PRIVATE);
			if (sharedPreferences.getBoolean(
					getResources().getString(2131427591), false)) {
				if (checkLoadLast()) {
					return;
				}
			}
		}
		createActivity();
		if(!InitSyncFilesInfoHelper.isSyncFilesInfoInited() && !InitSyncFilesInfoHelper.InitSyncFilesInfoAsyncTask.isTaskRunning()) {
			new InitSyncFilesInfoHelper.InitSyncFilesInfoAsyncTask().execute();
		}
		
		if (getIntent().getBooleanExtra("START_FROM_WIDGET", false)) {
			if(!MetaData.SuperNoteUpdateInfoSet.containsKey(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_WIDGET_DATA_INVALID)){
				MetaData.SuperNoteUpdateInfoSet.put(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_WIDGET_DATA_INVALID, null);
			}
			MetaData.SuperNoteUpdateInfoSet.clear();
		}
		if (MetaData.IS_GA_ON){
			GACollector ga = new GACollector(mContext);
			ga.openSuperNote();
		}
	}

	/**
	 * Builds managed dialogs by id. Activity calls this once per id until removeDialog, and calls
	 * onPrepareDialog before every show. Positive buttons built with a null listener get their
	 * real one in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		View view = null;
		switch (id) {
		case 6:
			String pathMessage = mResources.getString(2131427631) + "\n"
					+ args.getString("path");
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895)).setText(pathMessage);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427632);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setNegativeButton(android.R.string.cancel,
					new ClearDialog6ClickListener(this));
			dialog = builder.create();
			break;
		case 7:
			// Import progress: a spinner with a cancel button whose listener is set in
			// onPrepareDialog.
			dialog = new ProgressDialog(mContext);
			((ProgressDialog) dialog)
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setTitle(2131427632);
			((ProgressDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE, mResources
					.getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
			break;
		case 8:
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(2131427634);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427632);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok,
					new ImportCompleteOkListener(this, 8));
			dialog = builder.create();
			break;
		case 9:
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(2131427721);
			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427630);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setNegativeButton(android.R.string.cancel, null);
			dialog = builder.create();
			break;
		case 10:
			dialog = new ProgressDialog(mContext);
			((ProgressDialog) dialog)
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setTitle(2131427630);
			break;
		// Export: the stored folder (key 2131427577, default EXPORT_DIR) is created if needed, and
		// replaced by EXPORT_DIR when it still does not exist. The folder button receives the
		// StringBuffer so its listener can read the path.
		case 12:
			StringBuffer exportPath = new StringBuffer(mPreference
					.getString(mResources.getString(2131427577),
							MetaData.EXPORT_DIR));
			File exportDir = new File(exportPath.toString());
			exportDir.mkdirs();
			if (!exportDir.exists()) {
				exportPath.delete(0, exportPath.length());
				exportPath.append(MetaData.EXPORT_DIR);
			}
			View export_view = View.inflate(this, 2130968645, null);
			mExportDirTextView = (TextView) export_view
					.findViewById(2131820858);
			mExportFileNameEditText = (EditText) export_view
					.findViewById(2131820857);
			TextView exportFileNameTextView = (TextView) export_view
					.findViewById(2131820856);
			// the file name fields are only shown when renaming is requested
			if (args == null || !args.getBoolean("rename", false)) {
				mExportFileNameEditText.setVisibility(View.GONE);
				exportFileNameTextView.setVisibility(View.GONE);
			}

			mExportDirTextView.setText(exportPath);
			export_view.findViewById(2131820859)
					.setOnClickListener(new FolderSelectListener(this, exportPath));
			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427758);
			builder.setView(export_view);
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setNegativeButton(android.R.string.cancel,
					new DismissDialog12Listener(this));
			dialog = builder.create();
			break;
		// Horizontal progress; the max comes from args in onPrepareDialog.
		case 13:
			dialog = new ProgressDialog(mContext);
			((ProgressDialog) dialog)
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setTitle(2131427758);
			((ProgressDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE, mResources
					.getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
			break;
		// The message comes from the args key "msg", falling back to a string resource; args must
		// be non-null here.
		case 14:
			String exportMessage = args.getString("msg",
					mResources.getString(2131427758));
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(exportMessage);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427776);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok,
					new RefreshAfterDialog14Listener(this));
			dialog = builder.create();
			break;
		case 17:
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(2131427635);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427631);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok, null);
			dialog = builder.create();
			break;
		case 18:
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(2131427633);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427776);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok, null);
			dialog = builder.create();
			break;
		// PDF export mirrors case 12, with folder key 2131427580 and EXPORT_PDF_DIR.
		case 20:
			StringBuffer outputPath = new StringBuffer(mPreference
					.getString(
							mResources.getString(2131427580),
							MetaData.EXPORT_PDF_DIR));
			File exportPDFDir = new File(outputPath.toString());
			exportPDFDir.mkdirs();
			if (!exportPDFDir.exists()) {
				outputPath.delete(0, outputPath.length());
				outputPath.append(MetaData.EXPORT_PDF_DIR);
			}
			View export_view_for_pdf = View.inflate(this,
					2130968645, null);
			mExport2PdfDirTextView = (TextView) export_view_for_pdf
					.findViewById(2131820858);
			mExportPDFFileNameEditText = (EditText) export_view_for_pdf
					.findViewById(2131820857);
			TextView exportPDFFileNameTextView = (TextView) export_view_for_pdf
					.findViewById(2131820856);
			// the file name fields are only shown when renaming is requested
			if (args == null || !args.getBoolean("rename", false)) {
				mExportPDFFileNameEditText.setVisibility(View.GONE);
				exportPDFFileNameTextView.setVisibility(View.GONE);
			}

			mExport2PdfDirTextView.setText(outputPath);
			View export_button_2Pdf = export_view_for_pdf
					.findViewById(2131820859);
			export_button_2Pdf.setOnClickListener(new SecondFolderSelectListener(this, outputPath));
			AlertDialog.Builder builf_2Pdf = new AlertDialog.Builder(mContext);
			builf_2Pdf.setCancelable(false);
			builf_2Pdf.setTitle(2131427758);
			builf_2Pdf.setView(export_view_for_pdf);
			builf_2Pdf.setPositiveButton(android.R.string.ok, null);
			builf_2Pdf.setNegativeButton(android.R.string.cancel,
					new RemoveDialog20Listener(this));
			dialog = builf_2Pdf.create();
			break;
		case 21:
			dialog = new ProgressDialog(mContext);
			((ProgressDialog) dialog)
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE, mResources
					.getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
			((ProgressDialog) dialog).setTitle(2131427758);
			break;
		case 22:
			String exportPdfMessage = args.getString("msg",
					mResources.getString(2131427758));
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(exportPdfMessage);
			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427776);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok,
					new RefreshAfterDialog22Listener(this));
			dialog = builder.create();
			break;
		case 23:
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(2131427633);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427776);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok, null);
			dialog = builder.create();
			break;
		case 24:
			Long bookId1 = args.getLong("BookId", 0L);
			View dialogView = View.inflate(this, 2130968659, null);
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(2131427767);
			builder.setView(dialogView);
			builder.setPositiveButton(android.R.string.ok,
					new BookHwrConfirmListener(this, bookId1));
			builder.setNegativeButton(android.R.string.cancel,
					new BookHwrCancelListener(this));
			dialog = builder.create();
			break;
		// Creating this dialog starts BookHwrTask at once for the book in args. Managed dialogs
		// are created once per id, so a later showDialog(25) reuses this dialog without a new task
		// unless it was removed.
		case 25:
			Long bookId = args.getLong("BookId", 0L);
			NoteBook mNoteBook = mBookcase.getNoteBook(bookId.longValue());
			builder = new AlertDialog.Builder(mContext);
			View dialogLayoutView = View.inflate(this, 2130968660, null);
			ProgressBar dialogBar = (ProgressBar) dialogLayoutView
					.findViewById(2131820896);
			TextView dialogTextView = (TextView) dialogLayoutView
					.findViewById(2131820895);
			BookHwrTask bookHwrTask = new BookHwrTask(this, mNoteBook, dialogBar,
					dialogTextView);
			mBookHWRTask = bookHwrTask;

			builder.setTitle(2131427767);
			builder.setView(dialogLayoutView);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setCancelable(false);

			dialog = builder.create();
			bookHwrTask.setDialog(dialog);
			bookHwrTask.execute();
			break;
		// Import selection: an extra first entry from resource 2131427780 comes before the titles
		// in mImportOptionsMap, and all entries start checked. The same isChecked array is shared
		// with the listener, so the listener sees later taps.
		case 26:
			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427632);
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setNegativeButton(android.R.string.cancel,
					new ClearDialog26ClickListener(this));

			ArrayList<String> archiveList = new ArrayList<String>();
			archiveList.add(mResources.getString(2131427780));
			archiveList.addAll(mImportOptionsMap.values());
			int size = archiveList.size();
			boolean[] isChecked = new boolean[size];
			for (int i = 0; i < size; i++) {
				isChecked[i] = true;
			}
			builder.setMultiChoiceItems(archiveList.toArray(new String[0]), isChecked, new SelectAllItemsListener(this, isChecked));
			dialog = builder.create();
			break;
		case 27:
			dialog = new ProgressDialog(mContext);
			((ProgressDialog) dialog)
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setTitle(2131427775);
			break;
		// Cases 28, 29 and 30 share layout 2130968693; onPrepareDialog fills its MenuListView.
		case 28:
			builder = new AlertDialog.Builder(this);
			view = View.inflate(this, 2130968693, null);
			builder.setTitle(2131427794);
			builder.setView(view);
			builder.setNegativeButton(android.R.string.cancel, null);
			dialog = builder.create();
			break;

		case 29:
			builder = new AlertDialog.Builder(this);
			view = View.inflate(this, 2130968693, null);
			builder.setTitle(2131427852);
			builder.setView(view);
			// Kept in fields so showEditCoverDialog and showAddBookDialog can test and cancel
			// them.
			mEditCoverChooseDialog = builder.create();
			mEditCoverChooseDialog.setOnCancelListener(new CoverAdapterCancelListener(this));
			dialog = mEditCoverChooseDialog;
			break;

		case 30:
			builder = new AlertDialog.Builder(this);
			view = View.inflate(this, 2130968693, null);
			builder.setTitle(2131427951);
			builder.setView(view);
			mAddBookDialog = builder.create();
			mAddBookDialog.setOnCancelListener(new AddBookCancelListener(this));
			dialog = mAddBookDialog;
			break;
		case 31:
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(2131427634);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427967);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok,
					new ImportCompleteOkListener(this, 31));
			dialog = builder.create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

    /**
     * The receiver and the index client exist only after the full setup path, hence the same flag
     * test as hasCreated(). A running export, PDF export or import sets its WhenDDS flag, so the
     * next instance shows its result.
     */
    @Override
    protected void onDestroy() {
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
        mHasCreated = false;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notebook_picker, menu);
        return true;
    }

    /**
     * The drawer toggle gets the item first. The return value is HasBeenhandled, which is true
     * only for the cases that set it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean HasBeenhandled = false;
        final SharedPreferences perf = this.getSharedPreferences("SuperNote", MODE_MULTI_PROCESS);

        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            // Lock item. With no password set (key 2131427559) it opens password setup; while
            // locked it asks for the password; while unlocked it locks again, moves the current
            // book off a locked one, refreshes the fragments and shows a toast.
            case R.id.menu_item_lock: {
                final String title = mContext.getString(2131427799);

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

            // Import opens a file picker with request 1, first through a chooser and then through
            // a direct intent; when neither is available a toast appears.
            case R.id.menu_item_import: {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/file");
                    intent.putExtra("ext", IMPORT_FILE_FILTER);
                    intent.putExtra("mime_filter", false);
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
                // A null fragment for the current type leaves the item unhandled. Otherwise any
                // previous rating dialog is removed, and the new one goes on the back stack with a
                // fade.
                if (currentFragment != null) {
                    FragmentManager childFragmentManager = currentFragment.getChildFragmentManager();
                    FragmentTransaction transaction = childFragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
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

    /**
     * Hides the cover dialog's keyboard, applies the orientation rule again, broadcasts pending
     * update sources to this package only and clears them, then empties the cover thumbnail cache.
     */
    @Override
    protected void onPause() {

        if (mEditBookCoverDialog != null && mEditBookCoverDialog.isShowing()) {
            SoftInputHelper.hideSoftInput(mEditBookCoverEditText);
        }

        deviceType = PickerUtility.getDeviceType(mContext);
        final int OrientationType = getResources().getInteger(2131230739);
        if (OrientationType == 0)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else if (OrientationType == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if (MetaData.SuperNoteUpdateInfoSet.size() > 0) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.teltario.supernote.action.SUPERNOTE_UPDATE");
            broadcastIntent.setPackage(getPackageName());
            broadcastIntent.putExtra("EXTRA_SUPERNOTE_UPDATE_FROM", MetaData.SuperNoteUpdateInfoSet);
            sendBroadcast(broadcastIntent);
            MetaData.SuperNoteUpdateInfoSet.clear();
        }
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

    /**
     * Called before every show of a managed dialog, so per-show state such as button listeners and
     * task bindings is refreshed here.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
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
            // Row 0 is checked when the grid sorts by "title ASC", otherwise row 1; errors, such
            // as a missing grid, are ignored.
            case 28: { // sorting
                ListView sortingListView = (ListView) ((AlertDialog) dialog)
                        .findViewById(R.id.MenuListView);
                String[] sortingMenu = getResources().getStringArray(2131492867);
                sortingListView.setAdapter(new ArrayAdapter<String>(this,
                        2130968598, sortingMenu));
                sortingListView.setOnItemClickListener(new PageItemClickListener(this));
                try {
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
            // BookId is -1 for the multi-delete form; DeleteBooksClickListener receives both the
            // id and the list.
            case 9: { // delete books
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

            // The max defaults to 1 when args lack "max"; the running delete task is given the
            // dialog.
            case 10: { // delete progress
                ProgressDialog dpd = (ProgressDialog) dialog;
                if (args != null) {
                    dpd.setMax(args.getInt("max", 1));
                }
                if (mIsDeleteBookTaskRunning) {
                    mDeleteBooksTask.setDialog(dpd);
                }
                break;
            }

            // Rebinds the running import task and stretches the progress bar to full width,
            // centered.
            case 7: { // import progress
                ProgressDialog dpd = (ProgressDialog) dialog;

                if (mIsImportTasRunning) {
                    mImportTask.setDialog(dpd);
                }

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
                button.setOnClickListener(new ImportSelectionClickListener(this, ad, version, snoteName, isSnb));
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
            // The add-book menu gains an extra item when MethodUtils.isPenDevice is true.
            case 30: { // add book
                String notebookName = args.getString("bookname");
                ListView addNotebookListView = (ListView) ((AlertDialog) dialog).findViewById(R.id.MenuListView);
                String optMenu[] = getResources().getStringArray(2131492877);
                List<String> cropMenu = new ArrayList<String>();
                for (String D : optMenu) {
                    cropMenu.add(D);
                }
                if (MethodUtils.isPenDevice(mContext)) {
                    cropMenu.add(getResources().getString(2131427970));
                }
                addNotebookListView.setAdapter(new ArrayAdapter<String>(NoteBookPickerActivity.this, 2130968599, cropMenu));
                addNotebookListView.setOnItemClickListener(new AddBookItemClickListener(this, notebookName));
                break;
            }
        }
    }

    /**
     * Marks the configuration-change source as 1. If setup is done, only the sync row is
     * refreshed. If setup was undone, createActivity runs again and, for type 0, the grid is
     * detached and attached to rebuild its view. Progress dialogs of running tasks are shown
     * again, and the login dialog returns after Wi-Fi settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        setConfigurationChangeBy(1);

        if (!mIsFirstLoad) {
            if (mHasCreated) {
                updateSyncStatusBar();
            } else {
                createActivity();
                if (mDisplayType == 0) {
                    if (mLeftSideLayout == null) {
                        // R.id.content_frame is the fallback when the container was never looked
                        // up.
                        mLeftSideLayout = (FrameLayout) findViewById(R.id.content_frame);
                    }
                    mLeftSideLayout.setVisibility(View.VISIBLE);
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
                    if (mPageGridFragment != null) {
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
        // Mirrors onDestroy, which writes false under the same key.
        mPreferenceEditor.putBoolean("activity_created", true).commit();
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
        // The tutorial follows a finished first run while the init task still exists; otherwise
        // the permission page may show.
        if (!mPreference.getBoolean(mResources.getString(2131427558), true) && widgetInitTask != null) {
            showTutorialPage();
        } else if (MethodUtils.needShowPermissionPage(mContext))
            MethodUtils.showPermissionPage(this, false);
        showEditCoverDialog();
        if (mDrawerLayout != null) {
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

    /**
     * Progress dialogs of running tasks are dismissed so they are not saved with the instance
     * state. onResume shows them again, and onPrepareDialog binds them to their tasks.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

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
        mPreferenceEditor.putString(mResources.getString(2131427582), str);
        mPreferenceEditor.commit();
    }

    /**
     * Attaches the fragment for mCurrentDisplayIndex; type 0 also makes the list container
     * visible.
     */
    public void reAttachFragment(FragmentTransaction transaction) {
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

    /**
     * Needs the edit-cover adapter from editBookCoverDialog; sets the custom cover bitmap and
     * saves it.
     */
    public void returnBitmapFromCameraAndGallery(Bitmap bitmap, String pageGuid,
                                                        String ndoePath) {
        mEditBookCoverAdapter.setCustomCover(bitmap);
        mEditBookCoverAdapter.saveCover(pageGuid, ndoePath);
    }

    /**
     * Writes the cover thumbnail as a quality-100 PNG to thumb.info in the book folder and
     * recycles the bitmap; failures are printed.
     */
    public void saveBookCoverThumb(PageManager mPageManager, boolean mIsBooksProcessed, NoteBook mSavedBook, NotePage mSavePage) {
    	try
    	{
		    // Create thumb.info
		    Bitmap bitmap = getThumbnailNoBackground(mPageManager, mIsBooksProcessed, mSavedBook, mSavePage, mSavedBook.getBookColor(), mSavedBook.getPaperType());
		    if (bitmap != null) {
		    	File mThumb = new File(mSavedBook.getBookPath(), "thumb.info");
		    	if (!mThumb.exists()) {
		    		mThumb.createNewFile();
		    	}
		    	FileOutputStream mThumbnailFile = new FileOutputStream(mThumb);
		    	BufferedOutputStream mOutputStream = new BufferedOutputStream(mThumbnailFile);
		    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, mOutputStream);
		    	bitmap.recycle();
		    	mOutputStream.close();
		    	mThumbnailFile.close();
		    }
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    ////////////////////////////////////////////////////////////////
    // Copy

    public void selectCopyDestBook(NoteBook destBook) {

        // Ignored while a copy is running. A new task with the destination replaces any finished
        // one, the old dialog fragment is removed, and style 1 opens the copy dialog.
        if (mCopyPageTask != null && mCopyPageTask.isTaskRunning()) {
            return;
        }

        mCopyPageTask = new CopyPageTask(this, destBook);

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        Fragment prev = mFragmentManager.findFragmentByTag("CopyPageDialogFragment");
        if (prev != null && prev.isAdded())
            ft.remove(prev);
        ft.commit();

        //show
        Bundle args = new Bundle();
        args.putInt("style", 1);
        CopyPageDialogFragment newFragment = CopyPageDialogFragment.newInstance(args);
        newFragment.show(mFragmentManager, "CopyPageDialogFragment");

    }

    /**
     * Pages are chosen first here: the task holds them, and style 7 opens the destination chooser
     * with the current lock state as isPrivate.
     */
    public void selectCopyDestBook(SortedSet<SimplePageInfo> selectedPages, boolean isPrivate) {
        if (mCopyPageTask != null && mCopyPageTask.isTaskRunning()) {
            return;
        }

        mCopyPageTask = new CopyPageTask(this, selectedPages);

        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("CopyPageDialogFragment");
        if (prev != null && prev.isAdded())
            ft.remove(prev);
        ft.commit();

        //show
        Bundle args = new Bundle();
        args.putBoolean("isPrivate", mislocked);
        args.putInt("style", 7);
        CopyPageDialogFragment newFragment = CopyPageDialogFragment.newInstance(args);
        newFragment.show(mFragmentManager, "CopyPageDialogFragment");

    }

    /**
     * The destination can change only while the task waits, and the progress dialog only while it
     * runs.
     */
    public void setCopyPageDestBook(NoteBook noteBook) {
        if (mCopyPageTask != null && !mCopyPageTask.isTaskRunning())
            mCopyPageTask.setDestBook(noteBook);
    }

    public void setCopyPagesProgressDialog(ProgressDialog dialog) {
        if (mCopyPageTask != null && mCopyPageTask.isTaskRunning())
            mCopyPageTask.setDialog(dialog);
    }


    ////////////////////////////////////////////////////////////////
    // Move

    public void selectMoveDestBook(NoteBook destBook, boolean includePrivate) {

        // Move counterpart of selectCopyDestBook; both forms open style 1 with the lock state as
        // isPrivate.
        if (mMovePageTask != null && mMovePageTask.isTaskRunning()) {
            return;
        }

        mMovePageTask = new MovePageTask(this, destBook);

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        Fragment prev = mFragmentManager.findFragmentByTag("MovePageDialogFragment");
        if (prev != null && prev.isAdded())
            ft.remove(prev);
        ft.commit();

        //show
        Bundle args = new Bundle();
        args.putInt("style", 1);
        args.putBoolean("isPrivate", mislocked);
        MovePageDialogFragment newFragment = MovePageDialogFragment.newInstance(args);
        newFragment.show(mFragmentManager, "MovePageDialogFragment");

    }

    public void selectMoveDestBook(SortedSet<SimplePageInfo> selectedPages, boolean isPrivate) {
        if (mMovePageTask != null && mMovePageTask.isTaskRunning()) {
            return;
        }

        mMovePageTask = new MovePageTask(this, selectedPages);

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        Fragment prev = mFragmentManager.findFragmentByTag("MovePageDialogFragment");
        if (prev != null && prev.isAdded())
            ft.remove(prev);
        ft.commit();

        //show
        Bundle args = new Bundle();
        args.putInt("style", 1);
        args.putBoolean("isPrivate", mislocked);
        MovePageDialogFragment newFragment = MovePageDialogFragment.newInstance(args);
        newFragment.show(mFragmentManager, "MovePageDialogFragment");

    }

    public void setMovePageDestBook(NoteBook noteBook) {
        if (mMovePageTask != null && !mMovePageTask.isTaskRunning())
            mMovePageTask.setDestBook(noteBook);
    }

    public void setMovePagesProgressDialog(ProgressDialog dialog) {
        if (mMovePageTask != null && mMovePageTask.isTaskRunning())
            mMovePageTask.setDialog(dialog);
    }

    public void setDeletePageProgressDialog(ProgressDialog dialog) {
        if (mDeletePagesTask != null && mDeletePagesTask.isTaskRunning())
            mDeletePagesTask.setDialog(dialog);
    }

    void setActionBarHomeUp(boolean isVisable){
        ActionBar mActionBar = getActionBar();
        if(mActionBar != null){
        	mActionBar.setDisplayHomeAsUpEnabled(isVisable);
        	mActionBar.setHomeButtonEnabled(isVisable);
        }
    }
    
	/**
	 * Sets mHasMemo when any memo with is_hidden 0 points, through its column 2, to a book of no
	 * account or the current one; the scan stops at the first such memo.
	 */
	public void updateMemoStatus(){
		mHasMemo = false;
        Cursor mCursor;
        Cursor mCursorTmp;
        //memo board
        mCursor = mContext.getContentResolver().query(MemoboardTable.uri, null, "is_hidden = 0", null, null);
        if (mCursor != null && mCursor.getCount()>0) {
        	mCursor.moveToFirst();
            while (!mCursor.isAfterLast())
            {
                // Look up the book the memo belongs to.
                String Crestr = Long.toString(mCursor.getLong(2));
	                mCursorTmp = mContext.getContentResolver().query(BookTable.uri, null, "created_date = ? AND ((userAccount = 0) OR (userAccount = ?))",
	                		new String[] { Crestr,  Long.toString(MetaData.CurUserAccount)}, null);
	                if (mCursorTmp!=null&&mCursorTmp.getCount()>0) {
	                	mHasMemo = true;
	                	mCursorTmp.close();
						break;
	                }
	                mCursorTmp.close();
                mCursor.moveToNext();
            }
        }
        mCursor.close();
	}
	
	/**
	 * Only the first time stamp whose page exists for the visible accounts decides. When unlocked,
	 * that alone sets mHasTimeStamp. When locked, the flag is set only if one of those page rows
	 * belongs to a book whose column 6 is 0. Example: locked, with the first stamp on a page of a
	 * locked book and later stamps on open books, the flag stays false.
	 */
	public void updateTimeStampstatus(){
        boolean tmpislocked = islocked();
		
		mHasTimeStamp = false;
        Cursor mCursor;
        Cursor mCursorTmp;
        Cursor mCursor2Tmp;
        //smart tag 
        mCursor = mContext.getContentResolver().query(TimestampTable.uri, null, null , null, null);
        if (mCursor != null && mCursor.getCount()>0) {
        	mCursor.moveToFirst();
            while (!mCursor.isAfterLast())
            {
                // Look up the page the time stamp belongs to.
                String Crestr = Long.toString(mCursor.getLong(3));
	                mCursorTmp = mContext.getContentResolver().query(PageTable.uri, null, "created_date = ? AND ((userAccount = 0) OR (userAccount = ?))",
	                		new String[] { Crestr,  Long.toString(MetaData.CurUserAccount)}, null);
	                if (mCursorTmp!=null&&mCursorTmp.getCount()>0) {
	                    if(tmpislocked){
	                    	mHasTimeStamp = false;
                            mCursorTmp.moveToFirst();
                            while (!mCursorTmp.isAfterLast())
                            {
                                // Get the book id from note page info database.
                                String Crestr2 = Long.toString(mCursorTmp.getLong(1));
	                                mCursor2Tmp = mContext.getContentResolver().query(BookTable.uri, null, "created_date = ?", new String[] { Crestr2 }, null);
	                                if (mCursor2Tmp!=null&&mCursor2Tmp.getCount()>0) {
	                                    mCursor2Tmp.moveToFirst();
	                                    // Only pages of a book that is not private count while locked.
	                                    if(mCursor2Tmp.getInt(6) == 0){
	                                    	mHasTimeStamp = true;	
		                                	mCursor2Tmp.close();
		                                    break;
	                                    }
	                                }
	                                mCursor2Tmp.close();
                                mCursorTmp.moveToNext();
                            }
	                    }else{
	                    	mHasTimeStamp = true;
	                    }
	                    mCursorTmp.close();
					    break;
	                }
	                mCursorTmp.close();
                mCursor.moveToNext();
            }
        }
        mCursor.close();
	}
	
	/**
	 * When unlocked, any bookmarked page is enough. When locked, the first page whose book has
	 * column 6 equal to 0 sets mHasBookMark and stops the scan.
	 */
	public void updateBookmarkstatus(){
        boolean tmpislocked = islocked();
		
        Cursor mCursor;
        Cursor mCursor2Tmp;
        
        //is_bookmark
        mCursor = mContext.getContentResolver().query(PageTable.uri, null, "(is_deleted = 0 AND is_bookmark = 1 AND ((userAccount = 0) OR (userAccount = ?)))",
        		new String[] {Long.toString(MetaData.CurUserAccount)}, null);
        if (mCursor!=null&&mCursor.getCount()>0) {
            if(tmpislocked){
            	mHasBookMark = false;
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast())
                {
                    // Get the book id from note page info database.
                    String Crestr2 = Long.toString(mCursor.getLong(1));
	                    mCursor2Tmp = mContext.getContentResolver().query(BookTable.uri, null, "created_date = ?", new String[] { Crestr2 }, null);
	                    if (mCursor2Tmp!=null&&mCursor2Tmp.getCount()>0) {
	                        mCursor2Tmp.moveToFirst();
	                        // Only pages of a book that is not private count while locked.
	                        if(mCursor2Tmp.getInt(6) == 0){
	                        	mHasBookMark = true;	
	                        	mCursor2Tmp.close();
	                            break;
                            }
                        }
                        mCursor2Tmp.close();
                    mCursor.moveToNext();
                }
            }else{
            	mHasBookMark = true;
            }
	    }else{
	    	mHasBookMark = false;
	    }
        mCursor.close();
	}
	
	/**
	 * Finishes pending transactions so fragments committed just before can be found by tag, then
	 * reloads and redraws every one present; the personal grid reloads the private book. Skipped
	 * once the manager is destroyed.
	 */
	public void updateFragment() {
		if(mFragmentManager == null){
			mFragmentManager = getFragmentManager();
		}
        if(!mFragmentManager.isDestroyed())
        {
			mFragmentManager.executePendingTransactions();
	        mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
	        if (mPageGridFragment != null) {
	        	mPageGridFragment.reloadPages();
	        	mPageGridFragment.refreshView();
	        }
	        mAllPageViewFragment = (AllPageViewFragment) mFragmentManager.findFragmentByTag("AllPageViewFragment");
	        if (mAllPageViewFragment != null){
	        	mAllPageViewFragment.reloadPages();
	        	mAllPageViewFragment.refreshView();
	        }
	        
	        mFavoritesPageFragment = (AllPageViewFragment) mFragmentManager.findFragmentByTag("FavoritesPageFragment");
	        if (mFavoritesPageFragment != null){
	        	mFavoritesPageFragment.reloadPages();
	        	mFavoritesPageFragment.refreshView();
	        }
	        
	        mPersonalPageFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("PersonalPageFragment");
	        if (mPersonalPageFragment != null) {
	        	long privateBookID = mBookcase.getPrivateBookId();
	        	mPersonalPageFragment.loadBook(privateBookID);
	        	mPersonalPageFragment.refreshView();
	        }
	        
	        mTimestampViewFragment = (TimeStampViewFragment) mFragmentManager.findFragmentByTag("TimeStampViewFragment");
	        if(mTimestampViewFragment != null)
	        	mTimestampViewFragment.reloadPages();
	        updateSyncStatusBar();
        }

	}
	
	/**
	 * Lighter refresh of the notebook grid only; mFragmentManager must already be set.
	 */
	public void updateFragment_edit() {
		mFragmentManager.executePendingTransactions();
        mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
        if (mPageGridFragment != null) {
        	mPageGridFragment.reloadPages();
        }
	}
	
	/**
	 * Like updateFragment, but it reloads without redrawing and without the destroyed check.
	 */
	public void updateUI() {
		
		if(mFragmentManager == null){
			mFragmentManager = getFragmentManager();
		}
		
		mFragmentManager.executePendingTransactions();
        mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
        if (mPageGridFragment != null) {
        	mPageGridFragment.reloadPages();
        }
        mAllPageViewFragment = (AllPageViewFragment) mFragmentManager.findFragmentByTag("AllPageViewFragment");
        if (mAllPageViewFragment != null){
        	mAllPageViewFragment.reloadPages();
        }
        
        mFavoritesPageFragment = (AllPageViewFragment) mFragmentManager.findFragmentByTag("FavoritesPageFragment");
        if (mFavoritesPageFragment != null){
        	mFavoritesPageFragment.reloadPages();
        }
        
        mPersonalPageFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("PersonalPageFragment");
        if (mPersonalPageFragment != null) {
        	long privateBookID = mBookcase.getPrivateBookId();
        	mPersonalPageFragment.loadBook(privateBookID);
        }
        
        mTimestampViewFragment = (TimeStampViewFragment) mFragmentManager.findFragmentByTag("TimeStampViewFragment");
        if(mTimestampViewFragment != null){
        	mTimestampViewFragment.reloadPages();
        }
        updateSyncStatusBar();

	}

	/**
	 * Writes the preference, then reads it back into MetaData.LAST_SYNC_TIME.
	 */
	public void updateLastSyncTime(String downTime){
    	putLastSyncTime(downTime);		
    	MetaData.LAST_SYNC_TIME = getLastSyncTime();
	}
	
    /**
     * Enabling passes 0 to setDrawerLockMode for the whole layout. Disabling passes 1 for
     * mDrawerList only and needs both views to exist.
     */
    public void setDrawerEnabled(boolean enabled){
        if (enabled) {
            if (mDrawerLayout != null) {
                mDrawerLayout.setDrawerLockMode(0);
            }
        } else {
            if (mDrawerLayout != null && mDrawerList != null)
                mDrawerLayout.setDrawerLockMode(1, mDrawerList);
        }
    }
	
    public void setNavigationDrawerBackground(int resId)
    {
        mDrawerLayout.setBackgroundColor(resId);
    }
    
    /**
     * When the build SKU system property is "CN", a notice dialog comes first and its OK listener
     * receives the reason and caller. Otherwise the login dialog opens directly.
     */
    public void showLoginDialog(int reason,String LogoActivity) {
    	String tmptext =  SystemProperties.get("ro.build.asus.sku");
    	
    	if(tmptext.equals("CN")){
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(getResources().getString(2131427956));
	        builder.setMessage(getResources().getString(2131427957));
			
	        builder.setPositiveButton(android.R.string.ok, null);
	        builder.setNegativeButton(android.R.string.cancel, null);
	        AlertDialog tmpDialog = builder.create();
	        tmpDialog.show();
	        tmpDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new LoginOkClickListener(this, tmpDialog, reason,LogoActivity));
	        tmpDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new LoginCancelClickListener(this, tmpDialog));
    	} else {
			showLoginWebstorageDialog(reason, LogoActivity);    		
    	}
	}

	/**
	 * Dialog 24 carries the book id for its confirm listener. Dialog 25, opened by
	 * showBookHWRStatusDialog, starts BookHwrTask when it is created.
	 */
	public void showBookHWRDialog(Activity activity, Long tBookId) {
		Bundle bundle = new Bundle();
		bundle.putLong("BookId", tBookId);
		showDialog(24,bundle);
	}
	
	public void showBookHWRStatusDialog(Activity activity, Long tBookId) {
		Bundle bundle = new Bundle();
		bundle.putLong("BookId", tBookId);
		showDialog(25,bundle);
	}
	
	public void showMenu() {
		showDialog(29);
	}
	
	/**
	 * Acts only with a password set (key 2131427559) and when the grid allows it;
	 * mPageGridFragment must be set.
	 */
	public void showHideDialog() {
		if(mPreference.getBoolean(mResources.getString(2131427559), false))  {
			if(mPageGridFragment.canShowHideDialog() != false) {
				mPageGridFragment.showHideDialog();
			}
			
		}
	}

	/**
	 * INVISIBLE keeps the bar's space in the layout; when MetaData.isATT() is true nothing
	 * changes.
	 */
	public void showStateBar(Boolean IsSync){
		if(!MetaData.isATT()){
			if(IsSync)
				mStateBar.setVisibility(View.VISIBLE);
			else
				mStateBar.setVisibility(View.INVISIBLE);
		}
	}
}

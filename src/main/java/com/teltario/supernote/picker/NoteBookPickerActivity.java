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
import com.teltario.supernote.sync.SyncCountDown;
import com.teltario.supernote.widget.WidgetProvider;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoteBookPickerActivity extends Activity {
    public static final String TAG = "NoteBookPickerActivity";
	public static final int DIALOG_TYPES                = 20;
    public static final int NO_DIALOG                   = -1;
    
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
    public static final int REQUEST_EXPORT_DIR_CHANGE = 3;
    public static final int REQUEST_EXPORT_PDF_DIR_CHANGE = 5;
    public static final int REQUEST_IMPORT = 1;
    public static final int REQUEST_IMPORT_PDF = 16;
    public static final int REQUEST_DATACOPY = 101;
    public static final int REQUEST_TUTORIAL_INTRO_PAGE = 15;
    /**
     * Used as a mask this keeps the low eight bits, for example 0x103 & 0xFF = 0x03.
     */
    public static final int MASK_ACTIVITY_REQUEST_CODE = 0xFF;
    public static final int CONFIGURATIONCHANGE_BY_NOTEBOOKPICKER = 1;
    public static final int CONFIGURATIONCHANGE_BY_PICKER = 2;
    public static final int CONFIGURATIONCHANGE_BY_EDTOR = 3;
    public static final int REQUEST_LOGIN = 6;
    public static final int STATEBAR_BOOK_ENABLE = 7;
    public static final int PICK_OR_BOOK_PICKER = 14;
    
    public static final int RESULT_CAMERA = 1001;
    public static final int RESULT_GALLERY = 1002;
    public static final int REQUEST_CROP_ICON = 1003;
    
    public final static int DISPLAY_NONE                = -1;
    public final static int DISPLAY_ALL                 = 0;
    public final static int DISPLAY_BOOKMARK            = 1;
    public final static int DISPLAY_TIMESTAMP           = 2;
    public final static int DISPLAY_ALL_PAGE            = 3;
    public final static int DISPLAY_PERSONAL            = 5;
    
    public final static int DISPLAY_PAGE                = 99;
    /**
     * Static, so the chosen view type is shared by every instance of this activity and remains
     * after one instance is destroyed.
     */
    static int mDisplayType          = DISPLAY_NONE;
    
    public static final boolean EXPORT_NEW_FORMAT = false;
    
    static ContentResolver mContentResolver;
    private static TextView mExport2PdfDirTextView;
    private static TextView mExportDirTextView;
    static EditText mExportFileNameEditText;
    static EditText mExportPDFFileNameEditText;
    private static Resources sResources;
    private static SharedPreferences sSharedPreferences;
    
    /**
     * Evaluated once when the class loads, from the external storage path at that moment. The
     * trailing slash lets file names be appended directly.
     */
    public static final String DIR = Environment.getExternalStorageDirectory() + "/AsusSuperNote/";
    /**
     * Extensions are listed without the leading dot.
     */
    public static final String[] IMPORT_FILE_FILTER = {"sne", "snem", "snb"};
    public static final String[] IMPORT_PDF_FILTER = {"pdf"};
    /**
     * These flags and task references are static, so a recreated activity sees the state left by
     * the previous instance.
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
    
    static WidgetProvider.WidgetInitTask widgetInitTask;
    
    private static boolean mHasPersonalPassword = false;
    static boolean mislocked = true;
    private static Context scontext = null;
    
    public static LanguageHelper sLanguageHelper = new LanguageHelper();
    public static boolean s_isMainActivityExist = false;
    static boolean mIsAddBookDialogShow = false;
    private static boolean mIsExportPdfWhenDDS = false;
    private static boolean mIsExportWhenDDS = false;
    private static boolean mIsImportWhenDDS = false;
    private static boolean mBackFromEditor = false;
    private static int sConfigurationChange = 0;
    private static boolean mHasCreated = false;
    private static boolean mIsFirstLoad = true;
    private static boolean mIsRunFirstLoad = false;
    static boolean bIsOneinputPasswordExist = false;
    static boolean bIsOneNoPasswordExist = false;
    static int mFirstIn = 0;
    public static int LOGIN_FAILED = 1;
    public static int LOGIN_SUCCESS = 2;
    static boolean mIsLoginTaskRunning = false;
    static boolean mIsReadPdfTaskRunning = false;
    static PdfLoadTask mReadPdfTask = null;
    static boolean mIsLoadFotaDataTaskRunning = false;
    private static boolean mIsMoveFotaDataTaskRunning = false;
    /**
     * Shared lock object that is visible to other classes through this public field.
     */
    public static Object mLockObject = new Object();
    
    private String AllPageViewString;
    private String BookMarkViewString;
    private String NoteBookViewString;
    private String TimeStampViewString;
    AutoCompleteTextView account;
    private ArrayList<String> accountlist;
    private int deviceType;
    private Bitmap failedImage;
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
    SelectPdfAdapter mSelectPdfAdapter;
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
    int mPendingSelectedItem = -1;
    private IndexServiceClient mIndexServiceClient = null;
    private Animation mSyncProgressAnimation = null;
    SyncCountDown mCountDown = null;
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
    EditBookCoverAdapter mEditBookCoverAdapter = null;
    HashMap<Long, String> mImportOptionsMap = new HashMap<>();
    private boolean mIsShowAddDialog = false;
    private BroadcastReceiver updateUiReceiver = new UpdateUiReceiver(this);
    AlertDialog inputPasswordDialog = null;
    Attacher[] mAttachers = new Attacher[2];
    Attacher mAttacher = null;
    private Bundle currentInstanceBundle = null;
    private int mCurrentDrawerIndex = 0;
    private final View.OnClickListener cloudWindowClickListener = new CloudWindowClickListener(this);
    private final View.OnClickListener stateBarClickListener = new StateBarClickListener(this);
    AlertDialog mLoninDialog = null;
    Boolean bIsLoginShowing = false;
    private final View.OnDragListener dragListener = new PickerDragListener(this);
    String mStrPath = "";
    int mCurrentDisplayIndex = 0;
    Dialog selectPdfDialog = null;
    boolean mPdfAutoCheck = false;
    PickerHandler mHandler = new PickerHandler(this);
    String editCoverTitleText = "";
    EditText editCoverTitle = null;
    public String mBookName = "";
    public boolean mOverwriteFloder = false;
    
    /**
     * Resources and shared preferences are fetched lazily and cached in statics. This lets the
     * check run before any activity exists, as long as MetaData.AppContext is set; until then it
     * reports no password.
     */
    public static boolean HasPersonalPassword() {
    	if (sSharedPreferences == null) {
    		if(MetaData.AppContext == null) {
    			return false;
    		} else {
    			// MODE_MULTI_PROCESS makes the preferences file get reloaded so that writes from
    			// other processes are seen.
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
    	
    	// The key comes from a string resource, so the setting screen and this check must use the
    	// same resource. The result is also cached in mHasPersonalPassword on every call.
    	mHasPersonalPassword =  sSharedPreferences.getBoolean(sResources.getString(R.string.setting_password_enable), false);
    	return mHasPersonalPassword;
    }
    
    /**
     * Writes the bitmap as a PNG cover thumbnail into the book folder and then recycles it, so the
     * caller must not draw or reuse the bitmap after this call. A null bitmap does nothing, and
     * any I/O failure is only printed.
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
               // PNG is lossless, so the quality value 100 has no effect on the output.
               bitmap.compress(Bitmap.CompressFormat.PNG, 100, outbs);
               bitmap.recycle();
               outbs.close();
               outfs.close();
               
               // The key's presence is the signal here. The stored value is null, so other code
               // can only test for the key, not read data from it.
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
        int displayIndex = DISPLAY_BOOKMARK;
        if (index == DISPLAY_ALL) {
            if (getAllBookCount() != 0) {
                displayIndex = DISPLAY_ALL;
            } else {
                displayIndex = DISPLAY_ALL;
            }
        } else if (index == DISPLAY_BOOKMARK) {
            // The bookmark view is kept only while at least one bookmark exists. This relies on
            // displayIndex starting as DISPLAY_BOOKMARK.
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
        // The drawer highlight, the display type and mCurrentDrawerIndex are all set from the same
        // resolved index, so they stay consistent even when a fallback happened.
        updateDrawerItemColor(displayIndex);
        setDisplayType(displayIndex);
        mCurrentDrawerIndex = displayIndex;
        mDrawerLayout.closeDrawer(0);
    }
    
    private boolean checkIsSnb(String fileName) {
        // The comparison ignores case, so "SNB" and "Snb" also count as snb files.
        return getExtensionName(fileName).equalsIgnoreCase("snb");
    }
    
    // Opens the editor on the most recently edited page, skipping books hidden by the lock
    private boolean checkLoadLast() {
        // Matches only version-3 pages that are not deleted and belong either to no account (0) or
        // to the signed-in account. Sorting by is_last_edit descending puts the most recent
        // candidate first.
        Cursor cursor = getContentResolver().query(PageTable.uri, null,
                "(version = ? AND is_deleted = 0 AND ((userAccount = 0) OR (userAccount = ?)))",
                new String[]{"3", Long.toString(MetaData.CurUserAccount)}, "is_last_edit DESC");
        long pageId = 0L;
        long bookId = 0L;
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // While locked, rows whose book the bookcase does not return are skipped, so the
                // search moves on to the next most recent page.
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
                // Only the first row that gets past the lock check is examined. If its column 16
                // is 0, the loop still stops and both ids stay 0, which makes the method return
                // false.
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
        
        // Zero ids mean no usable page was found.
        if (bookId == 0L && pageId == 0L) {
            return false;
        }
        if (mBookcase == null) {
            mBookcase = BookCase.getInstance(this);
        }
        if (mBookcase.getNoteBook(bookId).isLocked()) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(this, EditorActivity.class);
            intent.putExtra("BookId", bookId);
            intent.putExtra("PageId", pageId);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returns true once the launch has been attempted, including when no activity matched the
        // intent.
        return true;
    }

	/**
	 * Copies until read() returns -1, then closes both streams, so the caller hands over ownership
	 * of both. Failures are printed and not rethrown, and after a failure the streams are left
	 * open.
	 */
	final void copyZipFile(InputStream input,OutputStream output){
		byte[] buffer=new byte[2048];
		int byteRead;
		try{
			// The loop condition is >= 0 rather than > 0, so a zero-length read loops again
			// instead of ending the copy.
			while ((byteRead = input.read(buffer)) >= 0)
				output.write(buffer, 0, byteRead);
			input.close();
			output.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * This can only set the flag to true; it never clears it when the provider is absent. The
	 * class name is compared without regard to case.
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
}

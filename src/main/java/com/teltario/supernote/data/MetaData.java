/*
 * Holds process-wide mutable state as static fields (feature flags, sync progress, shared id lists
 * and maps, and the storage paths), plus small helpers that probe for a stylus, a network
 * connection and free space and show storage-full toasts. All static fields are initialised in
 * declaration order the first time the class is used. Because rootDir reads NoteProvider.sContext,
 * that context must already be set by then, or class initialisation fails with a
 * NullPointerException. Callers share the same lists and maps directly.
 */
package com.teltario.supernote.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.view.InputDevice;
import android.widget.Toast;

import com.teltario.supernote.R;
import com.teltario.webstorage.WebStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's shared settings and state. The folders lie in the app's own storage: the external
 * files dir when there is one, else the internal files dir. The context comes from NoteProvider,
 * which Android creates before the application and its activities.
 */
public class MetaData {
    public static final String DEBUG_TAG = "SuperNote";
    public static final short ITEM_VERSION = 3;

    /**
     * Read once at class initialisation; it keeps whatever NoteProvider.sContext held then and
     * does not follow later changes to that field.
     */
    public static Context AppContext = NoteProvider.sContext;
    /**
     * Computed before the folder constants below, which concatenate onto it; it ends in '/', so
     * with a root of <root>/ DATA_DIR becomes <root>/Data/ and CROP_TEMP_DIR becomes
     * <root>/Temp/crop/.
     */
    private static final String ROOT_DIR = rootDir();
    public static final String DATA_DIR = ROOT_DIR + "Data/";
    public static final String SYSTEM_DIR = ROOT_DIR + "System";
    public static final String TEMP_DIR = ROOT_DIR + "Temp/";
    public static final String CROP_TEMP_DIR = TEMP_DIR + "crop/";
    public static final String SHARE_DIR = TEMP_DIR + "share/";
    public static final String EXPORT_DIR = ROOT_DIR + "Export/";
    public static final String EXPORT_PDF_DIR = EXPORT_DIR + "PDF/";
    /**
     * SYSTEM_DIR has no trailing slash, so this path inserts one itself.
     */
    public static final String USER_TO_UPGRAGE_LIST_DIR = SYSTEM_DIR + "/upgrade_users/";

    // broadcast actions and extras
    public static final String SYNC_UPDATE_UI = "com.teltario.supernote.action.SYNC_UPDATE_UI";
    public static final String CHOOSE_BOOKS = "com.teltario.supernote.action.CHOOSE_BOOKS";
    public static final String SAVE_PAGE = "com.teltario.supernote.action.SAVE_PAGE";
    public static final String RELOAD_PAGE = "com.teltario.supernote.action.RELOAD_PAGE";
    public static final String LOGIN_MESSAGE = "com.teltario.supernote.action.LOGIN_MESSAGE";
    public static final String LOGIN_RESULT = "login_result";
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String LOGIN_USER_SPACE = "login_user_space";
    public static final String LOGIN_INTENT_FROM = "login_intent_from";
    public static final String LAST_EDITED_BOOK_INDEX = "last_edited_book_index";
    public static final String DEFAULT_SYNC_MODE = "manual";
    public static final String DO_IT_LATER_PACKAGENAME = "com.teltario.task";
    public static final String[] SupportedVersions = { "3", "771" };

    public static final int[] DOODLE_PAINT_WIDTHS = { 2, 4, 6, 10, 16 };
    public static final int[] DOODLE_ERASER_WIDTHS = { 10, 30, 60 };
    public static final int[] INDEX_LANGUAGES = { 0, 1, 2, 3, 4, 5 };
    public static final int[] INPUT_RECOGNITION_TIMES = { 500, 1000, 1500, 2000 };

    public static int DPI = 160;
    public static int BASE_DPI = 160;
    public static float Scale = 1;
    public static int INDEX_CURRENT_LANGUAGE = 0;
    public static int SEARCH_TEXT_HEIGH_LIGHT_COLOR = 0xFFFFFF00;

    public static boolean IS_GA_ON = false;
    public static boolean IS_AUTO_PAGING = false;
    public static boolean PAUSE_AUTO_PAGING = false;
    public static boolean AUTO_ADD_PAGE = true;
    public static boolean IS_ENABLE_CONTINUES_MODE = false;
    public static boolean IS_ENABLE_WEBSTORAGE_DATA_MIGRATING = false;
    public static boolean IS_ENABLE_WIDGET_THUMBNAIL = false;
    public static boolean ENABLE_SELECTOR_HANDLER = true;
    public static boolean CHANGE_HANDWRITE_BACKGROUND = false;
    public static boolean HasMultiClipboardSupport = false;
    public static boolean IS_KEYBOARD_SHOW = false;
    public static boolean IS_LOAD = false;
    public static boolean IS_PASTE_OR_SHARE = false;
    public static boolean IS_STATUS_CHANGED = false;
    public static boolean IS_TEXTIMAGE_CONFIG = false;
    public static boolean INSERT_BROWSER_SHARE = false;
    public static boolean INSERT_PHOTO_SELECTION = false;
    public static boolean READ_ONLY_MODE = false;
    public static boolean ADD_BOOK_FROM_WIDGET = false;
    public static boolean IsFileVersionCompatible = true;
    public static boolean IsJustLaunching = true;
    public static boolean mAddPageFromPhoneRepeat = false;

    public static long CurUserAccount = 0;
    public static long CurrentEditPageId = -1L;
    public static long WIDGET_BOOK_ID = 0;
    public static String LAST_SYNC_TIME = "";
    public static int Sync_Result = 0;
    public static int SyncCurrentPage = 0;
    public static int SyncTotalPage = 0;
    public static String SyncSucessTime = "";

    /**
     * Being final only fixes which collection is used; the contents still change and are shared by
     * every caller.
     */
    public static final ArrayList<Long> SavingPageIdList = new ArrayList<Long>();
    public static final ArrayList<Long> TransferringBookIdList = new ArrayList<Long>();
    public static final ArrayList<Long> CoverChangedBookIdList = new ArrayList<Long>();
    public static final ArrayList<Long> V1BookIdList = new ArrayList<Long>();
    public static final ArrayList<String> NotSupportedVersionList = new ArrayList<String>();
    public static final HashMap<Long, Long> Changed_Book_List = new HashMap<Long, Long>();
    public static final HashMap<Long, Long> Changed_Page_List = new HashMap<Long, Long>();
    public static final HashMap<Long, Object> mCacheCoverThumbnailList = new HashMap<Long, Object>();

    public enum SuperNoteUpdateFrom {
        SUPERNOTE_UPDATE_FROM_MODIFY_PAGE, SUPERNOTE_UPDATE_FROM_DELETE_BOOK, SUPERNOTE_UPDATE_FROM_EDIT_CORVER,
        SUPERNOTE_UPDATE_FROM_WIDGET_DATA_INVALID, SUPERNOTE_UPDATE_FROM_ADD_BOOK
    }

    /**
     * What changed since the widgets were last told, with the book id where there is one.
     */
    public static final HashMap<SuperNoteUpdateFrom, Long> SuperNoteUpdateInfoSet = new HashMap<SuperNoteUpdateFrom, Long>();

    /**
     * put replaces any earlier id for the same kind, so only the latest id per kind is kept:
     * reporting ADD_BOOK for book 1 and then for book 2 leaves just 2.
     */
    public static void updateSuperNoteUpdateInfoSet(SuperNoteUpdateFrom from, Long id) {
        SuperNoteUpdateInfoSet.put(from, id);
    }

    private static String rootDir() {
        // getExternalFilesDir returns null when shared storage is not available, and the internal
        // files dir is used instead; the appended '/' lets the constants simply concatenate folder
        // names.
        File dir = NoteProvider.sContext.getExternalFilesDir(null);
        return (dir != null ? dir : NoteProvider.sContext.getFilesDir()).getAbsolutePath() + "/";
    }

    public static boolean isATT() {
        return false;
    }

    /**
     * Hover previews need a stylus input device.
     */
    public static boolean isEnableAirview(Context context) {
        // Checks each input device the system reports and returns at the first one that supports
        // the stylus source; getDevice can return null for an id that disappeared after it was
        // listed.
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && device.supportsSource(InputDevice.SOURCE_STYLUS)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnableAirViewActionBarHint(Context context) {
        return isEnableAirview(context);
    }

    public static boolean isEnableTwoFingerDrag() {
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // available.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Full when less than 10 MB are left where the notebooks are stored.
     */
    public static boolean isSDCardFull() {
        // mkdirs runs first because StatFs needs an existing path; 10L keeps the product in long
        // arithmetic, giving a threshold of 10485760 bytes.
        new File(DATA_DIR).mkdirs();
        return new StatFs(DATA_DIR).getAvailableBytes() < 10L * 1024 * 1024;
    }

    public static void showFullNoAddToast(Context context) {
        Toast.makeText(context, R.string.storage_full_no_add, Toast.LENGTH_LONG).show();
    }

    public static void showFullNoSaveToast(Context context) {
        Toast.makeText(context, R.string.storage_full_no_save, Toast.LENGTH_LONG).show();
    }

    /**
     * Created during class initialisation after ROOT_DIR, so it points at the WebStorage folder
     * inside the same root.
     */
    public static WebStorage webStorage = new WebStorage(new File(ROOT_DIR + "WebStorage"));
}

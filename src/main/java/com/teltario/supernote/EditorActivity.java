/*
 * Runs the note page editor. onCreate resolves the notebook and page from the intent extras,
 * restores what the saved Bundle holds and builds an EditorUiUtility. onResume takes a wake lock
 * and calls loadData to put the page into it. onInputModeChange, called with each new input mode,
 * inflates the matching tool bar stubs once and afterwards only toggles their visibility. Pen,
 * eraser and color choices live in fields and in the per-tool attrs list, are read from and
 * written to the "SuperNote" preferences in onCreate and onPause, and are mirrored into the brush
 * popup. onPause saves the page through savePage and OnSavePage and stores the input mode that
 * doAfterResume restores.
 */
package com.teltario.supernote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.BrushCollection;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.BrushLibraryAdapter;
import com.teltario.supernote.indexservice.IndexServiceClient;
import com.teltario.supernote.template.TemplateLinearLayout;
import com.teltario.supernote.transtion.PageWidget;
import com.teltario.supernote.ui.ColorPickerSnapView;
import java.util.ArrayList;
import java.util.List;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.sharing.browser.ShareIntentChecker;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.shape.StrokePoint;
import com.teltario.supernote.editable.ContiniousLineTipsActivity;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.PageEditorManager;
import com.teltario.supernote.editable.attacher.GalleryAttacher;
import com.teltario.supernote.editable.attacher.TextFileAttacher;
import com.teltario.supernote.ga.GACollector;
import com.teltario.supernote.template.TemplateToDoUtility;
import com.teltario.supernote.ui.ColorPickerViewCustom;
import java.io.File;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.teltario.supernote.picker.PickerUtility;
import com.teltario.supernote.ui.AirViewHelper;
import com.teltario.supernote.ui.BitmapUtility;
import java.util.Date;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import com.teltario.readlater.ReadLaterHelper;
import com.teltario.supernote.editable.NoteEditText;
import com.teltario.supernote.inksearch.InkSearchHelper;
import com.teltario.supernote.picker.NoteBookPickerActivity;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import com.teltario.supernote.ui.ColorDescriber;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.MotionEvent;
import com.teltario.supernote.data.Brush;
import com.teltario.supernote.picker.FavoriteActivity;
import com.teltario.supernote.textsearch.TextSearchActivity;
import com.teltario.supernote.uservoice.UserVoiceConfig;
import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.doodle.DoodleView;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.PathItem;
import com.teltario.supernote.doodle.shape.PenStroke;
import com.teltario.supernote.doodle.shape.PolyStroke;
import com.teltario.supernote.doodle.shape.ShaderStroke;
import com.teltario.supernote.doodle.shape.SmoothStroke;
import com.teltario.supernote.doodle.brush.BaseBrush;
import com.teltario.supernote.doodle.brush.BitmapBrush;
import com.teltario.supernote.doodle.brush.BitmapBrushBase;
import com.teltario.supernote.doodle.brush.BlurBrush;
import com.teltario.supernote.doodle.brush.CalligraphyBrush;
import com.teltario.supernote.doodle.brush.Vertex;
import com.teltario.supernote.editable.attacher.CameraAttacher;
import com.teltario.supernote.editable.attacher.VideoAttacher;
import com.teltario.supernote.editable.attacher.VoiceAttacher;
import com.teltario.supernote.ui.input.SoftInputHelper;
import com.teltario.supernote.template.TemplateEditText;
import com.teltario.supernote.template.TemplateImageView;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.MenuInflater;
import com.teltario.supernote.classutils.ActivityLayoutHelper;
import com.teltario.supernote.indexservice.IndexService;
import android.hardware.input.InputManager;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import com.teltario.supernote.fileformat.BackgroundTask;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SearchView;
import com.teltario.supernote.editable.EditorScrollBarContainer;


/**
 * The editor screen. Fields marked static are shared by every instance of this class and outlive
 * any one of them, so state kept in them carries over when the activity is recreated in the same
 * process.
 *
 * Page editing screen. Switches pages within a book, keeps pen, eraser and colour settings in step
 * with the popups, writes thumbnails, and shows or hides the tool bars for each input mode.
 *
 * Note editor screen. Most state restored after a configuration change or a returning activity is
 * applied in doAfterResume and then cleared, so each pending item is handled once.
 *
 * Routes results from activities this editor launched into the page editor. While mIsConfig is
 * set, most results are parked in static flags or mIntent instead of being applied, and static
 * flags outlive a recreated instance.
 *
 * Editor for one page of one notebook. The book and page ids come from the "BookId" and "PageId"
 * intent extras, so everything below reads them from the intent, even after a restore.
 *
 * Editor screen for one note page. Swaps toolbars by input mode, saves the page and editor state
 * on pause, and carries cursor, dialog and PDF-picker state across recreation.
 */
public class EditorActivity extends Activity {
    /**
     * The key matches the literal "extra_is_shared" that doAfterResume and the request 15 result
     * branch put on the wrapped share intent, so a shared item is attached only the first time
     * either check sees that intent.
     */
    private static final String EXTRA_IS_SHARED = "extra_is_shared";

    public static final int TAKE_PHOTO = 0;
    public static final int INSERT_PICTURE = 1;
    public static final String MIMETYPE_TEXT_PLAIN = "text/plain";
    public static final String MIMETYPE_TEXT_IMAGE = "text/image";
    public static final String MIMETYPE_TEXT_FILE = "text/file";
    
    /**
     * Request codes for activities started for a result. onActivityResult tests the same numbers
     * as literals: 10 returns a BookId and PageId from FavoriteActivity, 11 a cropped file, 12 the
     * gallery chooser for the template image, 13 the template image crop, 14 a picked contact and
     * 15 the continuous line tips screen.
     */
    private static final int CROP_IMAGE_REQUEST = 11;
    public static final int CONTACT_PICKER_RESULT = 14;
    private static final int VIEW_BOOKMARK_REQUEST = 10;
    private static final int CROP_IMAGE_REQUEST_TEMPLATE = 13;
    private static final int RESULT_CHANGEGALLERY = 12;
    public static final int CONTINIOUS_LINE_TIPS_REQUEST = 15;

    /**
     * Grid kinds passed to showGridSelectDialog: 0 builds the stamp grid with FooItemClickListener
     * and 1 the shape grid with ShapeItemClickListener. onCreate reopens the grid with 0 when
     * mInsertStamp was saved true, otherwise with 1.
     */
    private static final int STAMP_DLG = 0;
    private static final int SHAPE_DLG = 1;
    
    /**
     * Ids understood by onCreateDialog. 0 is the PDF import progress, whose cancel button
     * onPrepareDialog rewires. 1 and 2 build the same non-cancellable spinner titled with the
     * share dialog string.
     */
    public static final int LOADING_PROGRESS_DIALOG = 1;
	public static final int DRAWING_PROGRESS_DIALOG = 2;
    private static final int IMPORT_PDF_PROGRESS_DIALOG = 0;

    /**
     * Message codes for the long-click repeat handler. endLongClick removes 6, 7 and 8, the space,
     * back space and enter repeats, so a held key stops repeating as soon as that method runs.
     */
    private static final int INSERT_STAMP_MSG = 1;
    private static final int INSERT_SHAPE_MSG = 2;
    private static final int MSG_INSERT_SPACE = 6;
    private static final int MSG_INSERT_BACK_SPACE = 7;
    private static final int MSG_INSERT_ENTER = 8;

    /**
     * Enabled and disabled looks for buttons. ACTIONMENU_ALPHA_DISABLE is (int)(0.3 × 255) =
     * (int)76.5 = 76 on the 0 to 255 alpha scale. setViewEnable and the other enable helpers below
     * use the float literals 1.0 and 0.3 directly.
     */
    private static final float BUTTON_ALPHA_ENABLE = 1.0f;
    private static final float BUTTON_ALPHA_DISABLE = 0.3f;
    private static final int ACTIONMENU_ALPHA_ENABLE = 0xFF;
    private static final int ACTIONMENU_ALPHA_DISABLE = (int) (0.3f * 0xFF);
    private static final int LONG_CLICK_DELAY_TIME = 100; 

    /**
     * Tri-state for the static mSaveButtonStatus. EnableSaveButton writes 1 or 0, and -1 means no
     * call has set it yet in this process. onCreate treats only 1 as enabled, so -1 and 0 both
     * start with the save item disabled.
     */
    private static final int SAVE_BUTTON_ENABLE = 1;
    private static final int SAVE_BUTTON_DISABLE = 0;
    private static final int SAVE_BUTTON_DEFAULT = -1;

    /**
     * Request code for the speech recognizer started by checkVoiceInput. The result branch for 17
     * passes the first non-blank match to the current page editor.
     */
    public static final int VOICE_RECOGNITION_REQUEST_CODE = 17;

    private static final int INSERT_STAMP = 10;
    private static final int INSERT_SHAPE = 11;

    /**
     * Number of insert menu positions and the size of mInsertMenuIndex. preparePopupWindowInsert
     * walks exactly this many entries, inserting the text file entry at position 4 when the string
     * array has fewer than 12.
     */
    private static final int INSERT_MENU_NUM = 12;
    /**
     * Bit flags for clip types, so several can be held in one int: ALL is 1 | 2 | 4 = 7, and a
     * test such as (flags & SUPPORT_CLIPTYPE_IMAGE) != 0 picks out one type.
     */
    public static final int SUPPORT_CLIPTYPE_NONE = 0;
    public static final int SUPPORT_CLIPTYPE_TEXT = 1 << 0;
    public static final int SUPPORT_CLIPTYPE_IMAGE = 1 << 1;
    public static final int SUPPORT_CLIPTYPE_FILE = 1 << 2;
    public static final int SUPPORT_CLIPTYPE_ALL = SUPPORT_CLIPTYPE_TEXT | SUPPORT_CLIPTYPE_IMAGE | SUPPORT_CLIPTYPE_FILE;

    private static final String TAG = "EditorActivity";
    private static final int INSERT_AUDIO_FILE = 4;
    private static final int SOUND_RECORDER = 5;
    private static final int VIDEO_CAPTURE = 6;
    private static final int INSERT_TEXT_IMAGE = 2;
    private static final int INSERT_FROM_CLIPBOARD = 9;
    private static final int INSERT_TIMESTAMP = 8;
    private static final int INSERT_TEXT_FILE = 7;
    
    /**
     * Request code for the PDF picker. Its result branch resolves a file path and starts
     * PdfImportTask2 only when no read task is already running; IMPORT_PDF_FILTER lists the
     * accepted extension.
     */
    public static final int REQUEST_IMPORT_PDF = 16;
    public final static String[] IMPORT_PDF_FILTER = new String[] { "pdf" };
    public static final int NAVIGATOR_TUTORIAL_REQUEST = 19;
    private static final int INSERT_PDF_PAGE = 3;

    /**
     * Color index that marks a custom palette color. SetValueByCurAttr, setColorFromSnapshot,
     * changeToBrush and selectBrush use the literal 100 with the same meaning.
     */
    private static final int COLOR_PALETTE_INDEX = 100;
    /**
     * 60 × 10 × 1000 = 600000 ms, ten minutes. onCreate builds AutoSaveTimer with the literal
     * 600000L, which equals this value.
     */
    private static final long AUTO_SAVE_INTERVAL = 60 * 10 * 1000; // 10 min

    public static final String CLOSE_ACTIVITY = "CLOSE_ACTIVITY";
    
    /**
     * Share bitmap sizes in pixels. They are static and not final because onCreate overwrites all
     * four from dimension resources, so these numbers hold only until the first onCreate in the
     * process.
     */
    public static int PAD_PAGE_SHARE_BITMAP_DAFAULT_WIDTH = 1164;
    public static int PAD_PAGE_SHARE_BITMAP_DAFAULT_HEIGHT = 1593;
    public static int PHONE_PAGE_SHARE_BITMAP_DAFAULT_WIDTH = 540;
    public static int PHONE_PAGE_SHARE_BITMAP_DAFAULT_HEIGHT = 647;
    
    // 5 minutes for WakeLock
    private static final long WAKELOCK_ACQUIRED_TIME = 300000L;
    /**
     * 300000 / 5 = 60000 ms. acquireWakeLock passes the literals 300000 and 60000L, equal to these
     * two constants, as the wake lock timeout and the WakeLockTimer interval.
     */
    private static final long WAKELOCK_COUNTDOWN_TIME = WAKELOCK_ACQUIRED_TIME/5;

    /**
     * Last book and page seen by onCreate when the intent carries template_book_new. A change in
     * either resets the static save status to 0, so a newly opened template book starts with
     * saving disabled.
     */
    private static long mPageIdOld = 0;
    private static long mBookIdOld = 0;
    /**
     * Set by onActivityResult when a gallery, camera, voice, video or text file result arrives
     * while mIsConfig is true. doAfterResume attaches the item, with mIntent where the attacher
     * needs data, and clears the flag. Because they are static they are still set in the instance
     * created after the configuration change.
     */
    private static boolean mIsInsertGalleryAttacher = false;
    private static boolean mIsInsertCameraAttacher = false;
    private static boolean mIsInsertVoiceAttacher = false;
    private static boolean mIsInsertVideoAttacher = false;
    private static boolean mIsInsertTextFileAttacher = false;
    /**
     * Set by the request 13 result when the crop screen reports IsConfig. loadData counts it as a
     * configuration change and does a full load, then doAfterResume shows
     * changeGarphicCropFileName in the template image and clears it.
     */
    private static boolean mIsChangeGraphicCropConfig = false;

    /**
     * Obtained in onCreate only when MetaData.HasMultiClipboardSupport is set; dismissClipboard
     * does nothing while it is null.
     */
    ClipboardManager mClipboardManager = null;

    /**
     * Device class from PickerUtility.getDeviceType. Values above 100 take the branches marked for
     * pads, such as the base DPI of 160; values of 100 or less take the phone branches, such as
     * long-click listeners and the line tips screen.
     */
    int deviceType;


    /**
     * Static so a recreated instance can restore the save item; onCreate passes status 1 to
     * EnableSaveButton as enabled and anything else as disabled.
     */
    private static int mSaveButtonStatus = SAVE_BUTTON_DEFAULT;

    /**
     * One toast shared by both showToast overloads, built on the application context, so a new
     * message replaces the text of the toast already showing. onDestroy drops the reference and
     * the next call builds a fresh one.
     */
    private static Toast mActivityToast = null;

    /**
     * Share dialog state kept static so that showShareDialog, called from onCreate, can rebuild
     * the dialog with the same choices after recreation. clearStaticParam resets these and
     * recycles mShareBitmap.
     */
    static String mSharedText = "";
    static AlertDialog mShareToDialog = null;
    static Bitmap mShareBitmap = null;
    public static String mSearchString = "";
    /**
     * s_orientation is the orientation at the latest onCreate. s_oldOrientaton is captured only
     * while it is -1, so it keeps the orientation the editor was entered in until onBackPressed
     * compares the two and sets it back to -1.
     */
    public static int s_orientation = -1;
    private static int s_oldOrientaton = -1;
    /**
     * Set while the download, PDF read or PDF import tasks run. loadData leaves screen rotation
     * locked while any of them is true, and importPdf starts a new import only when
     * mIsImportPdfTaskRunning is false.
     */
    static boolean mIsDownloadTaskRunning = false;
    static boolean mIsReadPdfTaskRunning = false;
    static PdfImportTask2 mReadPdfTask = null;
    static boolean mIsImportPdfTaskRunning = false;
    static PdfImportTask mImportPdfTask = null;
    static boolean mIsShareDialogShow = false;
    /**
     * mIsRecreateDialog is set by showShareDialog when it rebuilds a dialog that was showing;
     * openShareToDialog then keeps the text-only option visible if mIsCheckboxShow was already
     * true.
     */
    static boolean mIsRecreateDialog = false;
    private static boolean mIsCheckboxShow = false;
    static boolean mIsChecked_hidegrid = false;
    static boolean mIsChecked_onlytext = false;
    /**
     * Index of the preview size in the share dialog spinner: 0 small, 1 medium, 2 large, in the
     * order setShareImageSize adds them. clearStaticParam returns it to 1.
     */
    static int mSelect_Index = 1;

    /**
     * Maps each of the 12 insert menu positions to its row in the shown list, or -1 when
     * preparePopupWindowInsert hides that entry. With entries 3 and 9 hidden, positions 0 to 2 map
     * to rows 0 to 2 and position 4 maps to row 3.
     */
    int[] mInsertMenuIndex = new int[INSERT_MENU_NUM];

    ProgressDialog mDialog;
    Toast fullToast;
    private Toast mAddPageToast;
    PageWidget mPageWidget;

    /**
     * Number of points in the preview curve. mPoints holds an x and a y for each, 160 floats,
     * which genPath fills and draw() reads.
     */
    private final int POINT_COUNT = 80;

    private float[] mPoints = new float[POINT_COUNT * 2];

    SeekBar SeekBar_Alpha = null;
    TextView Alpha_Text = null;
    /**
     * Set when the gallery chooser for the template image opens and cleared when its request 12
     * result arrives, so a second tap while it is open does nothing.
     */
    private boolean isGallaryPickerShowing = false;
    /**
     * Set by most attachment and crop results. The next full load in loadData then marks the
     * doodle as modified and clears the flag, so the following save writes the page.
     */
    private boolean mIsResumeFromCropActivity = false;
    /**
     * Whether the speech recognizer should start. It comes from the widget intent extra on a fresh
     * start or from the saved Bundle after recreation, and checkVoiceInput clears it after one
     * attempt.
     */
    private boolean mStartVoiceInput = false;

    /**
     * Wake lock state. acquireWakeLock creates the lock and a WakeLockTimer, and releaseWakeLock
     * releases and drops both. mWakeLockCounter is set to 0 with each new lock and counts each
     * ACTION_UP seen in dispatchTouchEvent.
     */
    WakeLockTimer mCountdownCounter;
    PowerManager.WakeLock mWakeLock;
    Long mWakeLockCounter;

    /**
     * Ids of the book and page being edited. onCreate reads them from the intent, reloadPage
     * writes PageId back into the intent, and onSaveInstanceState stores both.
     */
    long mPageId = 0L;
    long mBookId = 0L;

    /**
     * mIsLoadingAsync selects loadPageAsync over loadPage in loadData and is cleared after one
     * use. mIsCreate is set at the end of onCreate, and mIsConfig when the previous instance
     * retained an object. doAfterResume restores the saved input mode only when both are true,
     * then clears them.
     */
    private boolean mIsLoadingAsync = false;
    private boolean mIsCreate = false;
    private boolean mIsConfig = false;

    /**
     * mIsEraserOn makes doodle mode start with the eraser, tool 10, and is saved across
     * recreation. mIsCropConfig with cropFileName and cropOrgFileName holds a crop result that
     * arrived during a configuration change until doAfterResume applies it.
     */
    boolean mIsEraserOn = false;
    private boolean mIsCropConfig = false;
    private String cropFileName = null;
    private String cropOrgFileName = null;
    private String changeGarphicCropFileName = null;

    /**
     * Result or share intent parked while mIsConfig is true. doAfterResume hands it to whichever
     * attacher has its static flag set and then sets it to null.
     */
    private Intent mIntent = null;

    private BookCase mBookCase = null;
    NoteBook mNoteBook = null;
    NotePage mNotePage = null;
    EditorUiUtility mEditorUiUtility = null;
    /**
     * Button id sets for the current screen. onCreate points mEditorIdList at one of the four
     * below: phone portrait uses ToolIdSetC, phone landscape ToolIdSetA, pad landscape ToolIdSetB
     * and pad portrait ToolIdSetD.
     */
    ToolIdSets mEditorIdList = null;
    private ToolIdSetB mEditorPadIdList = null;
    ToolIdSetC mEditorPhoneIdList = null;
    private ToolIdSetD mEditorPortraitPadIdList = null;
    private ToolIdSetA mEditorLandPhoneIdList = null;
    private MenuItem mBookmarkMenuItem = null;
    private MenuItem mSaveMenuItem = null;
    SharedPreferences mSharedPreference = null;

    /**
     * Tool bar roots returned by the ViewStub inflations in prepareButtomButton and
     * prepareFuncButtons. Each stays null until its mode is first shown and then keeps the
     * inflated view, so later mode switches only change visibility.
     */
    private View mKeyboardButtons = null;
    private View mScribbleButtons = null;
    private View mDoodleButtons = null;
    private View mKeyboardFuncs = null;
    private View mScribleFuncs = null;
    private View mDoodleFuncs = null;
    private View mSelectionTextFuncs = null;
    private View mReadOnlyFuncs = null;
    private View mInsertFuncs = null;
    View mSelectionDoodle = null;
    private View mTextImgKeyboardFunc = null;
    private View mTextImgScribbleFunc = null;
    private View mMemoFuncs = null;
    View mColorPickerFuncs = null;
    /**
     * The color picker stub is inflated on the first colorPickerViewShow; later calls make it
     * visible again and reset the hint, the chosen color swatch and the done button.
     */
    ViewStub mColorPickerViewStub = null;
    Bitmap mSnapbitmap = null;
    ColorPickerSnapView mColorPickerSnapView = null;
    View mColorPickerHint = null;
    View mColorChosenShow = null;
    /**
     * Color sampled in the color picker, -1 until one is chosen; setColorFromSnapshot applies it
     * to the current tool.
     */
    int mColorChosen = -1;
    Button mColorPickerDoneButton = null;
    boolean mIsColorChosen = false;
    boolean mIsCustomColorSet = false;
    ImageView mPenPreview = null;
    /**
     * Popups built on demand; dismissAllPopupWindow closes each one that exists and is showing.
     */
    PopupWindow mDoodleEraserPopupWindow = null;
    PopupWindow mDoodleBrushPopupWindow = null;
    private PopupWindow mInsertPopupWindow = null;
    PopupWindow mModePopupWindow = null;
    PopupWindow mColorBoldPopupWindow = null;

    Button mCurrentDoodleEraserButton = null;
    Button mCurrentDoodleBrushButton = null;
    private TextView mCurrentPageNumberTextView = null;
    private TextView mTotalPageNumberTextView = null;
    private View mBottomMackView = null;

    /**
     * The tool bar button that opened the most recent popup. preparePopupWindowImageView and
     * preparePopupWindowInsert store it and mark it selected.
     */
    View mCurrentPopupParentView = null;

    /**
     * Buttons gathered while stubs and popups are inflated, grouped by the command they trigger.
     * The set...ButtonsEnable methods walk one list so every copy of a button, in whichever bar it
     * appears, changes together.
     */
    private List<View> mPasteButtons = new ArrayList<View>();
    private List<View> mSelectButtons = new ArrayList<View>();

    private List<View> mDoodleUndoButtons = new ArrayList<View>();
    private List<View> mBoxUndoButtons = new ArrayList<View>();
    private List<View> mNoteUndoButtons = new ArrayList<View>();
    private List<View> mDoodleRedoButtons = new ArrayList<View>();
    private List<View> mBoxRedoButtons = new ArrayList<View>();
    private List<View> mNoteRedoButtons = new ArrayList<View>();
    private List<View> mUnGroupButtons = new ArrayList<View>();
    private List<View> mGroupButtons = new ArrayList<View>();
    private List<View> mDoodleSelectPastButtons = new ArrayList<View>();
    private List<View> mDoodleSelectCropButtons = new ArrayList<View>();
    private List<View> mDoodleSelectTextEditButtons = new ArrayList<View>();
    private List<View> mDoodleSelectChangeImgButtons = new ArrayList<View>();

    private List<View> mColorButtons = new ArrayList<View>();
    private List<View> mBoldButtons = new ArrayList<View>();
    private List<View> mDoodleFuncButtons = new ArrayList<View>();

    /**
     * Views inside the handwriting color, bold, mode and eraser popups. setColorButton,
     * setBoldButton, setModeSelected and setEraserSelected mark one member selected and clear the
     * rest.
     */
    private List<View> mPopupColors = new ArrayList<View>();
    private List<View> mPopupBolds = new ArrayList<View>();
    private List<View> mPopupMode = new ArrayList<View>();
    List<View> mPopupEraser = new ArrayList<View>();

    private Menu mOptionsMenu = null;

    View mInsertView = null;
    /**
     * The spinner, checkboxes and text views below belong to the share dialog built by
     * openShareToDialog and are replaced each time it is rebuilt.
     */
    public long mShareBaseSize = 0;
    public Spinner mSpinner_preview_size = null;
    CheckBox mShareCheckBoxTextOnly = null;
    CheckBox mShareCheckBoxHideGrid = null;
    ScrollView mTextInfoScrollView = null;
    TextView mTextInfo = null;

    /**
     * Two edit popups are built lazily, point for a cursor and selection for selected text. The
     * current trio points at whichever showEditTextPopMenu last used, so dismissing
     * currentPopupWindow closes either one.
     */
    ImageView pointArrow;
    View pointPopView;
    PopupWindow pointPopupWindow;

    ImageView currentArrow;
    View currentPopView;
    PopupWindow currentPopupWindow;

    ImageView selectionArrow;
    View selectionPopView;
    PopupWindow selectionPopupWindow;

    /**
     * PDF page thumbnails and their check marks, kept in step by index for the page selection
     * dialog. onSaveInstanceState stores both, together with mReadpdfPath, while that dialog is
     * showing.
     */
    List<Bitmap> microBmpList;
    List<Boolean> pdfCheckList;
    PdfPageAdapter mSelectPdfAdapter;
    String mReadpdfPath;

    /**
     * Full preview size in the share dialog, read from dimension resources in openShareToDialog;
     * setShareImageSize lists 0.5, 0.75 and 1 times these values.
     */
    private int mShareBitmapOriginalWidth = -1;
    private int mShareBitmapOriginalHeight = -1;
    float mShareScale = 1;

    private AlertDialog mDeletePageDialog = null;

    /**
     * Text color used to pick the color and bold button icons; setColorButton writes it and
     * setBoldButton reads it.
     */
    private int mNowColor = Color.BLACK;

    /**
     * Milliseconds spent in scribble, keyboard and doodle modes. recordInputMethodTime adds the
     * time since mRecordTime to the current mode, and onDestroy reports the totals when
     * MetaData.IS_GA_ON is set.
     */
    private long mScribbleTime;
    private long mKeyboardTime;
    private long mDoodleTime;
    private long mRecordTime;

    private boolean mIsNowBold = false;

    /**
     * mEndLongClick is set true by endLongClick when a repeating long click ends.
     */
    boolean mIsTextImgEdit = false;
    boolean mEndLongClick = true;

    View mTotalLayoutView;

    /**
     * Defaults until getColorsBrushStrokeFromPreference reads the saved values: the third paint
     * width and the first allowed eraser width.
     */
    float mStrokeWidth = MetaData.DOODLE_PAINT_WIDTHS[2];
    float mEraserWidth = MetaData.DOODLE_ERASER_WIDTHS[0];

    /**
     * Current doodle tool code. Codes 0, 3, 12, 13, 15 and 16 are the drawing tools kept in attrs,
     * 10 is the eraser, and 9 is set for doodle selection and for photo selection in insert mode.
     * mDoodleToolAlpha is on the 0 to 255 scale and shown as a percentage.
     */
    int mDoodleToolCode = 0;
    int mDoodleToolAlpha = 95;

    /**
     * mIsPalette means the color comes from the custom palette, held in mCustomColor, rather than
     * from mDefaultColorCodes.
     */
    boolean mIsPalette = false;
    boolean mIsColorMode = false;

    int mCustomColor = Color.WHITE;

    /**
     * Index into mDefaultColorCodes, or 100 for a custom palette color.
     */
    int mSelectedColorIndex = 0;
    /**
     * Twelve default colors; openPenColorPopupWindow paints them onto the swatches
     * doodlebrush_popup_color0 to color11 in this order, and entries are chosen by
     * mSelectedColorIndex.
     */
    int[] mDefaultColorCodes = new int[] { Color.WHITE, -4934476, -10855846, Color.BLACK,
            -1638382, -26368, -3840,
            -7355617, -16737980, -16736023, -14868344,
            -1769345};

    /**
     * Cursor position to restore after recreation: from the saved Bundle, else from the
     * timestamp_pos extra, else -1 for none. doAfterResume sets the cursor only when it is
     * positive and scrolls only when one of the offsets is positive.
     */
    private int mCursorPos = -1;

    private int mScrollBarX = -1;
    private int mScrollBarY = -1;

    /**
     * Timer built in onCreate, started by each loadData and cancelled in onPause and onDestroy.
     * mIsAutoSaveNeeded is true from loadData until the next onPause.
     */
    AutoSaveTimer mAutoSaveTimer = null;
    boolean mIsAutoSaveNeeded = false;

    /**
     * Handwriting-to-text and shape recognition toggles found while inflating stubs. The isLast
     * fields hold their checked states, read from preferences in onCreate and written back in
     * onPause.
     */
    ToggleButton mWTToggleButton = null;
    private ToggleButton mRecognizerShapeButton = null;
    Boolean isLastWTToggleButtonChecked = false;
    private Boolean isLastRecognizerShapeButtonChecked = false;
    /**
     * Connected in onCreate only when ink search indexing is enabled. Saved pages are re-indexed
     * through it only while it is not null.
     */
    private IndexServiceClient mIndexServiceClient = null;
    /**
     * True from onCreate until the first loadData. Video, camera, gallery, text file and template
     * image results that arrive before that are parked in the fields below and attached by
     * doAfterResume.
     */
    private Boolean mFirstLoadData = true;
    private Intent mVideoData = null;
    private Intent mTextfileData = null;
    private boolean mPhotoData = false;
    private Intent mGalleryData = null;
    private String mTravelFileName = "";
    private Editable mAttendeeText = null;
    /**
     * Orientation policy from a resource integer: 0 requests sensor portrait, 1 any orientation,
     * anything else landscape, as applied in onCreate.
     */
    private int IsOrientationAllowOrNot = 0;
    
    /**
     * Saved brushes. updateCurrDoodle cycles through them and changeToBrushStateFromEraser falls
     * back to the first one.
     */
    BrushCollection mBrushCollection = null;
    BrushLibraryAdapter mBrushAdapter = null;

    PopupWindow mMenuPopupWindow = null;
    private View mMenuEditorView = null;
    private View mMenuReadonlyView = null;
    private View mMenuBookmarkView = null;
    
    boolean mIsColorBoldPopupShown = false;

    /**
     * Guard against adding two pages at once. addNewPage clears it and returns at once while it is
     * false, and updatePageNumber sets it again.
     */
    private boolean mIsAddNewBookEnable = true;
    
    /**
     * Whether the soft keyboard was showing when the menu popup opened; showMenuPopupWindow hides
     * the keyboard in that case.
     */
    boolean mIsKeyboardShown = false;

    /**
     * mInsertStamp records whether the grid dialog dlg shows stamps or shapes and, with
     * mIsShowingInsertDialog, lets onCreate reopen the same grid after recreation. mPauseForHome
     * is set true again at the end of every onPause.
     */
    boolean mInsertStamp = false;
    Dialog dlg = null;
    private boolean mIsShowingInsertDialog = false;
    boolean mPauseForHome = true;

    /**
     * Listener objects are created once per instance, each holding this activity, and each is
     * shared by every view it is attached to.
     */
    private View.OnClickListener mFuncBarClickListener = new EditorButtonClickListener(this);
    private View.OnClickListener mBottomFuncClickListener = new ToolbarClickListener(this);
    private View.OnTouchListener mBottomFuncTouchListener = new LongClickEndTouchListener(this);
    private Handler mBottomFuncController = new LongClickRepeatHandler(this);
    View.OnClickListener mColorOrBoldImageClickListener = new ColorBoldClickListener(this);
    View.OnClickListener mDoodleEraserImageClickListener = new EraserToolClickListener(this);
    private View.OnClickListener mDoodleUnityClickListener = new DoodleBrushClickListener(this);
    private AdapterView.OnItemClickListener mInsertListItemClickListener = new InsertMenuItemClickListener(this);
    private View.OnTouchListener mOnPupupWindowOnTouch = new PopupDismissTouchListener(this);
    private View.OnClickListener mOnShareOKButtonClick = new ShareConfirmClickListener(this);
    private View.OnClickListener mOnShareCancelButtonClick = new ShareCancelClickListener(this);
    private CompoundButton.OnCheckedChangeListener mOnShareHideGridCheckedChange = new HideGridCheckedListener(this);
    private CompoundButton.OnCheckedChangeListener mOnShareDataCheckedChange = new OnlyTextCheckedListener(this);
    private HoverHintPopup mAirTextViewTool = null;
    Dialog selectPdfDialog = null;
    boolean mPdfAutoCheck = false;
    /**
     * mHandler serves the PDF page selection. mPdfAutoCheck is true only while prepareImportPdf
     * sets the check-all box itself.
     */
    SelectPdfHandler mHandler = new SelectPdfHandler(this);
    private BroadcastReceiver updateUiReceiver = new UpdateUiReceiver(this);
    BrushLibraryAdapter.INotifyOuter notifyOuter = new BrushNotifyCallback(this);
    private final AdapterView.OnItemSelectedListener selectPreviewSizeListener = new ShareScaleSelectListener(this);
    /**
     * Bottom margin of the scroll bar container before setScrollBarBottom moved it to 30, so it
     * can be put back.
     */
    int mOriginalBottom = 0;
    private View.OnLongClickListener mFuncIconLongClickListener = new EditorLongClickListener(this);
    private Bitmap mDefaultPageThumb = null;
    /**
     * Page thumbnails beside the editor; dispatchToChangePage clicks the one under a tap.
     * mPageThumbBitmpaList holds bitmaps that clearPageThumbBitmapList recycles on pause.
     */
    private List<ImageView> mImageViews = new ArrayList<ImageView>();
    private List<ImageView> mRightImageViews = new ArrayList<ImageView>();
    private List<Bitmap> mPageThumbBitmpaList = new ArrayList<Bitmap>();
    final MenuItem.OnActionExpandListener viewClose = new SearchCollapseListener(this);
    private final View.OnClickListener menuItemClickListener = new EditorMenuClickListener(this);
    Handler fooHandler = new InsertStampHandler(this);
    /**
     * Per-tool settings, six entries in the order InitBrushAttributs adds them; mCurAttrIndex
     * selects the one for the current tool code.
     */
    ArrayList<ToolSettings> attrs = new ArrayList<ToolSettings>();
    int mCurAttrIndex = 0;
    /**
     * Palette position of the custom color for the current tool, copied into and out of that
     * tool's pen settings.
     */
    int mColorPalette_X = 0;
    int mColorPalette_Y = 0;
    private BroadcastReceiver mBroadCastReceiver = new CloseActivityReceiver(this);
    TemplateLinearLayout templateLinearLayout = null;
    private int indexInLib = 0;
    /**
     * While true, a long press has switched to the eraser; the next stylus ACTION_UP in
     * dispatchTouchEvent switches back to the brush and clears it.
     */
    boolean mLongPressEraser = false;
    boolean mEditPopupDismissFromDoodle = false;
    private View.OnClickListener mEditorPopButtonListener = new EditPopupClickListener(this);
    
    /**
     * Draws the sample curve in mPoints with the current doodle paint and tool into a new bitmap
     * of the preview dimensions and shows it in iv. A new bitmap is made on every call; only tool
     * codes handled by draw() produce a stroke, and other codes leave the preview blank.
     */
    final void DrawPreview(ImageView iv)
    {
        Paint p = mEditorUiUtility.getDoodlePaint();
        
        Bitmap img = Bitmap.createBitmap(
            (int) getResources().getDimension(R.dimen.doodle_brush_popup_preview_width),
            (int) getResources().getDimension(R.dimen.doodle_brush_popup_preview_height),
            Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(img);
        this.draw(cc, p, mDoodleToolCode);
        
        iv.setImageBitmap(img);
    }
    
    /**
     * Adds the six drawing tools at positions 0 to 5, the order SetCurAttrIndex uses for tool
     * codes 0, 12, 16, 3, 13 and 15. The widths and color codes here equal the fallbacks
     * getColorsBrushStrokeFromPreference uses for RollerPen, Pen, Brush, AirBrush, Pencil and
     * Marker, and saved values then overwrite them.
     */
    private void InitBrushAttributs()
    {
        attrs.add(0, new ToolSettings(this, 0, 0, 6.0f,2.0f,80f,new PenSettings(this,
            -1638382, 4, 0, 0)));
        attrs.add(1, new ToolSettings(this, 1, 12, 6.0f,2.0f,80f, new PenSettings(this,
            -7355617, 7, 0, 0)));
        attrs.add(2, new ToolSettings(this, 2, 16, 25.5f,2.0f,80f, new PenSettings(this,
            -16777216, 3, 0, 0)));
        attrs.add(3, new ToolSettings(this, 3, 3, 30.5f, 2.0f,80f, new PenSettings(this,
            -16736023, 9, 0, 0)));
        attrs.add(4, new ToolSettings(this, 4, 13, 3f,2.0f,80f, new PenSettings(this,
            -16777216, 3, 0, 0)));
        attrs.add(5,new ToolSettings(this, 5, 15, 64f,2.0f,80f, new PenSettings(this,
            -7355617, 7, 0, 0)));
    }
    
    /**
     * Completes a save after EditorUiUtility.saveNotePage, bracketed by beginSave and endSave, and
     * returns at once when beginSave refuses. Unchanged pages only get missing thumbnail files
     * written; changed pages get thumbnails, the cover when this is the first page, and their
     * items through SavePage. The save item is then disabled and leftover stamp images deleted;
     * the early returns for a missing book skip those last steps.
     */
    private void OnSavePage()
    {
        Log.i(MetaData.DEBUG_TAG, "OnSavePage start");
        PageEditor pe = mEditorUiUtility.getPageEditor();
        if (pe == null)
        {
            return;
        }
        if (!pe.beginSave())
        {
            return;
        }
        // The page the editor holds must be the activity's page; otherwise SavePage would store
        // one page's content under the other's id, so the save is dropped.
        long pageId = mNotePage.getPageId();
        if (pe.getNotePage() != null)
        {
            if (pageId != pe.getNotePage().getPageId())
            {
                String tmpString1 = "";
                String tmpString2 = "";
                if (pe.getNotePage() != null)
                {
                    tmpString1 = tmpString1 + pageId;
                    tmpString2 = tmpString2 + pe.getNotePage().getPageId();
                    
                }
                Log.i(
                    MetaData.DEBUG_TAG,
                    "do not save current pe's notepage is not equal to mNotepage" 
                    + tmpString1 + " pe's " + tmpString2);
                pe.endSave();
                
                deleteStampTempDir();
                
                return;
            }
        }
        
        // Nothing edited: only thumbnail files that do not exist yet are written, so a page opened
        // and left unchanged still gets its page, cover and hover thumbnails once.
        if (!pe.isDoodleModified() && !pe.isEditTextModified())
        {
            String filePath = this.getFilePath();
            File file = new File(filePath, "thumb.info");
            if (!file.exists()) {
                saveAPThumbnail(pe);
            }
            long bookId = mNotePage.getBookId();
            NoteBook book = mBookCase.getBook(bookId);
            if (book == null)
            {
                finish();
                return;
            }
            String bookPath = book.getBookPath();
            File bookfile = new File(bookPath, "thumb.info");
            // The cover comes from page index 0, so only the first page of the book refreshes it.
            if (!bookfile.exists()) {
                long currentPage = book.getPageIdAt(0);
                if (mNotePage.getPageId() == currentPage) {
                    saveBookCoverThumb(book,pe);
                }
            }
            // PE airview thumbnail
            if (MethodUtils.isEnableAirview(getApplicationContext())) {
                filePath = this.getFilePath();
                file = new File(filePath, "airview.info");
                if (!file.exists()) {
                    saveAirViewThumbnail(pe);
                }
            }
        }
        else
        {
            Log.i(MetaData.DEBUG_TAG, "OnSavePage start need save");
            
            // Marked as saving until SavePage removes it; loadData waits while the current page id
            // is in this list.
            MetaData.SavingPageIdList.add(pageId);
            
            saveThumbnail(pe);
            long bookId = mNotePage.getBookId();
            NoteBook book = mBookCase.getBook(bookId);
            if (book == null)
            {
                MetaData.SavingPageIdList.remove(pageId);
                pe.endSave();
                return;
            }
            
            long currentPage = book.getPageIdAt(0);
            if (mNotePage.getPageId() == currentPage)
            {
                
                saveBookCoverThumb(book, pe);
                // Recorded once per book; the contains check keeps the list free of duplicates.
                if (!MetaData.CoverChangedBookIdList.contains(bookId))
                {
                    MetaData.CoverChangedBookIdList.add(bookId);
                }
            }
            
            ArrayList<NoteItemHolder> noteItems = null;
            DoodleItem item = null;
            // Version 1 pages write both text items and doodle every time. Other versions write
            // only what changed and pass null for the rest, so a page with only new strokes passes
            // noteItems as null.
            if (mNotePage.getVersion() == 1)
            {
                // save all
                noteItems = pe.getNoteItem();
                item = pe.getDoodleItem(mNotePage);
            }
            else
            {
                if (pe.isEditTextModified())
                {
                    noteItems = pe.getNoteItem();
                }
                if (pe.isDoodleModified())
                {
                    item = pe.getDoodleItem(mNotePage);
                }
            }
            
            SavePage(this.getApplicationContext(), noteItems, item, pageId, pe);
            // The edited flags are cleared after the write so the next pause sees an unmodified
            // page.
            pe.cleanEdited(true);
            Log.i(MetaData.DEBUG_TAG, "OnSavePage save over");
        }
        // Saving finished or was not needed, so the save item is disabled and the static status
        // set to match.
        EnableSaveButton(false);
        mSaveButtonStatus = 0;
        Log.i(MetaData.DEBUG_TAG, "OnSavePage finish");
        pe.endSave();
        deleteStampTempDir();
    }
    
    /**
     * Stores items and doodle into mNotePage, applies the editor's page state, and records the
     * files the page uses except during a configuration change. The page then leaves
     * SavingPageIdList, the index is updated only when there are text items, SYNC_UPDATE_UI is
     * broadcast, and a modify-page entry is put in SuperNoteUpdateInfoSet for onPause to
     * broadcast.
     */
    private void SavePage(Context context, ArrayList<NoteItemHolder> items, DoodleItem item,
        long pageId, PageEditor pageEditor)
    {
        // The used file list is copied here, before the page is changed.
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(pageEditor.getPageUsedFileList());
        Boolean updateIndex = true;
        if (items == null || items.size() == 0)
        {
            updateIndex = false;
        }
        mNotePage.setItems(items, item);
        mNotePage.applyEditor(pageEditor);
        if (!mIsConfig)
        {
            mNotePage.setUsedFiles(list);
        }
        
        MetaData.SavingPageIdList.remove(pageId);
        
        Intent intent = new Intent(MetaData.SYNC_UPDATE_UI);
        if (updateIndex && mIndexServiceClient != null)
        {
            mIndexServiceClient.updateIndex(pageId);
        }
        context.sendBroadcast(intent);
        if (!MetaData.SuperNoteUpdateInfoSet
            .containsKey(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_MODIFY_PAGE))
        {
            MetaData.SuperNoteUpdateInfoSet
                .put(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_MODIFY_PAGE, null);
        }
        
    }
    
    /**
     * Makes the saved settings of a tool code current and pushes tool, width and that tool's
     * stored color to the editor. An unknown code keeps the previous mCurAttrIndex, so the
     * previous tool's settings are applied.
     */
    final void SetCurAttr(int eraserType)
    {
        SetCurAttrIndex(eraserType);
        
        SetValueByCurAttr();
        mEditorUiUtility.setDoodleTool(mDoodleToolCode);
        mEditorUiUtility.changeScribleStroke(mStrokeWidth);
        mEditorUiUtility.changeColor(attrs.get(mCurAttrIndex).penSettings.color);
        
    }
    
    /**
     * Maps a drawing tool code to its attrs position: 0→0, 12→1, 16→2, 3→3, 13→4, 15→5. Any other
     * code, such as the eraser's 10, leaves mCurAttrIndex unchanged.
     */
    private void SetCurAttrIndex(int eraserType)
    {
        switch (eraserType)
        {
            case 0 :
                mCurAttrIndex = 0;
                break;
            case 12 :
                mCurAttrIndex = 1;
                break;
            case 16 :
                mCurAttrIndex = 2;
                break;
            case 3 :
                mCurAttrIndex = 3;
                break;
            case 13 :
                mCurAttrIndex = 4;
                break;
            case 15 :
                mCurAttrIndex = 5;
                break;
        }
    }
    
    /**
     * Same as SetCurAttr without touching the editor; used while reading preferences.
     */
    private void SetCurAttrInit(int eraserType)
    {
        SetCurAttrIndex(eraserType);
        SetValueByCurAttr();
    }
    
    /**
     * In palette mode the custom color and palette position come from the pen settings. Outside
     * palette mode the custom color and position fields keep their earlier values.
     */
    private void SetValueByCurAttr()
    {
        ToolSettings res = attrs.get(mCurAttrIndex);
        
        // The tool's saved width becomes the current stroke width.
        mStrokeWidth = res.scale;
        mSelectedColorIndex = res.penSettings.colorIndex;
        // index 100 marks a custom color picked from the palette
        if (mSelectedColorIndex == 100)
        {
            mCustomColor = res.penSettings.color;
            mColorPalette_X = res.penSettings.paletteX;
            mColorPalette_Y = res.penSettings.paletteY;
            mIsPalette = true;
        }
        else
        {
            mIsPalette = false;
        }
        
    }
    
    /**
     * Puts the current tool's width and palette color into the brush popup, which must already
     * exist. The seek bar shows the width as a percentage of the tool's size; scale 6 against size
     * 80 gives (int)7.5 = 7. In palette mode only doodle_tool_image_menu2 is marked and tinted
     * with mCustomColor, and the palette cursor moves to the stored position.
     */
    final void UpdatePopupByCurBrush()
    {
        ToolSettings res = attrs.get(mCurAttrIndex);
        int brushSize = (int) (res.scale / res.size * 100);
        
        SeekBar ss =
            (SeekBar) mDoodleBrushPopupWindow.getContentView().findViewById(
                R.id.listOptionSteawroke);
        
        ss.setProgress(brushSize);
        if (mIsPalette == true)
        {
            for (int i : mEditorIdList.pageOptionIds)
            {
                View v = mDoodleBrushPopupWindow.getContentView().findViewById(i);
                if (v == null)
                {
                    continue;
                }
                
                if (v.getId() == R.id.doodle_tool_image_menu2)
                {
                    v.setSelected(true);
                    ((ImageView) v).setImageResource(2130837522);
                    ((ImageView) v).setBackgroundColor(mCustomColor);
                    
                }
                else
                {
                    v.setSelected(false);
                    ((ImageView) v).setImageResource(2130837521);
                    
                }
                
            }
            ColorPickerViewCustom pp =
                ((ColorPickerViewCustom) mDoodleBrushPopupWindow.getContentView().findViewById(
                    R.id.color_picker_view));
            pp.setSelectedPosition(mColorPalette_X, mColorPalette_Y);
        }
        
    }
    
    /**
     * Creates and acquires a dim-screen wake lock that the system lets go after 300000 ms, and
     * starts a WakeLockTimer with 60000, each only when not already present, so repeated onResume
     * calls do not stack locks or timers. mWakeLockCounter restarts at 0 with a new lock.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            Log.d("EditorActivity", "[acquireWakeLock]");
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, EditorActivity.class.getSimpleName());
            mWakeLock.acquire(300000);
            mWakeLockCounter = 0L;
        }
        if (mCountdownCounter == null) {
            mCountdownCounter = new WakeLockTimer(this, 60000L);
            mCountdownCounter.start();
        }
    }

    /**
     * Inserts a link shared from a browser. For template types 0 and 4 a screenshot extra is
     * attached two text lines down and its height is read from corner 1 of the resulting
     * selection; for types 1 and 2 it is placed at the template's scaled height and the bitmap
     * height is used. Type 3 skips the screenshot. If a selection remains afterwards, the editor
     * switches to insert mode 5.
     */
    private void addBrowserShare(Intent intent) {
        PageEditor pageEditor = mEditorUiUtility.getPageEditor();
        int lineHeight = pageEditor.getNoteEditText().getLineHeight();
        int originalHeight = 0;
        Log.i("EditorActivity", "share link,doodleViewHeight:" + pageEditor.getDoodleView().getHeight());
        // Two text lines of offset; with a 40 px line height the screenshot goes 80 px down.
        float dy = lineHeight * 2;
        int templateType = pageEditor.getTemplateType();
        if (intent.hasExtra("share_screenshot") && templateType != 3) {
            Parcelable p = intent.getParcelableExtra("share_screenshot");
            if (p instanceof Bitmap) {
                Bitmap b = (Bitmap) p;
                if (templateType == 4 || templateType == 0) {
                    GalleryAttacher.attachItem((Bitmap) p, this.mEditorUiUtility.getPageEditorManager(), dy);
                    StrokePoint[] stroke = pageEditor.getDoodleView().getSelectionDrawInfoCorner();
                    // Corner 1 is read, so at least two corners are required; its y is rounded up,
                    // 312.2 giving 313.
                    if(stroke != null && stroke.length >= 2){
                        originalHeight = (int)Math.ceil(stroke[1].y);
                    }
                    Log.i("EditorActivity", "share link,dy:" + dy);
                } else if (templateType == 1 || templateType == 2) {
                    float height = pageEditor.getTemplateLayoutScaleHeight();
                    GalleryAttacher.attachItem((Bitmap)p, this.mEditorUiUtility.getPageEditorManager(), height);
                    originalHeight = b.getHeight();
                    Log.i("EditorActivity", "share link,dy:" + height);
                }
            }
        }
        String shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (shareText == null) {
            shareText = "";
        }
        String subjectText = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (subjectText == null) {
            subjectText = "";
        }
        // The flag is raised only around insertShareLink so that code reading it during that call
        // sees a browser share.
        MetaData.INSERT_BROWSER_SHARE = true;
        pageEditor.insertShareLink(subjectText, shareText, originalHeight);
        MetaData.INSERT_BROWSER_SHARE = false;
        if(pageEditor.getDoodleView().getSelectionDrawInfoCorner() != null){
            mEditorUiUtility.getInputModeController().setInputMode(5);
        }
    }

    /**
     * Attaches a non-browser share by MIME type: images through the gallery attacher or the
     * download path, plain text as a file when a stream is given or as inserted text otherwise,
     * and anything else only with INSTANT_SHARE. A missing type returns at once unless
     * INSTANT_SHARE is set, in which case the empty type falls to the last branch.
     */
    private void addCommonShare(Intent intent) {
        String type = intent.getType();
        if (type == null || type == "") {
            if (intent.getBooleanExtra("INSTANT_SHARE", false)) {
                type = "";
            } else {
                return;
            }
        }
        PageEditorManager pm = mEditorUiUtility.getPageEditorManager();
        
        if (type.startsWith("image/")) {
            Uri that = intent
                    .getParcelableExtra(Intent.EXTRA_STREAM);
            // isFromGoogle reads the data URI, so the stream URI is copied there first.
            intent.setData(that);
            if (isFromGoogle(intent)) {
                downloadFromGoogle(intent, pm, 2005);
            } else {
                GalleryAttacher.attachItem(intent, pm);
            }
        } else if(type.startsWith("text/plain")){
            MetaData.IS_PASTE_OR_SHARE = true;
            Uri localUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            PageEditor pageEditor = mEditorUiUtility.getPageEditor();
            int tempType = pageEditor.getTemplateType();
            if (localUri != null) {
                intent.setData(localUri);
                TextFileAttacher.attachItem(intent, pm);
            }else {
                String sharedText = intent
                        .getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText != null && sharedText != "") {
                    // Template type 3 keeps shared text on a title line; text wider than the title
                    // is refused with a toast instead of being inserted.
                    if (tempType == 3) {
                        TemplateToDoUtility todo = pageEditor.getTemplateUtility().geTemplateToDoUtility();
                        if (todo == null) {
                            return;
                        }
                        boolean isOverWidth = todo.isOverTitleWidth(sharedText);
                        if (isOverWidth) {
                            showToast(EditorActivity.this, R.string.template_todo_not_allow_over_width);
                            return;
                        } else {
                            pm.getCurrentPageEditor().insetSharedText(sharedText);
                        }
                    } else {
                        pm.getCurrentPageEditor().insetSharedText(sharedText);
                    }
                }
            }
        } else {
            if(intent.getBooleanExtra("INSTANT_SHARE", false)){
                shareByInstantPage(intent);
                // The SELECT_MODE extra is removed once the instant page is attached.
                intent.removeExtra("SELECT_MODE");
            }
        }
    }
    /**
     * The toast is chosen from the state before the toggle, so bookmarking shows the add message.
     * After toggling, the title names the opposite action, the remove text once the page is
     * bookmarked.
     */
    private void addPageToBookmark(MenuItem item) {
        showToast(this, mNotePage.isBookmarked() ? R.string.menu_bookmark_remove
                : R.string.menu_bookmarked_add);
        mNotePage.setBookmarked(!mNotePage.isBookmarked());
        int resId = -1;
        if (mNotePage.isBookmarked()) {
            resId = R.string.menu_bookmark_remove;
        } else {
            resId = R.string.menu_bookmarked_add;
        }

        item.setTitle(getResources().getString(resId));
    }
    
    /**
     * Same toggle as the menu item overload, for the text entry in the popup menu.
     */
    final void addPageToBookmark(TextView item) {
        showToast(this, mNotePage.isBookmarked() ? R.string.menu_bookmark_remove
                : R.string.menu_bookmarked_add);
        mNotePage.setBookmarked(!mNotePage.isBookmarked());
        int resId = -1;
        if (mNotePage.isBookmarked()) {
            resId = R.string.menu_bookmark_remove;
        } else {
            resId = R.string.menu_bookmarked_add;
        }

        item.setText(getResources().getString(resId));
    }

    /**
     * Picks the browser or common share path, or parks the intent in mIntent during a
     * configuration change. Either way, any running ShareToMeActivity is finished and its static
     * reference cleared.
     */
    final void addShareAttacher(Intent intent)
    {
        if (!mIsConfig)
        {
            if (ShareIntentChecker.isBrowserShare(intent))
            {
                addBrowserShare(intent);
            }
            else
            {
                addCommonShare(intent);
            }
        }
        else
        {
            // keep the intent until the configuration change is handled
            this.mIntent = intent;
        }
        if (ShareToMeActivity.sInstance != null)
        {
            ShareToMeActivity.sInstance.finish();
            ShareToMeActivity.sInstance = null;
        }
    }
    
    /**
     * Adds a blank page after checking the re-entry guard and free storage. The page copies the
     * book's color, template type, uuid and template id and is added together with the current
     * page. reloadPage forces the load and receives animateSlide as its modify check, so the
     * current page is saved first only when it is true. updatePageNumber releases the guard.
     */
    final void addNewPage(boolean animateSlide)
    {
        
        if (mIsAddNewBookEnable == true)
        {
            mIsAddNewBookEnable = false;
        }
        else
        {
            return;
        }
        
        if (MetaData.isSDCardFull()) {
            MetaData.showFullNoAddToast(this);
            return;
        }
        
        this.dismissClipboard();
        
        NotePage page = new NotePage(this, mNoteBook.getBookId().longValue());
        
        page.setBookColor(mNoteBook.getBookColor());
        page.setTemplateType(mNoteBook.getTemplateType());
        page.setBookUuid(mNoteBook.getBookUuid());
        page.setTemplateId(mNoteBook.getTemplateId());
        
        mNoteBook.addPage(page, mNotePage);
        
        // The turn animation snapshot is skipped while pages are added automatically.
        if (!MetaData.IS_AUTO_PAGING)
        {
            showPageTranstion(true);
        }
        reloadPage(page.getPageId(), animateSlide, true);

        showAddPageToast();
        if (MetaData.IS_GA_ON) {
            new GACollector(mEditorUiUtility.getContext()).addNewPage(mNoteBook.getBookUuid(), mNoteBook.getPageNum());
        }
        // Phones show the continuous line tips screen with request 15 unless its tips were already
        // checked; neverShow defaults to true, so it appears on first use.
        if (deviceType <= 100) {
            boolean checkTips = mSharedPreference.getBoolean(getResources().getString(R.string.continious_line_tips_checked), false);
            boolean neverShow = mSharedPreference.getBoolean(getResources().getString(R.string.continious_line_move_never), true);
            if (!checkTips && neverShow){
                try{
                    Intent intent = new Intent();
                    intent.setClass(this, ContiniousLineTipsActivity.class);
                    startActivityForResult(intent, 15);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        // A fresh page has nothing to save yet.
        this.EnableSaveButton(false);
    }
    
    /**
     * Immersive mode is applied only on pen devices; every other case clears the hide navigation
     * flag.
     */
    private void changeSystemUIState(boolean immersive) {
        if (immersive && MethodUtils.isPenDevice(getApplicationContext())) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
    }
    
    /**
     * Leaves the eraser. With no saved brushes the last tool code and width return; otherwise the
     * first saved brush is applied with all its settings. The brush button is then marked
     * selected.
     */
    private void changeToBrushStateFromEraser()
    {
        if (mBrushCollection.getCount() == 0)
        {
            
            mEditorUiUtility.setDoodleTool(mDoodleToolCode);
            mEditorUiUtility.changeScribleStroke(mStrokeWidth);
        }
        else
        {
            changeToBrush(mBrushCollection.getBrush(0));
        }
        selectThisDoodleTool(mCurrentDoodleBrushButton);
    }
    
    /**
     * Switches the doodle tool to the eraser, code 10, at the eraser width, and does nothing until
     * the doodle tool bar has been inflated. The doodle is marked modified first, so the next save
     * writes the page.
     */
    final void changeToEraserState()
    {
        if (mDoodleFuncs != null)
        {
            mEditorUiUtility.getPageEditor().setDoodleModified();
            
            mEditorUiUtility.setDoodleTool(10);
            mEditorUiUtility.changeScribleStroke(mEraserWidth);
            
            mCurrentDoodleEraserButton = (Button) mDoodleFuncs.findViewById(R.id.editorDoodleMode_doodleEraseBtn);
            selectThisDoodleTool(mCurrentDoodleEraserButton);
        }
    }
    
    /**
     * Hit test in window coordinates. The event y is shifted down by a fixed 118 px before
     * comparing, x is compared as is. A view at window y 200 that is 100 px tall contains event y
     * 100, since 100 + 118 = 218 lies between 200 and 300.
     */
    private boolean checkPointInsideView(int x, int y, View view) {
        int actionBarHeight = 118;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (x >= location[0]
                && x <= location[0] + view.getWidth()
                && (y + actionBarHeight) >= location[1]
                && (y + actionBarHeight) <= location[1] + view.getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Turns on widget thumbnails when a provider with the WidgetOneProvider class name is
     * installed; this method only sets the flag.
     */
    private void checkWidgetOneInstalledOrNot() {
        AppWidgetManager wm = AppWidgetManager.getInstance(this);
        List<AppWidgetProviderInfo> providers = wm.getInstalledProviders();
        for (AppWidgetProviderInfo w : providers) {
            if (w.provider.getClassName().equalsIgnoreCase("com.teltario.supernote.widget.WidgetOneProvider")) {
                MetaData.IS_ENABLE_WIDGET_THUMBNAIL = true;
            }
        }
    }
    
    /**
     * Recycles every live bitmap in the list but keeps the entries, so later readers must check
     * isRecycled; null entries are skipped.
     */
    private void clearPageThumbBitmapList()
    {
        if (mPageThumbBitmpaList == null || mPageThumbBitmpaList.size() == 0)
        {
            return;
        }
        
        for (Bitmap b : mPageThumbBitmpaList)
        {
            if (b == null)
            {
                continue;
            }
            if (!b.isRecycled())
            {
                b.recycle();
            }
        }
    }

    /**
     * Snapshots the title_top_bar area into a bitmap of its size, first filled with the phone
     * background on pads showing a phone-size book or with the book color otherwise, and lets the
     * page editor draw into it. The color picker overlay then shows that snapshot. The hint and
     * swatch views come from mColorPickerFuncs, so the color picker tool bar (mode 12) must be
     * inflated before the first call.
     */
    final void colorPickerViewShow(boolean isDoodle)
    {
        View v = findViewById(R.id.title_top_bar);
        if (v != null)
        {
            PageEditor pe = mEditorUiUtility.getPageEditor();
            mSnapbitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            if (deviceType > 100 && isPhoneScreen()) {
                mSnapbitmap.eraseColor(getResources().getColor(R.color.phone_white_bg));//phone default background color
            } else {
                mSnapbitmap.eraseColor(getBookColor());
            }
            Canvas c = new Canvas(mSnapbitmap);
            pe.drawSnapshot(c, isDoodle);
            
            // First call: inflate the stub and wire the touch listener; later calls reuse those
            // views and only reset them.
            if (mColorPickerViewStub == null)
            {
                mColorPickerViewStub = (ViewStub) this.findViewById(R.id.color_picker_view_stub);
                View colorPickerView = mColorPickerViewStub.inflate();
                
                mColorPickerHint = mColorPickerFuncs.findViewById(R.id.color_picker_hint);
                mColorChosenShow = mColorPickerFuncs.findViewById(R.id.color_chosen_show);
                
                mColorPickerSnapView =
                    (ColorPickerSnapView) colorPickerView.findViewById(R.id.color_picker_snap);
                mColorPickerSnapView.setBitmap(mSnapbitmap);
                mColorPickerSnapView.setOnTouchListener(new ColorPickerTouchListener(this));
            }
            else
            {
                mColorPickerViewStub.setVisibility(View.VISIBLE);
                mColorPickerHint.setVisibility(View.VISIBLE);
                mColorChosenShow.setVisibility(View.GONE);
                mColorPickerDoneButton.setEnabled(false);
                mColorPickerSnapView.setBitmap(mSnapbitmap);
            }
        }
        else
        {
            Log.d("carrot", "view==null");
        }
    }
	/**
	 * Builds the menu popup once; its sections are ViewStubs that the show methods inflate. -2 is
	 * WRAP_CONTENT for both sizes.
	 */
	private void creatMenuPopupWindow() {
		if (mMenuPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.editor_popup_menu, null, false);

			int popupViewWidth = -2;
			int popupViewHeight = -2;

			mMenuPopupWindow = new PopupWindow(view, popupViewWidth, popupViewHeight, false);
			mMenuPopupWindow.setFocusable(true);
			mMenuPopupWindow.setOutsideTouchable(true);
			mMenuPopupWindow.setTouchable(true);
			mMenuPopupWindow.setTouchInterceptor(new MenuPopupTouchListener(EditorActivity.this));
			mMenuPopupWindow.setOnDismissListener(new KeyboardPopupDismissListener(EditorActivity.this));

		}
	}

	/**
	 * Builds the cursor popup or the selection popup on first use; each keeps its own arrow so
	 * showEditTextPopMenu can move the arrow of whichever it shows.
	 */
	private void createEditTextPopMenu(boolean selected) {
		ImageView arrow;
		if (!selected && pointPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pointPopView = inflater.inflate(R.layout.editor_input_popup_menu, null, false);
			arrow = (ImageView) pointPopView.findViewById(R.id.arrow);
			pointArrow = arrow;
			pointPopupWindow = new PopupWindow(pointPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			pointPopupWindow.setTouchable(true);
			pointPopupWindow.setOutsideTouchable(true);
			pointPopupWindow.setTouchInterceptor(mOnPupupWindowOnTouch);
			pointPopupWindow.update();
		} else if (selected && selectionPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			selectionPopView = inflater.inflate(R.layout.editor_selection_popup_menu, null, false);
			arrow = (ImageView) selectionPopView.findViewById(R.id.arrow);
			selectionArrow = arrow;
			selectionPopupWindow = new PopupWindow(selectionPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			selectionPopupWindow.setTouchable(true);
			selectionPopupWindow.setOutsideTouchable(true);
			selectionPopupWindow.setTouchInterceptor(mOnPupupWindowOnTouch);
			selectionPopupWindow.update();
		}
	}

	/**
	 * Empties the stamp temp directory after a save; only files directly inside are deleted and
	 * the directory itself stays.
	 */
	private void deleteStampTempDir() {// delete all stamp template image if any left
		File stampTempDir = new File(getInsertStampTempDir());
		if (stampTempDir.exists() && stampTempDir.isDirectory()) { // if not then should not do anything
			File[] files = stampTempDir.listFiles();
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * Deletes MetaData.TEMP_DIR on destroy; any exception is only logged.
	 */
	private void deleteTemp() {
		try {
			File file = new File(MetaData.TEMP_DIR);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void dismissAllPopupWindow() {
		if (currentPopupWindow != null && currentPopupWindow.isShowing()) {
			currentPopupWindow.dismiss();
		}
		if (mDoodleEraserPopupWindow != null && mDoodleEraserPopupWindow.isShowing()) {
			mDoodleEraserPopupWindow.dismiss();
		}
		if (mDoodleBrushPopupWindow != null && mDoodleBrushPopupWindow.isShowing()) {
			mDoodleBrushPopupWindow.dismiss();
		}
		if (mInsertPopupWindow != null && mInsertPopupWindow.isShowing()) {
			mInsertPopupWindow.dismiss();
		}
		if (mModePopupWindow != null && mModePopupWindow.isShowing()) {
			mModePopupWindow.dismiss();
		}
		if (mColorBoldPopupWindow != null && mColorBoldPopupWindow.isShowing()) {
			mColorBoldPopupWindow.dismiss();
		}
		if (mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
			mMenuPopupWindow.dismiss();
		}
	}

	/**
	 * Clicks the first thumbnail, left list before right, whose bounds contain the point, and
	 * returns performClick's result; false when none is hit.
	 */
	private boolean dispatchToChangePage(int x, int y) {
		for (ImageView imageView : mImageViews) {
			if (checkPointInsideView(x, y, imageView)) {
				return imageView.performClick();
			}
		}
		for (ImageView imageView : mRightImageViews) {
			if (checkPointInsideView(x, y, imageView)) {
				return imageView.performClick();
			}
		}
		return false;
	}

	/**
	 * Copies in a file behind a URI that isFromGoogle accepts. Without a network a toast is shown.
	 * Otherwise the URI is queried and the local copy is named after the first of columns 0, 1 and
	 * 2 whose value contains a dot, else image.jpg, inside CROP_TEMP_DIR. ImportFileTask gets the
	 * type code: 2001 PDF, 2002 gallery, 2003 voice file, 2004 template image, 2005 shared image.
	 */
	private void downloadFromGoogle(Intent data, PageEditorManager mEditorManager, int mImageType) {
		if (!MetaData.isNetworkAvailable(this)) {
			showToast(this, R.string.download_image_fail);
			return;
		}
		Cursor cursor = null;
		try {
			Uri realUri = data.getData();
			cursor = getContentResolver().query(realUri, null, null, null, null);
			if (cursor.getCount() == 0) {
				cursor.close();
				return;
			}
			cursor.moveToFirst();
			String realFilePath;
			// A first column value of "photo.png" gives CROP_TEMP_DIR + "photo.png"; values
			// without a dot move on to the next column.
			if (cursor.getString(0).contains(".")) {
				realFilePath = MetaData.CROP_TEMP_DIR + importFileNameOf(cursor.getString(0));
			} else if (cursor.getString(1).contains(".")) {
				realFilePath = MetaData.CROP_TEMP_DIR + importFileNameOf(cursor.getString(1));
			} else if (cursor.getString(2).contains(".")) {
				realFilePath = MetaData.CROP_TEMP_DIR + importFileNameOf(cursor.getString(2));
			} else {
				realFilePath = MetaData.CROP_TEMP_DIR + "image.jpg";
			}
			new ImportFileTask(EditorActivity.this, realUri, realFilePath, mEditorManager, mImageType).execute();
		} catch (Exception e) {
			Log.e(EditorActivity.class.getSimpleName(), "getRealFilePath error");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Keeps only the last path segment so the copy stays inside CROP_TEMP_DIR: "a/b/c.jpg" and
	 * "../c.jpg" both give "c.jpg". Names that end up empty, "." or ".." become "image.jpg".
	 */
	private static String importFileNameOf(String name) {
		String base = new File(name).getName();
		if (base.length() == 0 || base.equals(".") || base.equals("..")) {
			return "image.jpg";
		}
		return base;
	}

	/**
	 * Builds the brush button icon: a thickness mark tinted with the paint color, the given tool
	 * image on top, scaled by DPI/160. With attrs loaded, the range from the tool's spacing to its
	 * size is cut into five equal bands; spacing 2 and size 80 give bands 15.6 wide, so width 6
	 * picks the thinnest mark, 25.5 the second and 64 the fourth (48.8 to 64.4). Without attrs,
	 * fixed 6-unit bands up to 30 apply. A width outside every band keeps the untinted thinnest
	 * mark.
	 */
	final Drawable drawCurrentBrushThickness(int imageViewThickness) {
		Bitmap backgrounds = BitmapFactory.decodeResource(getResources(), R.drawable.editor_brushthickness_thinkest);
		Bitmap result = Bitmap.createBitmap(backgrounds.getWidth(), backgrounds.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvasControl = new Canvas(result);
		Paint mPaintControl = new Paint();
		if (attrs.size() > 0) {
			float min = attrs.get(mCurAttrIndex).spacing;
			float max = attrs.get(mCurAttrIndex).size;
			float section = (max - min) / 5f;
			if (mStrokeWidth >= min && mStrokeWidth <= (min + section)) {
				backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thinkest);
			} else if (mStrokeWidth > (min + section) && mStrokeWidth <= (min + section * 2.0)) {
				backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thinner);
			} else if (mStrokeWidth > (min + section * 2.0) && mStrokeWidth <= (min + section * 3.0)) {
				backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thin);
			} else if (mStrokeWidth > (min + section * 3.0) && mStrokeWidth <= (min + section * 4.0)) {
				backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thick);
			} else if (mStrokeWidth > (min + section * 4.0) && mStrokeWidth <= max) {
				backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thickest);
			}
		} else if (mStrokeWidth > 0 && mStrokeWidth <= 6.0f) {
			backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thinkest);
		} else if (mStrokeWidth > 6.0f && mStrokeWidth <= 12.0f) {
			backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thinner);
		} else if (mStrokeWidth > 12.0f && mStrokeWidth <= 18.0f) {
			backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thin);
		} else if (mStrokeWidth > 18.0f && mStrokeWidth <= 24.0f) {
			backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thick);
		} else if (mStrokeWidth > 24.0f && mStrokeWidth <= 30.0f) {
			backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thickest);
		}

		Matrix matrix = new Matrix();
		// At 320 dpi the scale is 2.0, so a 40 px icon becomes 80 px; at 160 dpi it keeps its
		// size.
		double scale = (1.0 * MetaData.DPI / 160);
		matrix.setScale((float) scale, (float) scale);
		mCanvasControl.drawBitmap(backgrounds, 0, 0, mPaintControl);
		Bitmap imagethickness = BitmapFactory.decodeResource(getResources(), imageViewThickness);
		mCanvasControl.drawBitmap(imagethickness, 0, 0, mPaintControl);

		Bitmap temp = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
		Drawable mdrawable = new BitmapDrawable(temp);

		return mdrawable;
	}

	/**
	 * Tool image resource for the current tool code, found through the view id getIdFrom returns;
	 * -1 when the code has no image.
	 */
	final int drawCurrentBrushType() {
		int brush = getIdFrom(mDoodleToolCode);
		switch (brush) {
		case R.id.pen:
			return R.drawable.editor_brushtype_01;
		case R.id.pencil:
			return R.drawable.editor_brushtype_02;
		case R.id.roller_pen:
			return R.drawable.editor_brushtype_03;
		case R.id.colormode_1:
			return R.drawable.editor_brushtype_07;
		case R.id.colormode_2:
			return R.drawable.editor_brushtype_08;
		case R.id.colormode_3:
			return R.drawable.editor_brushtype_09;

		}
		return -1;
	}

	/**
	 * Same five-band thickness mark as drawCurrentBrushThickness, drawn over the given tool image
	 * without DPI scaling. The paint's own width w decides the band only when attrs is empty.
	 */
	final Drawable drawCurrentDoodleBrush(int brush) {
		Bitmap backgrounds = BitmapFactory.decodeResource(getResources(), brush);
		Bitmap indication = BitmapFactory.decodeResource(getResources(), R.drawable.editor_brushthickness_thinkest);

		Bitmap result = Bitmap.createBitmap(backgrounds.getWidth(), backgrounds.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvasControl = new Canvas(result);
		Paint mPaintControl = new Paint();
		float w = mEditorUiUtility.getDoodlePaint().getStrokeWidth();
		if (attrs.size() > 0) {
			// the tool's own width range is checked against the stored stroke width
			float min = attrs.get(mCurAttrIndex).spacing;
			float max = attrs.get(mCurAttrIndex).size;
			float section = (max - min) / 5f;
			if (mStrokeWidth >= min && mStrokeWidth <= (min + section)) {
				indication = setDrawableColor(R.drawable.editor_brushthickness_thinkest);
			} else if (mStrokeWidth > (min + section) && mStrokeWidth <= (min + section * 2.0)) {
				indication = setDrawableColor(R.drawable.editor_brushthickness_thinner);
			} else if (mStrokeWidth > (min + section * 2.0) && mStrokeWidth <= (min + section * 3.0)) {
				indication = setDrawableColor(R.drawable.editor_brushthickness_thin);
			} else if (mStrokeWidth > (min + section * 3.0) && mStrokeWidth <= (min + section * 4.0)) {
				indication = setDrawableColor(R.drawable.editor_brushthickness_thick);
			} else if (mStrokeWidth > (min + section * 4.0) && mStrokeWidth <= max) {
				indication = setDrawableColor(R.drawable.editor_brushthickness_thickest);
			}
		} else if (w > 0 && w <= 6.0f) {
			indication = setDrawableColor(R.drawable.editor_brushthickness_thinkest);
		} else if (w > 6.0f && w <= 12.0f) {
			indication = setDrawableColor(R.drawable.editor_brushthickness_thinner);
		} else if (w > 12.0f && w <= 18.0f) {
			indication = setDrawableColor(R.drawable.editor_brushthickness_thin);
		} else if (w > 18.0f && w <= 24.0f) {
			indication = setDrawableColor(R.drawable.editor_brushthickness_thick);
		} else if (w > 24.0f && w <= 30.0f) {
			indication = setDrawableColor(R.drawable.editor_brushthickness_thickest);
		}
		mCanvasControl.drawBitmap(backgrounds, 0, 0, mPaintControl);
		mCanvasControl.drawBitmap(indication, 0, 0, mPaintControl);
		Drawable mdrawable = new BitmapDrawable(result);
		return mdrawable;
	}

	/**
	 * Picks the eraser icon by comparing mEraserWidth with the first two allowed widths; any other
	 * value shows the third icon.
	 */
	private int drawCurrentEraserIcon() {
		int mdrawable;
		if (mEraserWidth == MetaData.DOODLE_ERASER_WIDTHS[0]) {
			mdrawable = R.drawable.editor_bottom_function_eraser_01;
		} else if (mEraserWidth == MetaData.DOODLE_ERASER_WIDTHS[1]) {
			mdrawable = R.drawable.editor_bottom_function_eraser_02;
		} else {
			mdrawable = R.drawable.editor_bottom_function_eraser_03;
		}
		return mdrawable;
	}



	final void endLongClick() {
		mEndLongClick = true;
		mBottomFuncController.removeMessages(6);
		mBottomFuncController.removeMessages(8);
		mBottomFuncController.removeMessages(7);
	}

	/**
	 * Shown when a page fails to load; dismissing it runs FinishOnDismissListener with this
	 * activity.
	 */
	private void fileFormatError() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.file_format_not_support);
		dialog.setPositiveButton(android.R.string.ok, null);
		Dialog mDialog = dialog.create();
		mDialog.setOnDismissListener(new FinishOnDismissListener(EditorActivity.this));
		mDialog.show();
	}

	/**
	 * Fills mPoints with one period of a sine curve: x runs from 0 toward T and y between 0 and A,
	 * both shifted by dx and dy. w steps by 2π/80, giving 80 points and 160 floats. For T = 80 and
	 * A = 40 the point at w = π/2 is x = 20 + dx, y = 40 + dy. The nextp bound stops rounding in w
	 * from writing past the array.
	 */
	private void genPath(int T, int A, int dx, int dy) {
		int nextp = 0;
		for (double w = 0; w < 2 * Math.PI && nextp < 159;) {
			double sin = Math.sin(w);
			sin = (sin > 1) ? 1 : sin;
			sin = (sin < -1) ? -1 : sin;
			float px = (float) (T / (2 * Math.PI) * w);
			float py = (float) (A * (1 + sin) / 2);
			mPoints[nextp++] = px + dx;
			mPoints[nextp++] = py + dy;
			w += 2 * Math.PI / 80;
		}
	}

	

	/**
	 * Loads doodle settings: tool code, eraser and stroke width, color index, palette flags and
	 * alpha, then width, color, color index and palette position for each of the six tools.
	 * SetCurAttrInit at the end makes the fields follow the saved tool's attrs entry, so its width
	 * and color index override the DoodleStroke and DoodleColorIndex values just read.
	 */
	private void getColorsBrushStrokeFromPreference() {

		if (mSharedPreference != null) {// get the saved brush type
			mDoodleToolCode = mSharedPreference.getInt("DoodleBrush", 0);

			// get the saved eraser width
			float saveEraserWidth = mSharedPreference.getFloat("DoodleEraser", MetaData.DOODLE_ERASER_WIDTHS[0]);
			// The saved eraser width is accepted only when it equals one of the allowed widths,
			// otherwise the field keeps its default; a missing key returns
			// DOODLE_ERASER_WIDTHS[0], which matches.
			for (float i : MetaData.DOODLE_ERASER_WIDTHS) {
				if (i == saveEraserWidth) {
					mEraserWidth = saveEraserWidth;
					break;
				}
			}

			// get saved stroke width
			mStrokeWidth = mSharedPreference.getFloat("DoodleStroke", MetaData.DOODLE_PAINT_WIDTHS[2]);

			mSelectedColorIndex = mSharedPreference.getInt("DoodleColorIndex", 5);
			mIsPalette = mSharedPreference.getBoolean("penpalette", false);
			mIsColorMode = mSharedPreference.getBoolean("colormode", false);
			mCustomColor = mSharedPreference.getInt("palettecolor", -1);

			mDoodleToolAlpha = mSharedPreference.getInt("DoodleAlpha", 95);

			mIsCustomColorSet = mSharedPreference.getBoolean("customcolorset", false);

			// attrs is filled once per instance, so a later call overwrites the six entries
			// instead of adding more.
			if (attrs.size() < 1) {
				InitBrushAttributs();
			}
			//pen width
			attrs.get(0).scale = mSharedPreference.getFloat("RollerPenWidth", 6f);
			attrs.get(1).scale = mSharedPreference.getFloat("PenWidth", 6f);
			attrs.get(2).scale = mSharedPreference.getFloat("BrushWidth", 25.5f);
			attrs.get(3).scale = mSharedPreference.getFloat("AirBrushWidth", 30.5f);
			attrs.get(4).scale = mSharedPreference.getFloat("PencilWidth", 3f);
			attrs.get(5).scale = mSharedPreference.getFloat("MarkerWidth", 64f);
			//pen color
			attrs.get(0).penSettings.color = mSharedPreference.getInt("RollerPenColor", -1638382);
			attrs.get(1).penSettings.color = mSharedPreference.getInt("PenColor", -7355617);
			attrs.get(2).penSettings.color = mSharedPreference.getInt("BrushColor", -16777216);
			attrs.get(3).penSettings.color = mSharedPreference.getInt("AirBrushColor", -16736023);
			attrs.get(4).penSettings.color = mSharedPreference.getInt("PencilColor", -16777216);
			attrs.get(5).penSettings.color = mSharedPreference.getInt("MarkerColor", -7355617);
			//pen colorindex
			attrs.get(0).penSettings.colorIndex = mSharedPreference.getInt("RollerPenColorIndex", 4);
			attrs.get(1).penSettings.colorIndex = mSharedPreference.getInt("PenColorIndex", 7);
			attrs.get(2).penSettings.colorIndex = mSharedPreference.getInt("BrushColorIndex", 3);
			attrs.get(3).penSettings.colorIndex = mSharedPreference.getInt("AirBrushColorIndex", 9);
			attrs.get(4).penSettings.colorIndex = mSharedPreference.getInt("PencilColorIndex", 3);
			attrs.get(5).penSettings.colorIndex = mSharedPreference.getInt("MarkerColorIndex", 7);
			//pen colorX
			attrs.get(0).penSettings.paletteX = mSharedPreference.getInt("RollerPenColorX", 0);
			attrs.get(1).penSettings.paletteX = mSharedPreference.getInt("PenColorX", 0);
			attrs.get(2).penSettings.paletteX = mSharedPreference.getInt("BrushColorX", 0);
			attrs.get(3).penSettings.paletteX = mSharedPreference.getInt("AirBrushColorX", 0);
			attrs.get(4).penSettings.paletteX = mSharedPreference.getInt("PencilColorX", 0);
			attrs.get(5).penSettings.paletteX = mSharedPreference.getInt("MarkerColorX", 0);
			//pen colorY
			attrs.get(0).penSettings.paletteY = mSharedPreference.getInt("RollerPenColorY", 0);
			attrs.get(1).penSettings.paletteY = mSharedPreference.getInt("PenColorY", 0);
			attrs.get(2).penSettings.paletteY = mSharedPreference.getInt("BrushColorY", 0);
			attrs.get(3).penSettings.paletteY = mSharedPreference.getInt("AirBrushColorY", 0);
			attrs.get(4).penSettings.paletteY = mSharedPreference.getInt("PencilColorY", 0);
			attrs.get(5).penSettings.paletteY = mSharedPreference.getInt("MarkerColorY", 0);

			SetCurAttrInit(mDoodleToolCode);
		}
	}

	/**
	 * Hover drawable for the current doodle tool type: drawing tools get their tool image with a
	 * thickness mark, 10 the eraser icon for its width, anything else one fixed image.
	 */
	final Drawable getDoodleDrawable() {
		Drawable mdrawable = null;
		switch (mEditorUiUtility.getDoodleType()) {
		case 0:
			mdrawable = drawCurrentDoodleBrush(2130837622);
			break;
		case 3:
			mdrawable = drawCurrentDoodleBrush(2130837617);
			break;
		case 10:
			mdrawable = getEraserDrawable();
			break;
		case 12:
			mdrawable = drawCurrentDoodleBrush(2130837620);
			break;
		case 13:
			mdrawable = drawCurrentDoodleBrush(2130837621);
			break;
		case 15:
			mdrawable = drawCurrentDoodleBrush(2130837619);
			break;
		case 16:
			mdrawable = drawCurrentDoodleBrush(2130837618);
			break;
		default:
			mdrawable = resIdToDrawable(2130837623);
		}

		return mdrawable;
	}

	private void getEditorTextStyleAndColorFromPreference() {
		if (mSharedPreference != null) {
			int mStyle = mSharedPreference.getInt("EditorTextStyle", Typeface.NORMAL);
			int mColor = mSharedPreference.getInt("EditorTextColor", -16777216);

			mEditorUiUtility.changeTextStyle(mStyle);
			mEditorUiUtility.changeTextColor(mColor);
		}
	}

	private Drawable getEraserDrawable() {
		Drawable eraser;
		float eraserWidth = mEditorUiUtility.getEraserWidth();
		if (eraserWidth == MetaData.DOODLE_ERASER_WIDTHS[0]) {
			eraser = resIdToDrawable(R.drawable.editor_bottom_function_eraser_01);
		} else if (eraserWidth == MetaData.DOODLE_ERASER_WIDTHS[1]) {
			eraser = resIdToDrawable(R.drawable.editor_bottom_function_eraser_02);
		} else {
			eraser = resIdToDrawable(R.drawable.editor_bottom_function_eraser_03);
		}
		return eraser;
	}

	/**
	 * 0 when the width is none of the three allowed ones, so no eraser entry is marked.
	 */
	private int getEraserIdFrom(float eraserWidth) {
		int id = 0;
		if (eraserWidth == MetaData.DOODLE_ERASER_WIDTHS[0]) {
			id = R.id.eraser01;
		} else if (eraserWidth == MetaData.DOODLE_ERASER_WIDTHS[1]) {
			id = R.id.eraser02;
		} else if (eraserWidth == MetaData.DOODLE_ERASER_WIDTHS[2]) {
			id = R.id.eraser03;
		}
		return id;
	}

	/**
	 * View id for a drawing tool code, used to mark the tool in the brush popup and to pick its
	 * image; 0 for other codes.
	 */
	private int getIdFrom(int doodleTool) {
		int id = 0;
		switch (doodleTool) {
		case 0:
			id = R.id.roller_pen;
			break;
		case 3:
			id = R.id.colormode_3;
			break;
		case 12:
			id = R.id.pencil;
			break;
		case 13:
			id = R.id.pen;
			break;
		case 15:
			id = R.id.colormode_1;
			break;
		case 16:
			id = R.id.colormode_2;
			break;
		}
		return id;
	}

	final String getInsertStampTempDir() {
		return MetaData.SYSTEM_DIR + "/temp/insert_stamp/";
	}

	/**
	 * Rounds the dimension to the nearest pixel; 47.6 gives 48.
	 */
	final int getMicroPdfHeight() {
		return (int) (getResources().getDimension(R.dimen.edit_micro_controller_pdf_text_height) + 0.5);
	}

	/**
	 * Both toggles default to off; prepareViewStub applies these values when it inflates the
	 * buttons.
	 */
	private void getWTAndShapeButtonStatusFromPreference() {
		if (mSharedPreference == null) {
			isLastWTToggleButtonChecked = false;
			isLastRecognizerShapeButtonChecked = false;
		} else {
			isLastWTToggleButtonChecked = mSharedPreference.getBoolean("AutoChangeHeadWriteToType", false);
			isLastRecognizerShapeButtonChecked = mSharedPreference.getBoolean("AutoRecognizeShape", false);

		}
	}


	
	/**
	 * Built once per instance and reused; show is skipped while the dialog is already showing.
	 */
	final void openDeletePageDialog() {
		if (mDeletePageDialog == null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.delete_page));
			dialog.setMessage(getResources().getString(R.string.delete_page_message));
			dialog.setPositiveButton(getResources().getString(android.R.string.ok), new DeletePageDialogListener(this));

			dialog.setNegativeButton(getResources().getString(android.R.string.cancel), new EmptyDialogClickListener(this));
			mDeletePageDialog = dialog.create();
		}
		if (!mDeletePageDialog.isShowing())
			mDeletePageDialog.show();
	}

	/**
	 * Sets layout stable, hide navigation and immersive on the cover view; showSystemUI later
	 * removes only the hide navigation bit.
	 */
	private void hideSystemUI() {
		findViewById(com.teltario.supernote.R.id.coverview).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
	}


	/**
	 * Hides the keyboard through the focused view's window; does nothing when no view has focus.
	 */
	final void hiddenSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Attaches the shape whose id arrives in msg.arg1, after setting insert state 1 on the
	 * manager.
	 */
	final void insert_ShapeGraphic(Message msg) {
		PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
		pageEditorManager.setInsertState(1);
		GalleryAttacher.attachItem(msg.arg1, pageEditorManager);
	}

	/**
	 * True for data URIs under either of the two listed content authorities; such files go through
	 * downloadFromGoogle instead of being read in place.
	 */
	private boolean isFromGoogle(Intent intent) {
		Uri uri = intent.getData();
		if(null != uri) {
			if(uri.toString().startsWith("content://com.google.android.apps.docs.storage")
					|| uri.toString().startsWith("content://com.google.android.apps.photos.content"))
				return true;
		}
		return false;
	}

	/**
	 * Applies addCommonShare's type rules to the wrapped share intent: a missing type counts only
	 * with INSTANT_SHARE, and then as empty, which is not an image. doAfterResume keeps the
	 * keyboard hidden for image shares.
	 */
	private boolean isImageShareMode() {
		if (isShareMode())
		{
			Intent intent = getShareIntent();
			String type = intent.getType();
			if (null == type || "" == type)
			{
				if (intent.getBooleanExtra("INSTANT_SHARE", false))
					type = "";
				else
					return false;

			}
			if (type.startsWith("image/"))
				return true;
		}
		return false;
	}

	/**
	 * For the phone memo action, points the intent at a new page in the book named by
	 * call_memo_name, creating that book when needed.
	 */
	private void isTelephoneMemo() {
		//check is "Call memo" feature
		String action = getIntent().getAction();
		if ( "com.teltario.supernote.PHONE_MEMO_ACTION".equals(action))
		{
			String bookName = getResources().getString(R.string.call_memo_name);
			generateBookAndPage(bookName);
		}

	}

	/**
	 * Runs on each resume after the permission check. An ordinary resume only applies the baseline
	 * setting; the first load, a configuration change or crop, or paused automatic paging loads
	 * the page and clears its edited flags. Then the edit-text-only preference is enforced through
	 * mode 4, scrolling resumes, rotation unlocks unless a PDF or download task runs, auto save
	 * starts, and shape recognition and stylus-only states are restored.
	 */
	private void loadData() {
		boolean statusLoaded = false;

		boolean isConfChanged =  mIsConfig||mIsCropConfig||mIsChangeGraphicCropConfig;
		if ( !(MetaData.IS_AUTO_PAGING && MetaData.PAUSE_AUTO_PAGING)
			 && !isConfChanged
			 && !mFirstLoadData )
		{
			boolean isBaseline = mSharedPreference.getBoolean(getResources().getString(R.string.SharedPreferenceName_baseline), false);
			mEditorUiUtility.switchBaselineMode(isBaseline);
		}
		else {
			Log.v(MetaData.DEBUG_TAG,"isConfigChanged");
			setMenuItemBookmark();

			// wait until the page has finished saving
			while (MetaData.SavingPageIdList.contains(mPageId));

			if (mIsLoadingAsync)
			{
				// Load Page
				Log.v(MetaData.DEBUG_TAG, "load async");
				statusLoaded = mEditorUiUtility.loadPageAsync(mNotePage);
				mIsLoadingAsync = false;

			}
			else {
				Log.v(MetaData.DEBUG_TAG, "load sync");
				
					statusLoaded = mEditorUiUtility.loadPage(mNotePage,true);

			}

			if (!statusLoaded)
			{
				Log.v(MetaData.DEBUG_TAG, "load data failed!");
				fileFormatError();
			}
			mEditorUiUtility.cleanEdited();

			// A page coming back from a crop or attachment screen is marked modified so the next
			// save writes it.
			if (mIsResumeFromCropActivity) {
				mEditorUiUtility.getPageEditor().setDoodleModified();
				mIsResumeFromCropActivity = false;
			}

		}
		mFirstLoadData = false;
		MetaData.IS_LOAD = true;

		boolean isEditTextOn = mSharedPreference.getBoolean(getResources().getString(R.string.SharedPreferenceName_editTextOnly), false);
		int mToolbarInputState = mEditorUiUtility.getInputMode();
		// Mode 4 is read-only; the preference forces it on and, once turned off, returns to the
		// default mode.
		if (isEditTextOn && mToolbarInputState != 4) {
			mEditorUiUtility.setInputMode(4);
		} else if(!isEditTextOn && mToolbarInputState == 4){
			mEditorUiUtility.setInputMode(mEditorUiUtility.getDefaultInputMode());
		}


		mEditorUiUtility.reloadTimer();
		mEditorUiUtility.drawHint((RectF) getIntent().getParcelableExtra("memo.info"));
		if (MetaData.IS_GA_ON){
			// Time in keyboard, scribble and doodle modes is counted from here.
			if(mToolbarInputState == 0 || mToolbarInputState == 1 || mToolbarInputState == 2) {
			    mRecordTime = new Date().getTime();
			}
		}

		// When statusLoaded is still false, either after the ordinary-resume path or a failed
		// load, the page is loaded again here.
		if(isEditTextOn) {
			mEditorUiUtility.getPageEditorManager().setNoteEditTextEnable(false);
			if(!statusLoaded) {
				if (mIsLoadingAsync)
				{
					// Load Page
					Log.v(MetaData.DEBUG_TAG, "load async");
					statusLoaded = mEditorUiUtility.loadPageAsync(mNotePage);
					mIsLoadingAsync = false;

				}
				else {
					Log.v(MetaData.DEBUG_TAG, "load sync");
					statusLoaded = mEditorUiUtility.loadPage(mNotePage,true);

				}
				if (!statusLoaded)
				{
					Log.v(MetaData.DEBUG_TAG, "load data failed!");
					fileFormatError();
				}
				mEditorUiUtility.cleanEdited();
				if (mIsResumeFromCropActivity) {
					mEditorUiUtility.getPageEditor().setDoodleModified();
					mIsResumeFromCropActivity = false;
				}
			}
		}

		mEditorUiUtility.resumeScrollChange();
		// Rotation stays locked while a PDF read, download or import is still running.
		if (mIsReadPdfTaskRunning || mIsDownloadTaskRunning || mIsImportPdfTaskRunning) {
			//no op
		}
		else {
			PickerUtility.unlockRotation(this);
		}
		// for auto saving
		mAutoSaveTimer.start();
		mIsAutoSaveNeeded = true;
		
		setAutoRecognizerShapeState(true);
		setStylusInputOnly(mSharedPreference.getBoolean("stylusonlystatus", false));
	}

	/**
	 * Loads meeting or travel data for template types 1 and 2, then clears the note text undo
	 * stack so loading cannot be undone.
	 */
	final void loadTemplateData() {
		PageEditor pageEditor = mEditorUiUtility.getPageEditor();
		if (pageEditor.getTemplateType() == 1) {
			pageEditor.getTemplateUtility().loadMeetingData();
		} else if (pageEditor.getTemplateType() == 2) {
			pageEditor.getTemplateUtility().loadTravelData();
		}
		pageEditor.getNoteEditText().clearUndoRedoStack();
	}

	/**
	 * Shows one bottom bar after hiding the others, inflating its stub on first use with the
	 * bottom click and touch listeners. It refreshes page numbers, hides or resizes the mask for
	 * book type 2, adds hover hints when air view is on, and hides the insert button in read-only
	 * mode. The parameter shadows the field, so callers store the returned view.
	 */
	private View prepareButtomButton(View mCurrentPopupParentView, int resId, int[] ids) {
		setBottomButtonGone();
		if (mCurrentPopupParentView == null)
			mCurrentPopupParentView = prepareViewStub(resId, ids, mBottomFuncClickListener, null, mBottomFuncTouchListener, -1);

		// 這裡找pagenumbertext
		mCurrentPageNumberTextView = (TextView) mCurrentPopupParentView.findViewById(R.id.pageeditor_page_number_current);
		mTotalPageNumberTextView = (TextView) mCurrentPopupParentView.findViewById(R.id.pageeditor_page_number_total);

		mBottomMackView = mCurrentPopupParentView.findViewById(R.id.pageeditor_bottom_toggle_mack);

		// 設定pagenumber

		if (mNoteBook != null) {
			// Page indexes are zero-based, so index 2 shows as 3.
			if (mCurrentPageNumberTextView != null)
				mCurrentPageNumberTextView.setText(mNoteBook.getPageIndex(mPageId) + 1 + "");
			if (mTotalPageNumberTextView != null)
				mTotalPageNumberTextView.setText(mNoteBook.getPageCount() + "");

			/***
			 * If the note book type is 2 (landscape), hide the mask view
			 * (device in portrait) or set its width (device in landscape)
			 ***/
			int width = getResources().getInteger(R.integer.boundry_width);
			if (mBottomMackView != null) {
				
				// Book type 2 on a pad: portrait hides the mask and landscape sets it to the
				// boundry_width resource. Phones only resize it in landscape.
				if ((deviceType > 100) && mNoteBook.getBookType() == 2) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						mBottomMackView.setVisibility(View.GONE);
					} else {
						mBottomMackView.getLayoutParams().width = width;
					}
				}
				if ((deviceType < 100) && mNoteBook.getBookType() == 2) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						mBottomMackView.getLayoutParams().width = width;
					}

				}
				if (mNoteBook.getBookColor() == -1617) {
					mBottomMackView.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewstub_bottom_toggle_edge_black));
				}
			}
		}

		if (MethodUtils.isEnableAirview(getApplicationContext())) {
			for (int id : ids) {
				View target = mCurrentPopupParentView.findViewById(id);
				if (target != null) {
					AirViewHelper.setAirViewFlag(target, 10001);

					target.setOnTouchListener(mAirTextViewTool);

					target.setOnHoverListener(mAirTextViewTool);
				}
			}
		}
		// setBottomButtonGone has just moved the scroll bar for hidden bars, so showing this bar
		// restores the margin.
		mCurrentPopupParentView.setVisibility(View.VISIBLE);
		setScrollBarBottom(false);
		// 這裡不需要popupwindow

		mInsertView = mCurrentPopupParentView.findViewById(R.id.pageeditor_bottom_toggle_generator);
		if (MetaData.READ_ONLY_MODE) {
			mInsertView.setVisibility(View.INVISIBLE);
		} else {
			mInsertView.setVisibility(View.VISIBLE);
		}

		return mCurrentPopupParentView;
	}

	/**
	 * Hides the other top tool bars, keeping the one named by state, and inflates this one on
	 * first use with the tool bar click listener. Long clicks are wired only on phones, and state
	 * also marks that button selected during inflation. The parameter shadows the field, so
	 * callers store the result.
	 */
	final View prepareFuncButtons(View mCurrentPopupParentView, int resId, int[] ids, int state) {
		setfuncBarViewGone(state);
		if (mCurrentPopupParentView == null)
			mCurrentPopupParentView = prepareViewStub(resId, ids, mFuncBarClickListener, deviceType > 100 ? null : mFuncIconLongClickListener, null, state);
		if (mCurrentPopupParentView != null) {
			if (MethodUtils.isEnableAirview(getApplicationContext())) {
				for (int id : ids) {
					View target = mCurrentPopupParentView.findViewById(id);
					if (target != null) {
						AirViewHelper.setAirViewFlag(target, 10001);
						target.setOnTouchListener(mAirTextViewTool);
						target.setOnHoverListener(mAirTextViewTool);
					}
				}
			}

			mCurrentPopupParentView.setVisibility(View.VISIBLE);

		}
		return mCurrentPopupParentView;
	}

	/**
	 * Opens the brush popup under v and fills it from the current tool: twelve default swatches,
	 * the custom swatch once one is set, add-brush button, palette listener, width seek bar and
	 * label, tool icon and name, alpha bar and preview. preparePopupWindowImageView builds the
	 * window only once; this filling runs on every open.
	 */
	final void openPenColorPopupWindow(View v)
	{
		mDoodleBrushPopupWindow = preparePopupWindowImageView(v, mDoodleBrushPopupWindow, R.layout.doodlebrush_popup, mEditorIdList.allOptionIds, mDoodleUnityClickListener);
		Button mPaintColorButton = (Button) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_color_button);
		mPaintColorButton.setOnClickListener(new BrushPopupToggleListener(this, mPaintColorButton));
		((ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_color0)).setBackgroundColor(mDefaultColorCodes[0]);
		((ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_color1)).setBackgroundColor(mDefaultColorCodes[1]);
		((ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_color2)).setBackgroundColor(mDefaultColorCodes[2]);
		((ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_color3)).setBackgroundColor(mDefaultColorCodes[3]);
		((ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_color4)).setBackgroundColor(mDefaultColorCodes[4]);
		((ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_color5)).setBackgroundColor(mDefaultColorCodes[5]);
		((ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_color6)).setBackgroundColor(mDefaultColorCodes[6]);
		((ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_color7)).setBackgroundColor(mDefaultColorCodes[7]);
		((ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_color8)).setBackgroundColor(mDefaultColorCodes[8]);
		((ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_color9)).setBackgroundColor(mDefaultColorCodes[9]);
		((ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_color10)).setBackgroundColor(mDefaultColorCodes[10]);
		//New color view
		View customViewColor0=(View) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_color11);
		if (customViewColor0!=null){
			((ImageView) customViewColor0).setBackgroundColor(mDefaultColorCodes[11]);
		}				
		
		if (mIsCustomColorSet) {
			((ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_custom_color)).setBackgroundColor(mCustomColor);
		}
		mPenPreview = (ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_preview);

		// Brush Panel
		ImageButton addbtn = (ImageButton) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_panel_save_brush_list);
		// With a full brush collection the add button is hidden but still gets its listener.
		if (mBrushCollection.isFull()) {
			addbtn.setVisibility(View.INVISIBLE);
		}
		addbtn.setOnClickListener(new AddBrushClickListener(this, addbtn));
		//Custom Color Toggle
		ImageView toggle = (ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_custom_color_toggle);
		toggle.setOnClickListener(new CustomColorClickListener(this));
		ColorPickerViewCustom customView = (ColorPickerViewCustom) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_custom_color_picker);
		customView.setColorListener(new DoodleColorChangeListener(this, customView));
		SeekBar brushSize = (SeekBar) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_decrease_brush_width);
		// Width as a percentage of the tool's size, as in UpdatePopupByCurBrush.
		brushSize.setProgress((int) (attrs.get(mCurAttrIndex).scale / attrs.get(mCurAttrIndex).size * 100.0F));
		TextView brushScale = (TextView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_panel_width_text);
		brushScale.setText(String.format(getResources().getString(R.string.doodle_brush_width), (int) (attrs.get(mCurAttrIndex).scale)));

		ImageButton doodleToolsIcon = (ImageButton) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_change_tool);
		TextView doodleToolText = (TextView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_panel_brush_text);
		// Tool icon and name for each drawing tool code; codes without an entry keep the layout's
		// defaults.
		switch (mDoodleToolCode) {
		case 0:
			doodleToolsIcon.setImageResource(2130837726);
			doodleToolText.setText(2131427882);
			break;
		case 3:
			doodleToolsIcon.setImageResource(2130837729);
			doodleToolText.setText(2131427886);
			break;
		case 12:
			doodleToolsIcon.setImageResource(2130837725);
			doodleToolText.setText(2131427883);
			break;
		case 13:
			doodleToolsIcon.setImageResource(2130837724);
			doodleToolText.setText(2131427881);
			break;
		case 15:
			doodleToolsIcon.setImageResource(2130837727);
			doodleToolText.setText(2131427884);
			break;
		case 16:
			doodleToolsIcon.setImageResource(2130837728);
			doodleToolText.setText(2131427885);
			break;
		default:
			break;
		}
		doodleToolsIcon.setOnClickListener(new ToolbarToggleListener(this));
		mDoodleBrushPopupWindow.getContentView().findViewById(R.id.btnCurrentDoodlePenColor).setOnClickListener(new BrushPopupCloseClickListener(this));
		
		ImageButton mPenPanelCloseButton = (ImageButton) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_panel_close);
		mPenPanelCloseButton.setOnClickListener(new PanelToggleListener(this));
		brushSize.setOnSeekBarChangeListener(new StrokeWidthSeekListener(this));

		SeekBar_Alpha = (SeekBar) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.bg_Alpha_bar);
		Alpha_Text = (TextView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.bg_Alpha_text);
        // Alpha on the 0 to 255 scale shown as a percentage: 95 gives round(37.25) = 37%.
        int alpha = Math.round((float) mDoodleToolAlpha / 255f * 100f);
        SeekBar_Alpha.setProgress(alpha);
        TextView background_seekbar_item_percent = (TextView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.background_seekbar_item_alpha);
        background_seekbar_item_percent.setText(alpha+"%");
        Drawable drawable = BitmapUtility.getTintedDrawable(this, com.teltario.supernote.R.drawable.bg_paper_alpha, mEditorUiUtility.getDoodlePaint().getColor());
        SeekBar_Alpha.setBackgroundDrawable(drawable);
        SeekBar_Alpha.setOnSeekBarChangeListener(new AlphaSeekListener(this));
        
        // Only tool code 15 can change alpha; for other tools the bar and label are dimmed and the
        // bar reset.
        if (mDoodleToolCode != 15) {
			setSeekBarAlphaEnable(false);
			setAlphaTextEnable(false);
		}
        
		if (mPenPreview != null) {
			DrawPreview(mPenPreview);
		}
	}

	/**
	 * Builds the share dialog, stores it in the static mShareToDialog and marks it shown, so a
	 * recreated instance rebuilds it. Preview sizes are listed through setShareImageSize.
	 */
	final void openShareToDialog()
	{
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View listViewLayout = inflater.inflate(R.layout.doodle_share_to_dialog, null, false);
		mShareBitmapOriginalWidth = isPhoneScreen() ? (int) getResources().getDimension(R.dimen.share_dialog_thumb_nail_werldwide_size)
				: (int) getResources().getDimension(R.dimen.share_dialog_thumb_nail_size);
		mShareBitmapOriginalHeight = isPhoneScreen() ? (int) getResources().getDimension(R.dimen.share_dialog_thumb_nail_werldhigh_size)
				: (int) getResources().getDimension(R.dimen.share_dialog_thumb_nail_high_size);

		mSpinner_preview_size = (Spinner) listViewLayout.findViewById(R.id.share_dialog_spinner_preview_size);
		mShareCheckBoxHideGrid = (CheckBox) listViewLayout.findViewById(R.id.share_dialog_hide_grid);
		mShareCheckBoxHideGrid.setChecked(mIsChecked_hidegrid);
		mShareCheckBoxHideGrid.setOnCheckedChangeListener(mOnShareHideGridCheckedChange);

		setShareImageSize();

		// The text-only option appears when the page has text objects, or when a rebuild follows a
		// dialog that already showed it.
		if (mEditorUiUtility.isEditTexthaveObjects() || (mIsRecreateDialog && mIsCheckboxShow)) { 
			mIsCheckboxShow=true;
			LinearLayout mShareOnlyText = (LinearLayout) listViewLayout.findViewById(R.id.share_dialog_text_only_layout);
            if(null!=mShareOnlyText){
            	mShareOnlyText.setVisibility(View.VISIBLE);
            }

			mTextInfoScrollView = (ScrollView) listViewLayout.findViewById(R.id.share_dialog_scroll_view);
			mTextInfo = (TextView) listViewLayout.findViewById(R.id.share_dialog_text_list);

			mShareCheckBoxTextOnly = (CheckBox) listViewLayout.findViewById(R.id.share_dialog_text_only);
			mShareCheckBoxTextOnly.setOnCheckedChangeListener(mOnShareDataCheckedChange);
			mShareCheckBoxTextOnly.setChecked(mIsChecked_onlytext);
			

		} else {
			mIsCheckboxShow=false;
			mShareCheckBoxTextOnly = null;
		}
		
		b.setPositiveButton(R.string.ok, null);
		b.setNegativeButton(android.R.string.cancel, null);

		b.setView(listViewLayout);
		b.setTitle(getResources().getString(R.string.share_to));

		mShareToDialog = b.create();
		mShareToDialog.setOnDismissListener(null);
		mShareToDialog.setOnDismissListener(new ShareDialogDismissListener(this));

		mShareToDialog.show();

		// Listeners go on the buttons after show, replacing the builder's null handlers, so a
		// click runs the share listeners instead of the dialog's automatic dismiss.
		mShareToDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(mOnShareOKButtonClick);
		mShareToDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(mOnShareCancelButtonClick);

		mIsShareDialogShow = true;
	}

	/**
	 * Shows the dialog for choosing PDF pages from microBmpList, locking rotation while it is
	 * open. With init every page starts unchecked; without it the restored pdfCheckList is kept.
	 * The title shows the select text followed by checked over total, such as " 2/5".
	 */
	final void prepareImportPdf(String readPdfPath, boolean init){
		PickerUtility.lockRotation(this);
		this.mReadpdfPath = readPdfPath;
		selectPdfDialog = new Dialog(EditorActivity.this);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.select_pdf_photo_card, null);
		selectPdfDialog.setContentView(root);
		selectPdfDialog.setCanceledOnTouchOutside(false);
		selectPdfDialog.setCancelable(false);
		
		GridView mGridImageList;
		mGridImageList = (GridView) root.findViewById(R.id.select_pdf_grid);
		int column = getResources().getInteger(R.integer.select_pdf_card_column);
		mGridImageList.setNumColumns(column);
		
		final TextView title_count = (TextView) root.findViewById(R.id.select_pdf_title_count);
		final CheckBox title_check = (CheckBox) root.findViewById(R.id.select_pdf_title_check);
		final String title_select = getResources().getString(R.string.menu_title_select_print);
		title_check.setOnCheckedChangeListener(new PdfCheckAllListener(this, title_count, title_select));		
		if (init) {
			pdfCheckList = new ArrayList<Boolean>();
			for (int i=0; i < microBmpList.size(); i++) {
				pdfCheckList.add(false);
			}
		}
		int checking = 0;
		for (Boolean check : pdfCheckList) {
			checking = check ? (checking+1) : checking;
		}
		title_count.setText(title_select + " " + checking + "/" + pdfCheckList.size());
		
		// keep the check-all listener from reacting to this programmatic change
		mPdfAutoCheck = true;
		// The check-all box is ticked only when every page is checked; with zero pages 0 equals 0,
		// so it is ticked.
		if (checking == pdfCheckList.size()) {
			title_check.setChecked(true);
		} else {
			title_check.setChecked(false);
		}
		mPdfAutoCheck = false;
		
		selectPdfDialog.setTitle(getResources().getString(R.string.menu_title_select_pdf));
		
		mSelectPdfAdapter = new PdfPageAdapter(this);
		mGridImageList.setAdapter(mSelectPdfAdapter);
		mGridImageList.setOnItemClickListener(new PdfItemClickListener(this, title_count, title_select, title_check));
	
		Resources resources   = getResources();
		Window window = selectPdfDialog.getWindow();
		float nGridViewPaddingLeftAndRight = resources.getDimension(R.dimen.pdf_select_gridview_padding);
		
		// Dialog width is columns × (card width + 0.5) plus spacing between columns plus side
		// padding. 3 columns of 200 px with 10 px spacing and 40 px padding give (int)(601.5 + 20)
		// = 621, then 661.
		double itemPaddingInGridView = (column - 1) * resources.getDimension(R.dimen.pdf_select_gridview_horizontal_padding);
		
		int itemSize = (int)(column * (resources.getDimension(R.dimen.select_card_view_width) + 0.5) + itemPaddingInGridView);
	
		int widthSize  = (int) (itemSize + nGridViewPaddingLeftAndRight);
		window.setLayout(widthSize, WindowManager.LayoutParams.WRAP_CONTENT);
		
		Button cancelButton = (Button)root.findViewById(R.id.select_pdf_cancel);
		cancelButton.setOnClickListener(new CancelSelectPdfClickListener(this));
		
		Button doneButton = (Button)root.findViewById(R.id.select_pdf_done);
		doneButton.setOnClickListener(new ConfirmSelectPdfClickListener(this));
	
		// When a read task is running, its progress display is dismissed as this dialog takes
		// over.
		if(!(mIsReadPdfTaskRunning) || mReadPdfTask == null){
		} else {
			mReadPdfTask.dismissProgress();
		}		
		selectPdfDialog.show();	
	}

	/**
	 * Wires the edit popup buttons. With a selection, copy, cut and delete always show and paste
	 * only when the clipboard holds a clip. At a cursor, delete shows only for non-empty text and
	 * paste only with a clip; if neither shows, the content view is hidden, and the divider
	 * appears only when both do.
	 */
	private void preparePopupMenuButton(NoteEditText textView, boolean isSelection) {
		if(isSelection) {
			Button copy_button  = (Button)currentPopView.findViewById(R.id.editor_pop_copy);
			Button cut_button   = (Button)currentPopView.findViewById(R.id.editor_pop_cut);
			Button paste_button = (Button)currentPopView.findViewById(R.id.editor_pop_paste);
			Button del_button   = (Button)currentPopView.findViewById(R.id.editor_pop_delete);
			copy_button.setOnClickListener(mEditorPopButtonListener);
			cut_button.setOnClickListener(mEditorPopButtonListener);
			paste_button.setOnClickListener(mEditorPopButtonListener);
			del_button.setOnClickListener(mEditorPopButtonListener);
			TextView divider_two = (TextView)currentPopView.findViewById(R.id.divider_one);
			ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			if(clipboard.hasPrimaryClip()) {
				divider_two.setVisibility(View.VISIBLE);
				paste_button.setVisibility(View.VISIBLE);
			} else {
				divider_two.setVisibility(View.GONE);
				paste_button.setVisibility(View.GONE);
			}
		} else {
			Button paste_button = (Button)currentPopView.findViewById(R.id.editor_pop_paste);
			paste_button.setOnClickListener(mEditorPopButtonListener);
			currentPopView.findViewById(R.id.btn_edit_select_all).setOnClickListener(mEditorPopButtonListener);
			Button del_button   = (Button)currentPopView.findViewById(R.id.editor_pop_delete_text);
			TextView divider_one = (TextView)currentPopView.findViewById(R.id.divider_one);
			if(textView.getText().length() > 0) {
				del_button.setVisibility(View.VISIBLE);
				del_button.setOnClickListener(mEditorPopButtonListener);
			} else {
				del_button.setVisibility(View.GONE);
			}
			ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			if(clipboard.hasPrimaryClip()) {
				paste_button.setVisibility(View.VISIBLE);
			} else {
				paste_button.setVisibility(View.GONE);
			}
			if((del_button.getVisibility() == View.GONE) && (paste_button.getVisibility() == View.GONE)) {
				currentPopView.setVisibility(View.GONE);
			} else {
				currentPopView.setVisibility(View.VISIBLE);
				if((del_button.getVisibility() == View.VISIBLE) &&(paste_button.getVisibility() == View.VISIBLE)) {
					divider_one.setVisibility(View.VISIBLE);
				} else {
					divider_one.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Shows a popup under currentParentButton, building it only when popWindow is null, and
	 * returns it for the caller to keep. On build each listed sub view gets the click listener and
	 * joins the color, bold, mode, eraser or redo lists by id, so those lists grow only on that
	 * first build. Background, focus and x, y offsets depend on the layout, and the keyboard is
	 * hidden after showing.
	 */
	final PopupWindow preparePopupWindowImageView(
			View currentParentButton,
			PopupWindow popWindow,
			int popupLayoutId,
			int[] subViewMaps,
			View.OnClickListener onClickListener
			){
		if(currentParentButton != null){
			mCurrentPopupParentView = currentParentButton;
			currentParentButton.setSelected(true);
		}

		if(popWindow == null){
			LayoutInflater layoutInflater
			= (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View root = layoutInflater.inflate(popupLayoutId, null,false);
			popWindow = new PopupWindow(root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);

			for(int id : subViewMaps){
				View subView = root.findViewById(id);
				if(subView == null){
					Log.e("EditorActivity", "subView not found! id = 0x" + Integer.toHexString(id));
				}
				if(id == R.id.button_redo){
					setViewAndAddViewToList(subView, mNoteRedoButtons, mEditorUiUtility.canNoteRedo());
				}
				// when popup window is prepared, it need to check the content set
				if ((id == R.id.color_black) ||  (id == R.id.color_blue) ||  (id == R.id.color_red) ||  (id == R.id.color_green)) {
					mPopupColors.add(subView);
				}
				if ((id == R.id.bold_normal) ||  (id == R.id.bold_italic)) {
					mPopupBolds.add(subView);
				}
				// Mode toggles start with the one matching the handwriting mode selected: 0
				// segmentation, 2 scribble, 1 erase.
				if (id == R.id.toggle_btn_erase || id == R.id.toggle_btn_segmentation || id == R.id.toggle_btn_scribble) {
					mPopupMode.add(subView);
					final int mode = mEditorUiUtility.getHandwritingMode();
					if(id == R.id.toggle_btn_segmentation && mode == 0) {
						subView.setSelected(true);
					}
					if(id == R.id.toggle_btn_scribble && mode == 2) {
						subView.setSelected(true);
					}
					if(id == R.id.toggle_btn_erase && mode == 1) {
						subView.setSelected(true);
					}
				}
				if (id == R.id.button_erase_all_in_handwriting || id == R.id.button_erase_in_handwriting || id == R.id.button_erase_partially_in_handwriting) {
					mPopupEraser.add(subView);
				}
				
				if(subView != null){
					subView.setOnClickListener(onClickListener);
				}
			}
			if(popupLayoutId == R.layout.handwriting_choose_color_popupwindow && mEditorUiUtility != null) {
				setColorButton(mEditorUiUtility.getCurrentColor());
				setBoldButton(mEditorUiUtility.getTextStyle());
			}
			int bk = 0;
			if(popupLayoutId == R.layout.handwriting_choose_size_popupwindow){
				bk = R.drawable.handwriting_size_popup_bk;
			}else{
				bk = R.drawable.handwriting_popup_bk;
			}

			if(popupLayoutId == R.layout.alarm_repeat_popup && deviceType <= 100){
				bk = R.drawable.alarm_repeat_bk;
			}
			if(popupLayoutId == R.layout.handwriting_choose_color_popupwindow){
				bk = R.drawable.handwriting_popup_bk;				
			}

			// The alarm repeat popup stays unfocusable; every other popup takes focus.
			if(popupLayoutId != R.layout.alarm_repeat_popup){
				popWindow.setFocusable(true);
			}
			popWindow.setTouchable(true);
			popWindow.setOutsideTouchable(true);

			if(popupLayoutId == R.layout.text_edit_mode_popup){
				if(deviceType > 100){
					popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shadow));
				}else{
					popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.textedit_mode_bg));
				}		
			}else{
				popWindow.setBackgroundDrawable(getResources().getDrawable(bk));
			}
			popWindow.setTouchInterceptor(mOnPupupWindowOnTouch);
			popWindow.update();
			popWindow.setOnDismissListener(new ColorBoldPopupDismissListener(this));
		} else if (popupLayoutId == R.layout.handwriting_choose_color_popupwindow) {
			popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.handwriting_popup_bk));
		}
		int xoff = 0;
		int yoff = 0;

		if(popupLayoutId == R.layout.text_edit_mode_popup){
			xoff = getResources().getInteger(R.integer.note_edit_mode_popup_x_off);
			yoff = getResources().getInteger(R.integer.note_edit_mode_popup_y_off);
		}
		if(popupLayoutId == R.layout.handwriting_choose_color_popupwindow){
			final int currentEditorMode = mEditorUiUtility.getInputMode();
			if(currentEditorMode == 3){
				xoff = getResources().getInteger(R.integer.insert_popup_xoffset_doodle_mode);
				yoff = getResources().getInteger(R.integer.insert_popup_yoffset_doodle_mode);
			}else{
				xoff = getResources().getInteger(R.integer.handwriting_color_popup_xoff);
				yoff = getResources().getInteger(R.integer.handwriting_color_popup_yoff);
			}
		}
		if(popupLayoutId == R.layout.alarm_repeat_popup){
			xoff = getResources().getInteger(R.integer.record_repeat_popwindow_xoff);
			yoff = getResources().getInteger(R.integer.record_repeat_popwindow_yoff);
		}
		if(popupLayoutId == R.layout.handwriting_choose_size_popupwindow){
			xoff = getResources().getInteger(R.integer.handwriting_size_popup_xoff);
			yoff = getResources().getInteger(R.integer.handwriting_size_popup_yoff);
		}

		popWindow.showAsDropDown(currentParentButton, xoff, yoff);				
		mEditorUiUtility.hiddenSoftKeyboard();
		return popWindow;
	}

	/**
	 * Builds and shows a new insert menu on each call, with up to 12 entries of text and icon.
	 * Entries are dropped by clipboard support, pen device and focus; mInsertMenuIndex records
	 * where each kept entry lands, and the y offset is adjusted for rows that come and go.
	 */
	final void preparePopupWindowInsert(View currentParentButton){
		if(currentParentButton != null){
			currentParentButton.setSelected(true);
			mCurrentPopupParentView = currentParentButton;

			LayoutInflater layoutInflater
			= (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View root = layoutInflater.inflate(R.layout.insert_popuwindow_layout, null, false);

			String[] insertData = getResources().getStringArray(R.array.insert_entries);
			int[] insertIconsArray = {
					2130837637, 2130837638, 2130837642, 2130837636,
					2130837633, 2130837706, 2130837646, 2130837643,
					2130837644, 2130837635, 2130837641, 2130837640
			};

			// A shorter array lacks the text file entry, which is inserted at position 4.
			if (insertData.length < 12) {
				ArrayList<String> arr = new ArrayList<String>(12);
				for (int i = 0, iDataLen = insertData.length; i < iDataLen; i++) {
					arr.add(insertData[i]);
				}
				arr.add(4, getResources().getString(R.string.menu_string_title_pick_text_file));
				insertData = arr.toArray(insertData);
			}
			
			List<Map<String, Object>> insertList = new ArrayList<Map<String, Object>>();
			int index = 0;
			for(int i = 0; i < 12; i++){
				// Without multi-clipboard support entry 9 is hidden, and entry 3 as well on
				// non-pen devices; when focus is in a template title, content or below-note frame,
				// entries 4, 5 and 6 are hidden regardless.
				if((!MetaData.HasMultiClipboardSupport)&&(
							(i == 3&&!MethodUtils.isPenDevice(getApplicationContext())) 
							|| i == 9)
							|| ((getCurrentFocus().getId() == R.id.root_frame_title
							|| getCurrentFocus().getId() == R.id.root_frame_content
							|| getCurrentFocus().getId() == R.id.frame_below_noteedit)&&
							(i == 4 || i == 5 || i == 6))){
						mInsertMenuIndex[i] = -1;
				}else {
					mInsertMenuIndex[i] = index;
					index++;
					Map<String, Object> insertItemMap;
					insertItemMap = new HashMap<String, Object>();
					insertItemMap.put("text", insertData[i]);
					insertItemMap.put("img", insertIconsArray[i]);
					insertList.add(insertItemMap);
				}
			}
			SimpleAdapter listItemAdapter = new SimpleAdapter(EditorActivity.this, insertList,
					R.layout.insert_popuwindow_list_item,
					new String[] {"text", "img"},
					new int[] {R.id.textview_insert_list_item, R.id.imageview_insert_list_item});

			ListView listView = (ListView) root.findViewById(R.id.insert_popuwindow_list);
			listView.setAdapter(listItemAdapter);
			listView.setItemsCanFocus(false);
			listView.setOnItemClickListener(mInsertListItemClickListener);
			
			mInsertPopupWindow = new PopupWindow(root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
			mInsertPopupWindow.setFocusable(true);
			mInsertPopupWindow.setOutsideTouchable(true);
			mInsertPopupWindow.setTouchable(true);
			mInsertPopupWindow.setTouchInterceptor(mOnPupupWindowOnTouch);
			mInsertPopupWindow.update();
			mInsertPopupWindow.setOnDismissListener(new PopupParentDeselectListener(this));

			mEditorUiUtility.hiddenSoftKeyboard();
			int xoff;
			int yoff;
			if (MetaData.HasMultiClipboardSupport) {
				xoff = (int) getResources().getDimension(R.dimen.defaule_xoff);
				// With multi-clipboard support the popup sits 11/9 as far down; 90 px becomes 110
				// px.
				yoff = (int) (getResources().getDimension(R.dimen.defaule_yoff) * 11.f / 9);
			} else {
				xoff = (int) getResources().getDimension(R.dimen.defaule_xoff);
				yoff = (int) getResources().getDimension(R.dimen.defaule_yoff);
			}

			// One row is measured so the popup can be shifted by whole rows.
			View listItem = listItemAdapter.getView(0, null, listView);  
			listItem.measure(0, 0);  
			int listItemLHeight = listItem.getMeasuredHeight();
			// In portrait, a shown entry 3 moves the popup up one row, and losing entries 4 to 6
			// to focus moves it down three rows.
			if (mInsertMenuIndex[3] != -1 && getResources().getConfiguration().orientation ==
					Configuration.ORIENTATION_PORTRAIT) {
					yoff = yoff - listItemLHeight;
			}
			
			if(getCurrentFocus().getId() == R.id.root_frame_title
				|| getCurrentFocus().getId() == R.id.root_frame_content
				|| getCurrentFocus().getId() == R.id.frame_below_noteedit){
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					yoff = yoff + 3 * listItemLHeight;
				}
			} 

			mInsertPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
			mInsertPopupWindow.showAsDropDown(currentParentButton, xoff, yoff);

		}
	}
	/**
	 * prepareViewStub
	 *		inflates the view stub and sets up each of its sub buttons
	 */
	private View prepareViewStub(int stubId, int[] subIds, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, View.OnTouchListener onTouchListener, int selectionViewId){
		// Every listed child is made unfocusable and given the three listeners, where a null
		// argument clears that listener, and is registered in the enable lists by id. A stub that
		// is not found, such as one already inflated and replaced, leads to a null return.
		ViewStub stub = (ViewStub)findViewById(stubId);
		View stubRoot = null;
		if(stub == null){
			Log.e("EditorActivity", "Cannot find view stub id = 0x" + Integer.toHexString(stubId));
		}else{
			stubRoot = stub.inflate();
			for(int id : subIds){
				View subView = stubRoot.findViewById(id);
				if(subView == null){
					Log.e("EditorActivity", "subView not found! id = 0x" + Integer.toHexString(id));
				}else{
					subView.setFocusable(false);
					subView.setOnClickListener(onClickListener);
					subView.setOnLongClickListener(onLongClickListener);
					subView.setOnTouchListener(onTouchListener);
					//check whether the subView is part of the selectionViews
					if(id == selectionViewId){
						subView.setSelected(true);
					}
					if(id == R.id.editorDoodleSelectionUngroupButton){
						setViewAndAddViewToList(subView, mUnGroupButtons, mEditorUiUtility.isGroupEnabled());
					}
					if(id == R.id.editorDoodleSelectionGroupButton){
						setViewAndAddViewToList(subView, mGroupButtons, mEditorUiUtility.isGroupEnabled());
					}
					if (stubId != R.id.editor_text_context_menu_stub && id == R.id.doodle_select_past) {
						setViewAndAddViewToList(subView, mDoodleSelectPastButtons, mEditorUiUtility.isDoodlePasteEnabled());
					}
					if(id == R.id.doodle_select_crop){
						setViewAndAddViewToList(subView, mDoodleSelectCropButtons, mEditorUiUtility.isDoodleCropEnabled());
					}
					if(id == R.id.doodle_select_text){
						setViewAndAddViewToList(subView, mDoodleSelectTextEditButtons, mEditorUiUtility.isDoodleTextEditEnabled());
					}
					// Without recognizer support the shape, sound and mWTToggleButton toggles are
					// disabled and hidden; with it, the two toggles take their remembered checked
					// states.
					if (!InkSearchHelper.isRecognizerSupported()) {
						if (id == R.id.button_recognizer_shape || id == R.id.button_editor_sound || id == 2131820750) {
							subView.setEnabled(false);
							subView.setVisibility(View.GONE);
						}
					}else{
						if(id == 2131820750){
							mWTToggleButton = (ToggleButton) subView;
							if(isLastWTToggleButtonChecked){
								mWTToggleButton.setChecked(true);
								mWTToggleButton.setSelected(true);
								mEditorUiUtility.setWiseTtsEnabled(Boolean.valueOf(mWTToggleButton.isChecked()));
							}
						}
						if(id == R.id.button_recognizer_shape){
							mRecognizerShapeButton = (ToggleButton) subView;
							if(isLastRecognizerShapeButtonChecked){
								mRecognizerShapeButton.setChecked(true);
								mRecognizerShapeButton.setSelected(true);
								setAutoRecognizerShapeState(true);
							}
						}
					}
					if(id == R.id.color_color){
						mColorButtons.add (subView);
						mBoldButtons.add(subView);
						setColorButton(mEditorUiUtility.getCurrentColor());
						setBoldButton(mEditorUiUtility.getTextStyle());
					}
					// Undo and redo buttons go to the doodle lists in the doodle menu stub, to the
					// box lists in the undo-redo box or text edit box stubs, and to the note lists
					// anywhere else.
					if(id == R.id.editorDoodleMode_doodleUndoBtn && stubId == R.id.doodle_function_menu){
						setViewAndAddViewToList(subView, mDoodleUndoButtons, mEditorUiUtility.canDoodleUndo());
					}else if(id == R.id.button_undo 
							&& (stubId == R.id.editor_undo_redo_menu_box
									|| stubId == R.id.text_edit_function_menu_box)){
						setViewAndAddViewToList(subView, mBoxUndoButtons, mEditorUiUtility.canBoxUndo());
					}else if(id == R.id.button_undo){
						setViewAndAddViewToList(subView, mNoteUndoButtons, mEditorUiUtility.canNoteUndo());
					}

					if(id == R.id.editorDoodleMode_doodleRedoBtn && stubId == R.id.doodle_function_menu){
						setViewAndAddViewToList(subView, mDoodleRedoButtons, mEditorUiUtility.canDoodleRedo());
					}else if(id == R.id.button_redo 
							&& (stubId == R.id.editor_undo_redo_menu_box
									|| stubId == R.id.text_edit_function_menu_box)){
						setViewAndAddViewToList(subView, mBoxRedoButtons, mEditorUiUtility.canBoxRedo());
					}else if(id == R.id.button_redo){
						setViewAndAddViewToList(subView, mNoteRedoButtons, mEditorUiUtility.canNoteRedo());
					}

					//set the initial ui
					if(id == R.id.editorDoodleInputDoodleBtn){
						// The doodle button icon is built from the current color: the custom
						// palette color when one is set, otherwise the default color by index.
						if(mIsPalette && mIsCustomColorSet){
							mEditorUiUtility.changeColor(mCustomColor);
						}else{
							mEditorUiUtility.changeColor(mDefaultColorCodes[mSelectedColorIndex]);
						}
						Button currentDoodle = (Button)subView;
						currentDoodle.setCompoundDrawablesWithIntrinsicBounds(null, drawCurrentBrushThickness(drawCurrentBrushType()), null, null);
					}

					if(id == R.id.editorDoodleInputDoodleBtn || id == R.id.editorDoodleMode_doodleEraseBtn){
						mDoodleFuncButtons.add(subView);
						if(id == R.id.editorDoodleInputDoodleBtn){
							mCurrentDoodleBrushButton = (Button)subView;
						}
					}

					if(id == R.id.editorDoodleMode_doodleEraseBtn){
						Drawable drawable = getResources().getDrawable(drawCurrentEraserIcon());
						Button eraseButton = (Button)subView;
						eraseButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
						mCurrentDoodleEraserButton = eraseButton;
					}

					if(id == R.id.colorpicker_done_button || id == R.id.editor_modebar_drawBtn){
						mColorPickerDoneButton = (Button)subView;
					}
				}
			}
		}
		return stubRoot;
	}

  /**
   * Adds the time since mRecordTime to the current mode's total and starts a new interval. A zero
   * mRecordTime, as left by onPause, adds nothing. 30000 ms in mode 1 adds 30 s to mScribbleTime;
   * modes other than 0, 1 and 2 add nothing.
   */
  final void recordInputMethodTime() {
        int currentInputMode = mEditorUiUtility.getInputMode();
        if(mRecordTime>0) {
            long consumedTime = ((new Date()).getTime() - mRecordTime);
            if(currentInputMode == 1) {
            	mScribbleTime+=consumedTime;
		   } else if (currentInputMode == 0) {
            	mKeyboardTime+=consumedTime;
           } else if(currentInputMode == 2) {
            	mDoodleTime+=consumedTime;            	
           } 
        }
        mRecordTime = new Date().getTime();
	}

	/**
	 * Sends the page to the read-later helper: a PNG screenshot, the book title, task type 2 and
	 * the current time, with an intent that reopens this book and page through
	 * NoteBookPickerActivity. The previous static share bitmap is recycled first, and any failure
	 * is only logged.
	 */
	final void readItLater() {
	        try {
	            if (mShareBitmap != null) {
	                mShareBitmap.recycle();
	                mShareBitmap = null;
	            }
	            // Get need data
	            mShareBitmap = mEditorUiUtility.getScreenShotNotForPdf((isPhoneScreen()?(int) getResources().getDimension(R.dimen.read_it_later_width) :(int) getResources().getDimension(R.dimen.preset_tbn_width)), (isPhoneScreen()?(int) getResources().getDimension(R.dimen.read_it_later_height) :(int) getResources().getDimension(R.dimen.preset_tbn_height)),
	                    false,false,0.5F);
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            mShareBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
	            View rootView = ReadLaterHelper.getRootView(this);

	            // Make extras
	            Bundle extras = new Bundle();
	            extras.putString("extra_later_title", mNoteBook.getTitle());
	            extras.putInt("extra_later_task_type", 2);
	            extras.putLong("extra_later_time", System.currentTimeMillis());
	            extras.putBoolean("extra_boolean_issaveimage", false);
	            extras.putByteArray("extra_later_image", bos.toByteArray());

	            // Make intent
	            Intent intent = new Intent(this, NoteBookPickerActivity.class);
	            intent.setAction("com.teltario.supernote.ACTION_READ_LATER");
	            intent.putExtra("BookId", mBookId);
	            intent.putExtra("PageId", mPageId);
	            ReadLaterHelper.readLater( 
	                    this,
	                    rootView,
	                    extras,
	                    null,
	                    intent);
	        } catch ( Exception e ) {
	            e.printStackTrace();
	        }
	    }

	final void releaseSnapBitmapMemory() {
	    if (mSnapbitmap != null && !mSnapbitmap.isRecycled()) {
	        mSnapbitmap.recycle();
	        mSnapbitmap = null;
	    }
	}
	
	private void releaseWakeLock() {
		
		// The lock is released only when it is held, and the reference is cleared in any case. The
		// countdown is cancelled in any case.
		if (mWakeLock != null && mWakeLock.isHeld()) {
		    Log.d("EditorActivity", "[releaseWakeLock]");			
		    mWakeLock.release();
		    }
		mWakeLock = null;
		
		if (mCountdownCounter != null) {
		    mCountdownCounter.cancel();
		    mCountdownCounter = null;
		}
	
	}
	
	/**
	 * Loads a page without forcing the reload.
	 */
	final void reloadPage(long pageId, boolean checkModify) {
	    reloadPage(pageId, checkModify, false);
	}
	
	/**
	 * Switches to pageId, saving the current page first when checkModify is set. The id goes into
	 * the intent so a recreated instance opens the same page, and MetaData.CurrentEditPageId
	 * follows it. A page missing from the book finishes the activity; a load failure shows the
	 * format dialog.
	 */
	private void reloadPage(long pageId, boolean checkModify, boolean reloadForce) {
	
		if ( checkModify && mNotePage != null ) {
		    savePage();
		}
		
		mPageId = pageId;
		this.getIntent().putExtra("PageId", mPageId);
		mNotePage = mNoteBook.getPage(mPageId);
		MetaData.CurrentEditPageId = mPageId;
		
	    // Refresh the title date for template type 3 after reloading the page
	    if (mEditorUiUtility.getPageEditor().getTemplateType() == 3) {
	        // Template type 3 shows the page's modified time in its title, formatted with the
	        // system date format.
	        TextView mMeetingfTitle = (TextView) findViewById(R.id.meetingTitle);
	        if (mMeetingfTitle != null && mNotePage != null) {        
	            Date d = new Date();
	            d.setTime(mNotePage.getModifiedTime());
	            mMeetingfTitle.setText(DateFormat.getDateFormat(mEditorUiUtility.getContext()).format(d));
	        }
	    }
		
		
	    if (mNotePage == null) {
	        finish();
	    }
	    else {
	    	if (mEditorUiUtility.loadPage(mNotePage, false, reloadForce) == false){
	    		fileFormatError();
                }
	        setMenuItemBookmark();
	    }

	}
	
	/**
	 * Reloads after a sync. If the page no longer loads, it falls back to getFirstValidPageId, or
	 * when that returns -2 to getNextValidPageId, finishing when that returns -1; the fallback
	 * loads with checkModify so the current page is saved first. When the page is not in the book
	 * nothing else happens.
	 */
	final void reloadPageBySync(long pageId) {
	    mNotePage = mNoteBook.getPage(pageId);
	    long newPageId;
	    if (mNotePage != null) {
	        if (mEditorUiUtility.loadPage(mNotePage, false) == false) {
	            newPageId = mNoteBook.getFirstValidPageId(pageId);
	            if(newPageId == -2L) {
	                if ((newPageId = mNoteBook.getNextValidPageId(pageId)) == -1L) {
	                    MetaData.CurrentEditPageId = -1L;
	                    this.finish();
	                }
	                else {
	                    reloadPage(newPageId, true);
	                }                
	            }
	            else {
	                reloadPage(newPageId, true);
	            }
	        }
	        else {
	            mPageId = pageId;
	            MetaData.CurrentEditPageId = mPageId;
	        }
	    }
	}
	
	private Drawable resIdToDrawable(int id) {
	    Bitmap picture;
	    picture=BitmapFactory.decodeResource(getResources(), id);
	    Drawable drawable=new BitmapDrawable(picture);   
	    return drawable;
	}	
	/**
	 * Writes the page thumbnail as PNG to thumb.info in the page folder and recycles the bitmap;
	 * exceptions are only logged.
	 */
	private void saveAPThumbnail(PageEditor editor) {
        try {
            final Bitmap bitmap = editor.getThumbnail(mNoteBook.getBookColor(), mNoteBook.getPaperType(), true);
            if (bitmap != null) {
               // page thumbnail file name is thumb.info
               final File file = new File(getFilePath(), "thumb.info");               
               if (file.exists() == false) {
                   file.createNewFile();
               }
               final FileOutputStream fos = new FileOutputStream(file);
               final BufferedOutputStream os = new BufferedOutputStream(fos);  
               bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
               bitmap.recycle();
               os.close();
               fos.close();
               
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Same as saveAPThumbnail for the hover preview, written to airview.info.
     */
    private void saveAirViewThumbnail(PageEditor editor) {
        try {
            final Bitmap bitmap = editor.getAirViewThumbnail(mNoteBook.getBookColor(), mNoteBook.getPaperType());
            if (bitmap != null) {
                // air view thumbnail file name is airview.info
                final File file = new File(getFilePath(), "airview.info");                
                if (file.exists() == false) {
                    file.createNewFile();
                }
                final FileOutputStream fos = new FileOutputStream(file);
                final BufferedOutputStream os = new BufferedOutputStream(fos);  
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                bitmap.recycle();
                os.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }         
  
    }
    
	/**
	 * Writes the cover thumbnail to thumb.info in the book directory. Color and paper come from
	 * mNoteBook while the folder comes from the argument; OnSavePage passes the page's book looked
	 * up by id.
	 */
	private void saveBookCoverThumb(NoteBook notebook,PageEditor editor){		
		try {
	            final Bitmap bitmap = editor.getThumbnail(mNoteBook.getBookColor(), mNoteBook.getPaperType(), false);
	            if (bitmap != null) {
               		final File file = new File(notebook.getBookDirectory(), "thumb.info");
               		if (file.exists() == false) {
                   		file.createNewFile();
               		}
               		FileOutputStream fos = new FileOutputStream(file);
               		BufferedOutputStream os = new BufferedOutputStream(fos);  
               		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
               		bitmap.recycle();
               		os.close();
               		fos.close();
	            }
		} catch (Exception e) {
	            e.printStackTrace();
		}  		
	}
	
	 private void saveTemplateData() {
	     PageEditor editor = mEditorUiUtility.getPageEditor();
	        if (editor.getTemplateType() == 1) {
	            editor.getTemplateUtility().saveMeetingData();
	        }
	        else if (editor.getTemplateType() == 2) {
	            editor.getTemplateUtility().saveTravelData();
	        }   
	 }
	 
	 /**
	  * Writes the page thumbnail, plus the widget and hover thumbnails when those features are on.
	  */
	 final void saveThumbnail(PageEditor editor) {
		 saveAPThumbnail(editor);
		 if (MetaData.IS_ENABLE_WIDGET_THUMBNAIL) {
		     saveWidgetThumbnail(editor);
		 }
		 if (MethodUtils.isEnableAirview(getApplicationContext())) {
             saveAirViewThumbnail(editor);
         }
	 }
	 
	 
	 // thumbnail for widget usage
    private void saveWidgetThumbnail(PageEditor editor) {

        try {
            final Bitmap bitmap = editor.getWidgetThumbnail(
                    mNoteBook.getBookColor(), mNoteBook.getPaperType(), true);
            if (bitmap != null) {
               // Note widget thumbnail file name is thumb_widget.info
               final File file = new File(getFilePath(), "thumb_widget.info");
               
               if (file.exists() == false) {
                   file.createNewFile();
               }
               
               final FileOutputStream fos = new FileOutputStream(file);
               
               final BufferedOutputStream os = new BufferedOutputStream(fos);  
               
              bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
              bitmap.recycle();
              os.close();
              fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }             
    
    }
    
	/**
	 * Refreshes the open brush popup: marks the current tool and the swatch getColorId names,
	 * tints the current color button and alpha bar, and writes a description of the color. Does
	 * nothing when the popup is closed.
	 */
	final void selectCurrentBrushOnPopup() {
        if(mDoodleBrushPopupWindow != null && mDoodleBrushPopupWindow.isShowing()){
            int[] temp = mEditorIdList.penOptionIds;
            for (int i: temp) {
                View view = mDoodleBrushPopupWindow.getContentView().findViewById(i);
                view.setSelected(false);
                if (view.getId() == getIdFrom(mDoodleToolCode)) {
                    view.setSelected(true);    
                }
            }
            
            int chosenColorId = getColorId();
            temp = mEditorIdList.pageOptionIds;
            for (int i: temp) {            
                View view1 = mDoodleBrushPopupWindow.getContentView().findViewById(i);
                if (view1 != null){
                    view1.setSelected(false);
                    ((ImageView)view1).setImageResource(R.drawable.ic_select);
                    if (view1.getId() == chosenColorId) {
                        view1.setSelected(true);  
                        ((ImageView)view1).setImageResource(R.drawable.ic_selected);   
                    }
                }          
            }
            
            ImageButton ib = (ImageButton) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.btnCurrentDoodlePenColor);		
            Drawable d = BitmapUtility.tintBitmapDrawable(this, R.drawable.currentcolor_selected, mEditorUiUtility.getDoodlePaint().getColor());	
            ib.setBackgroundDrawable(d);
            
            TextView tv = (TextView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.textViewPaletteColorDescription);
            tv.setText(ColorDescriber.describeColor(mEditorUiUtility.getDoodlePaint().getColor()));	    			
            
            // bg selected
            d = BitmapUtility.tintDrawable(this, R.drawable.thickness_bg, mEditorUiUtility.getDoodlePaint().getColor());    			
            SeekBar_Alpha.setBackgroundDrawable(d);
        }
	}
	
	final void selectCurrentEraserWidthOnPopup() {
		
	    if(mDoodleEraserPopupWindow != null && mDoodleEraserPopupWindow.isShowing()){
	        int [] temp = mEditorIdList.fontToolIds;
	        for(int i: temp){
	            View view = mDoodleEraserPopupWindow.getContentView().findViewById(i);
	            view.setSelected(false);
	            if(view.getId() == getEraserIdFrom(mEraserWidth)){
	                view.setSelected(true);
	            }
	        }	
	    }
	}
	
	 /**
	  * Enables the shape toggle only when the argument is true and the eraser is off; otherwise
	  * the toggle is dimmed and recognition is switched off in the page editor whatever its
	  * checked state. The checked state is remembered in both cases, so onPause saves the user's
	  * choice even while the toggle is disabled.
	  */
	 final void setAutoRecognizerShapeState(
	            Boolean changeHeadWriteToType) {
	        if (mRecognizerShapeButton != null) {
	            if (changeHeadWriteToType && !mIsEraserOn) {
	                mRecognizerShapeButton.setEnabled(true);
	                mRecognizerShapeButton.setAlpha(1.0f);
	                
	                mEditorUiUtility.getPageEditor().setIsAutoRecognizerShape(mRecognizerShapeButton.isChecked());
	            } else {
	                mEditorUiUtility.getPageEditor().setIsAutoRecognizerShape(false);
	                mRecognizerShapeButton.setEnabled(false);
	                mRecognizerShapeButton.setAlpha(0.3f);
	            }
	            
	            isLastRecognizerShapeButtonChecked = mRecognizerShapeButton.isChecked();
	            mRecognizerShapeButton.setSelected(isLastRecognizerShapeButtonChecked);
	        }
	 }
	
	final void setBottomButtonGone() {
	    if(mKeyboardButtons != null) {
	        mKeyboardButtons.setVisibility(View.GONE);
        }
	    if(mScribbleButtons != null) {
	        mScribbleButtons.setVisibility(View.GONE);
        }
        if(mDoodleButtons != null) {
            mDoodleButtons.setVisibility(View.GONE);
        }
        setScrollBarBottom(true);        
	}
	
	 /**
	  * Writes the doodle settings under the keys getColorsBrushStrokeFromPreference reads; the
	  * caller commits. Per-tool values are written only once attrs is filled: index 4 as Pencil, 0
	  * RollerPen, 1 Pen, 5 Marker, 2 Brush, 3 AirBrush.
	  */
	 private void setColorBrushStrokeToPreference(SharedPreferences.Editor editor) {
	        if (editor != null) {
	            editor.putInt("DoodleBrush", mDoodleToolCode);
	            editor.putFloat("DoodleStroke", mStrokeWidth);
	            editor.putFloat("DoodleEraser", mEraserWidth);
	            editor.putInt("DoodleColorIndex", mSelectedColorIndex);
	            
	            editor.putInt("DoodleAlpha", mDoodleToolAlpha);
	            editor.putBoolean("penpalette", mIsPalette);
	            editor.putBoolean("colormode", mIsColorMode);
	            editor.putInt("palettecolor", mCustomColor);
	            editor.putBoolean("customcolorset",mIsCustomColorSet);
	            
	            if(attrs.size() > 0){
	            	editor.putFloat("PencilWidth", attrs.get(4).scale);
	            	editor.putFloat("RollerPenWidth", attrs.get(0).scale);
	            	editor.putFloat("PenWidth", attrs.get(1).scale);
	            	editor.putFloat("MarkerWidth", attrs.get(5).scale);
	            	editor.putFloat("BrushWidth", attrs.get(2).scale);
	            	editor.putFloat("AirBrushWidth", attrs.get(3).scale);
	            	
	            	editor.putInt("PencilColor", attrs.get(4).penSettings.color);
	            	editor.putInt("RollerPenColor", attrs.get(0).penSettings.color);
	            	editor.putInt("PenColor", attrs.get(1).penSettings.color);
	            	editor.putInt("MarkerColor", attrs.get(5).penSettings.color);
	            	editor.putInt("BrushColor", attrs.get(2).penSettings.color);
	            	editor.putInt("AirBrushColor", attrs.get(3).penSettings.color);
	            	
	            	editor.putInt("PencilColorIndex", attrs.get(4).penSettings.colorIndex);
	            	editor.putInt("RollerPenColorIndex", attrs.get(0).penSettings.colorIndex);
	            	editor.putInt("PenColorIndex", attrs.get(1).penSettings.colorIndex);
	            	editor.putInt("MarkerColorIndex", attrs.get(5).penSettings.colorIndex);
	            	editor.putInt("BrushColorIndex", attrs.get(2).penSettings.colorIndex);
	            	editor.putInt("AirBrushColorIndex", attrs.get(3).penSettings.colorIndex);
	            	
	            	editor.putInt("PencilColorX", attrs.get(4).penSettings.paletteX);
	            	editor.putInt("RollerPenColorX", attrs.get(0).penSettings.paletteX);
	            	editor.putInt("PenColorX", attrs.get(1).penSettings.paletteX);
	            	editor.putInt("MarkerColorX", attrs.get(5).penSettings.paletteX);
	            	editor.putInt("BrushColorX", attrs.get(2).penSettings.paletteX);
	            	editor.putInt("AirBrushColorX", attrs.get(3).penSettings.paletteX);
	            	
	            	editor.putInt("PencilColorY", attrs.get(4).penSettings.paletteY);
	            	editor.putInt("RollerPenColorY", attrs.get(0).penSettings.paletteY);
	            	editor.putInt("PenColorY", attrs.get(1).penSettings.paletteY);
	            	editor.putInt("MarkerColorY", attrs.get(5).penSettings.paletteY);
	            	editor.putInt("BrushColorY", attrs.get(2).penSettings.paletteY);
	            	editor.putInt("AirBrushColorY", attrs.get(3).penSettings.paletteY);
	            }
	     
	        }
	    }
	    
	/**
	 * Applies the color picked from the snapshot as a custom palette color for the current tool,
	 * index 100 at palette position 0,0. When the brush popup exists its palette cursor moves
	 * there; otherwise the position is stored under the palttecurrentx and palttecurrenty keys.
	 */
	final void setColorFromSnapshot() {
		
		mEditorUiUtility.changeColor(mColorChosen);	

        mCustomColor = mColorChosen;
        mCurrentDoodleBrushButton.setCompoundDrawablesWithIntrinsicBounds(null, drawCurrentBrushThickness(drawCurrentBrushType()), null, null);
        
        mIsPalette = true;
        mSelectedColorIndex = 100;
        mColorPalette_X = 0;
        mColorPalette_Y = 0;
        
        attrs.get(mCurAttrIndex).penSettings.color = mColorChosen;
        attrs.get(mCurAttrIndex).penSettings.colorIndex = mSelectedColorIndex;
        attrs.get(mCurAttrIndex).penSettings.paletteX = mColorPalette_X;
        attrs.get(mCurAttrIndex).penSettings.paletteY = mColorPalette_Y;
        
        if(mDoodleBrushPopupWindow != null){
        	ColorPickerViewCustom cpv =  (ColorPickerViewCustom)mDoodleBrushPopupWindow.getContentView().findViewById(R.id.penPalette);
        	cpv.setSelectedPosition(mColorPalette_X, mColorPalette_Y);
        }else{
        	mSharedPreference.edit().putInt("palttecurrentx", mColorPalette_X).commit();
            mSharedPreference.edit().putInt("palttecurrenty", mColorPalette_Y).commit();
        }
        
        mIsColorChosen = false; 
        mIsCustomColorSet = true;			
    }

 /**
  * Recolors a resource: each pixel keeps its alpha byte and takes the RGB of the current paint.
  * Pixel 0x80FFFFFF with paint 0xFF102030 becomes 0x80102030.
  */
 private Bitmap setDrawableColor(int drawableId){
	    int newColor = mEditorUiUtility.getDoodlePaint().getColor();
        Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), drawableId);
		int width = bmp1.getWidth();
		int height = bmp1.getHeight();
		int [] arrOldBmp = new int [width*height];
		int [] arrNewBmp = new int [width*height];
		
		bmp1.getPixels(arrOldBmp, 0, width, 0, 0, width, height);
		for(int i = 0; i< width*height; i++){
			arrNewBmp[i] = ( arrOldBmp[i] & 0xff000000) | (0x00ffffff & newColor);
		}
		
		Bitmap bmpDone = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmpDone.setPixels(arrNewBmp, 0, width, 0, 0, width, height);
		return bmpDone;
	}
    
    private void setEditorTextStyleAndColorToPreference(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.putInt("EditorTextStyle", mEditorUiUtility.getTextStyle());
            editor.putInt("EditorTextColor", mEditorUiUtility.getTextColor());
        }
    }
	
	/**
	 * Clears all eraser popup entries, then selects v unless it is btnPopupFontTool.
	 */
	final void setEraserSelected(View v) {
	
	    Iterator<View> e = mPopupEraser.iterator();

	    while (e.hasNext()) {
	        e.next().setSelected(false);
	    }

	    if (v.getId() != R.id.btnPopupFontTool) {
	        v.setSelected(true);
	    }
	}
	
	/**
	 * Titles the bookmark menu item for the next action; it looks the item up once the options
	 * menu exists and does nothing before that.
	 */
	private void setMenuItemBookmark(){
		
		int n;
		String s;
		
		if ( mOptionsMenu != null && mBookmarkMenuItem == null ){
			mBookmarkMenuItem = mOptionsMenu.findItem(R.id.menuItemBookmark);
		}
		if ( mOptionsMenu != null && mBookmarkMenuItem != null && mNotePage != null ) {
			if ( mNotePage.isBookmarked() )
				n = R.string.menuitem_bookmark_remove;
			else
				n = R.string.menuitem_bookmark_add;
			
			s = (String)getResources().getString(n);
			mBookmarkMenuItem.setTitle(s);
		}
		
	}
	
	/**
	 * Selects one mode toggle only when deviceType is below 3, and then tells the page editor no
	 * popup is open.
	 */
	final void setModeSelected(View v) {
	    if(deviceType < 3){
            for(View view : mPopupMode) {
                view.setSelected(false);
                }
            v.setSelected(true);
            mEditorUiUtility.getPageEditor().HasPopUpWindows = false;
	    }
	}

	
	final void setOptionsMentNone() {
		if ( mOptionsMenu != null )
			mOptionsMenu.clear();
	}
	
	/**
	 * Fills the size spinner with 0.5, 0.75 and 1 times the preview size; for 400 × 600 the
	 * entries read 200 * 300, 300 * 450 and 400 * 600. The static mSelect_Index restores the last
	 * choice.
	 */
	private void setShareImageSize() {
        List<String> l = new ArrayList<String>();
        l.add(getResources().getString(R.string.actionbar_image_preview_spinner_small)
                + ":" + String.valueOf((int) (mShareBitmapOriginalWidth * 0.5))
                + " * " + String.valueOf((int) (mShareBitmapOriginalHeight * 0.5)));
        l.add(getResources().getString(R.string.actionbar_image_preview_spinner_medium)
                + ":" + String.valueOf((int) (mShareBitmapOriginalWidth * 0.75))
                + " * " + String.valueOf((int) (mShareBitmapOriginalHeight * 0.75)));
        l.add(getResources().getString(R.string.actionbar_image_preview_spinner_large)
                + ":" + String.valueOf((int) (mShareBitmapOriginalWidth * 1))
                + " * " + String.valueOf((int) (mShareBitmapOriginalHeight * 1)));
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
                R.layout.preview_spinner_layout, l);

        // Set Preview spinner
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner_preview_size.setAdapter(mAdapter);
        mSpinner_preview_size.setSelection(mSelect_Index);
        mSpinner_preview_size.setOnItemSelectedListener(selectPreviewSizeListener);
    }
	
	/**
	 * Stylus-only input also drives immersive mode on pen devices.
	 */
	final void setStylusInputOnly(boolean isStylusInputOnly) {
	    mEditorUiUtility.setStylusOnly(isStylusInputOnly);
        changeSystemUIState(isStylusInputOnly);
    }

	/**
	 * Dims and disables the view when its command is unavailable now, and keeps it in the list so
	 * later enable calls reach it.
	 */
	private void setViewAndAddViewToList(View item, List<View> list, boolean isUsingMode) {
	    
	    if(item == null){
	        Log.e("EditorActivity", "setViewAndAddView view == null");
	    }
	    
	    item.setAlpha(isUsingMode ? 1.0f : 0.3f);
	    item.setEnabled(isUsingMode);
        list.add(item);
	}

    private void setViewEnable(View item, boolean enable) {
        item.setAlpha(enable ? 1.0f : 0.3f);
        item.setEnabled(enable);
    }

	/**
	 * Writes the remembered toggle states under the keys getWTAndShapeButtonStatusFromPreference
	 * reads; the caller commits.
	 */
	private void setWTAndShapeButtonStatusFromPreference(SharedPreferences.Editor editor) {
	    if (editor != null) {
            editor.putBoolean("AutoChangeHeadWriteToType", isLastWTToggleButtonChecked);
            editor.putBoolean("AutoRecognizeShape", isLastRecognizerShapeButtonChecked);
	    }
	}
	
	/**
	 * Uses INVISIBLE, so the bars keep their layout space. keepWidgetId can only spare the
	 * scribble, keyboard or doodle bar (their mode buttons 2131820740 to 2131820742, as
	 * onInputModeChange passes them); every other bar is always hidden.
	 */
	private void setfuncBarViewGone(int keepWidgetId) {

	    if(keepWidgetId != 2131820740 && mScribleFuncs != null){
	        mScribleFuncs.setVisibility(View.INVISIBLE);
	    }
	    
	    if(keepWidgetId != 2131820741 && mKeyboardFuncs != null){
            mKeyboardFuncs.setVisibility(View.INVISIBLE);
        }
	    
	    if(keepWidgetId != 2131820742 && mDoodleFuncs != null){
            mDoodleFuncs.setVisibility(View.INVISIBLE);
        }
		
	    if(mSelectionTextFuncs != null){
	        mSelectionTextFuncs.setVisibility(View.INVISIBLE);
	    }
	    
	    if(mReadOnlyFuncs != null){
	        mReadOnlyFuncs.setVisibility(View.INVISIBLE);
	    }
	    
	    if(mInsertFuncs != null){
	        mInsertFuncs.setVisibility(View.INVISIBLE);
	    }
	    
	    if(mSelectionDoodle != null){
	        mSelectionDoodle.setVisibility(View.INVISIBLE);
	    }

	    if(mTextImgKeyboardFunc != null){
	        mTextImgKeyboardFunc.setVisibility(View.INVISIBLE);
	    }
	    
	    if(mTextImgScribbleFunc != null){
	        mTextImgScribbleFunc.setVisibility(View.INVISIBLE);
	    }
	    
	    if(mMemoFuncs != null){
	        mMemoFuncs.setVisibility(View.INVISIBLE);
	    }
	    
	    if(mColorPickerFuncs != null){
	        mColorPickerFuncs.setVisibility(View.INVISIBLE);
	    }
	}
    /**
     * Shows a long centered toast. The shared toast is reused, so a new message replaces the one
     * on screen instead of queuing behind it.
     */
    public static void showToast(Context context, String message) {
        if (mActivityToast == null) {
            mActivityToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
        } else {
            mActivityToast.setText(message);
        }
        mActivityToast.setGravity(Gravity.CENTER, 0, 0);
        mActivityToast.show();
    }
    /**
     * Resource id variant; a null context shows nothing.
     */
    public static void showToast(Context context, int stringId) {
        if (context != null){
            if (mActivityToast == null) {
                mActivityToast = Toast.makeText(context.getApplicationContext(), stringId, Toast.LENGTH_LONG);
            } else {
                mActivityToast.setText(stringId);
            }
            mActivityToast.setGravity(Gravity.CENTER, 0, 0);
            mActivityToast.show();
        }
    }

    /**
     * Attaches the doodle saved for an instant share. The INSTANT_SHARE_PAGEID extra serves both
     * as the source for attachDoodleItem and as a directory deleted afterwards.
     */
    private void shareByInstantPage(Intent i) {
        File dir;
        String pageId;
        if (i != null) {
            pageId = i.getStringExtra("INSTANT_SHARE_PAGEID");
            GalleryAttacher.attachDoodleItem(pageId, mEditorUiUtility.getDoodleDirectory());
            dir = new File(pageId);
            NoteBook.deleteDir(dir);
        }
    }

    /**
     * Sends the collected share text as text/plain; with no text a toast is shown instead.
     */
    final void shareOnlyText() {
        if (mSharedText.length() > 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, mSharedText);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast(this, 2131427661);
        }
    }

    final void updateCurrDoodle() {
        int doodleToolCode = mEditorUiUtility.getCurrentToolType();

        // Drawing tools cycle through the saved brushes; the eraser goes back to the brush
        if (doodleToolCode == 15
                || doodleToolCode == 16
                || doodleToolCode == 13
                || doodleToolCode == 0
                || doodleToolCode == 3
                || doodleToolCode == 12) {
            if (mBrushCollection.size() > 0) {
                // With 3 saved brushes and indexInLib 2, the next call wraps to brush 0.
                indexInLib = (indexInLib + 1) % mBrushCollection.size();
                changeToBrush(mBrushCollection.get(indexInLib));
            }
        } else if (doodleToolCode == 10) {
        	changeToBrushStateFromEraser();
        }
    }

    public boolean IsTextImgEdit() {
        return mIsTextImgEdit;
    }

    /**
     * Records the state in the static status even before the menu item exists, so a later onCreate
     * can restore it.
     */
    public void EnableSaveButton(boolean isEnable) {
        mSaveButtonStatus = isEnable ? 1 : 0;
        if (mSaveMenuItem != null) {
            mSaveMenuItem.setEnabled(isEnable);
        }
    }

    public void addNewMemoPage(boolean isFromNoteReminder, CharSequence extraText) {
        addNewPage(true);

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        new Handler().post(new AddTodoItemRunnable(this,
                isFromNoteReminder, extraText));
    }

    /**
     * Gives back the doodle tool after box text editing, unless the eraser is on.
     */
    public void cancelBoxEditText() {
        if (!mIsEraserOn) {
            mEditorUiUtility.setDoodleTool(mDoodleToolCode);
        }
    }

    /**
     * Applies a saved brush: tool, width, color, flags and alpha. With a custom color set and the
     * brush in palette mode, that color and its palette position become the tool's stored color
     * with index 100; otherwise the default color at the brush's index is used. The brush button
     * icon and shape recognition state are refreshed.
     */
    public void changeToBrush(Brush brush) {
        mDoodleToolCode = brush.getDoodleToolCode();
        mStrokeWidth = brush.getStrokeWidth();
        mSelectedColorIndex = brush.getSelectedColorIndex();
        mIsPalette = brush.isPalette();
        mIsColorMode = brush.isColorMode();
        mCustomColor = brush.getCustomColor();
        mDoodleToolAlpha = brush.getDoodleToolAlpha();
        int colorX = brush.getColorX();
        int colorY = brush.getColorY();
        if (mIsPalette && mIsCustomColorSet) {
            mEditorUiUtility.changeColor(mCustomColor);
            if (mDoodleBrushPopupWindow != null) {
                ((ColorPickerViewCustom) mDoodleBrushPopupWindow.getContentView().findViewById(2131820830))
                        .setSelectedPosition(colorX, colorY);
            }
            SetCurAttrIndex(mDoodleToolCode);
            // 100 marks a custom palette color instead of a default color index
            attrs.get(mCurAttrIndex).penSettings.colorIndex = 100;
            attrs.get(mCurAttrIndex).penSettings.color = mCustomColor;
            attrs.get(mCurAttrIndex).penSettings.paletteX = colorX;
            attrs.get(mCurAttrIndex).penSettings.paletteY = colorY;
        } else {
            mEditorUiUtility.changeColor(mDefaultColorCodes[mSelectedColorIndex]);
            SetCurAttrIndex(mDoodleToolCode);
            attrs.get(mCurAttrIndex).penSettings.colorIndex = mSelectedColorIndex;
            attrs.get(mCurAttrIndex).penSettings.color = mDefaultColorCodes[mSelectedColorIndex];
        }
        mEditorUiUtility.setDoodleTool(mDoodleToolCode);
        mEditorUiUtility.changeScribleStroke(mStrokeWidth);
        mCurrentDoodleBrushButton.setCompoundDrawablesWithIntrinsicBounds(null,
                drawCurrentBrushThickness(drawCurrentBrushType()), null, null);
        setAutoRecognizerShapeState(true);
    }

    /**
     * Deletes the current page and shows the next one, or the previous one when getNextPageId
     * returns -2. When there is no previous page either (-1), the page is removed and a blank one
     * added so the book keeps a page. The page count is read before removal and the book refreshed
     * when it is 0; the target loads without saving the deleted page.
     */
    public void deleteThisPage() {
        long targetPageId = mNoteBook.getNextPageId(Long.valueOf(mPageId));
        if (targetPageId == -2L){
            targetPageId = mNoteBook.getPrevPageId(Long.valueOf(mPageId));
            if (targetPageId == -1L) {
                mNoteBook.removePage(Long.valueOf(mPageId));
                addNewPage(false);
                mNoteBook.refreshBook();
                return;
            }
        }
        int pageCount = mNoteBook.getPageCount(mPageId);
        mNoteBook.removePage(Long.valueOf(mPageId));

        if (0 == pageCount) {
            mNoteBook.refreshBook();
        }

        reloadPage(targetPageId, false);
    }

    /**
     * Ends automatic paging: clears the flag and unlocks rotation, and when the progress dialog is
     * showing dismisses it and posts AutoPagingFinishedRunnable one second later.
     */
    public void dismissAutoPageProgress() {
        if (this != null && !isFinishing()) {
            MetaData.IS_AUTO_PAGING = false;
            PickerUtility.unlockRotation(this);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
                new Handler().postDelayed(new AutoPagingFinishedRunnable(this), 1000L);
            }
        }
    }
    
    public void dismissClipboard() {
        if (MetaData.HasMultiClipboardSupport) {
            if (mClipboardManager != null) {
                try {
                    if (ClipboardCompat.hasClip(mClipboardManager))
                        ClipboardCompat.clearClip(mClipboardManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sees every touch before the views and always passes it on. A press below the tool bar in any
     * mode but keyboard re-applies the stylus-only immersive state on pen devices; a stylus lift
     * ends a long-press eraser. In doodle mode with the eraser tool the template layout draws an
     * eraser marker that follows the touch, removed on lift or in other modes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && mEditorUiUtility.getInputMode() != 0
                && ev.getY() > getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                && MethodUtils.isPenDevice(getApplicationContext())) {
            boolean bState = mSharedPreference.getBoolean("stylusonlystatus", false);
            changeSystemUIState(bState);
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mWakeLockCounter++;
            final int idx = ev.getActionIndex();
            if (mLongPressEraser) { // turn off eraser mode if on
            	if (ev.getToolType(idx) == MotionEvent.TOOL_TYPE_STYLUS) {
                    mEditorUiUtility.changeScribleStroke(mStrokeWidth);
                    mEditorUiUtility.setDoodleTool(mDoodleToolCode);

                    selectThisDoodleTool(mCurrentDoodleBrushButton);
                    AirViewHelper.updateAirView(templateLinearLayout, getDoodleDrawable());
                    mLongPressEraser = false;
            	}
                
            }
        }

        if (templateLinearLayout != null) {
            if (mEditorUiUtility.getInputMode() == 2 &&
            		mEditorUiUtility.getCurrentToolType() == 10) {
                switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    templateLinearLayout.addEraserView(ev.getX(), ev.getY());
                    break;

                case MotionEvent.ACTION_MOVE:
                    templateLinearLayout.updateEraserView(ev.getX(), ev.getY());
                    break;

                case MotionEvent.ACTION_UP:
                    templateLinearLayout.removeEraserView();
                    break;
                }
            } else {
                templateLinearLayout.removeEraserView();
            }
        }

        boolean result = super.dispatchTouchEvent(ev);
        return result;
    }

    /**
     * Resets all share dialog statics so the next share starts with defaults: medium size, both
     * boxes unchecked, no text and no bitmap.
     */
    public void clearStaticParam() {
        mIsShareDialogShow = false;
        mIsRecreateDialog = false;
        mIsCheckboxShow = false;
        mIsChecked_hidegrid = false;
        mIsChecked_onlytext = false;
        mSharedText = "";
        if (mShareBitmap != null) {
            mShareBitmap.recycle();
            mShareBitmap = null;
        }
        mSelect_Index = 1;
    }

	/**
	 * Opens FavoriteActivity for this book with request 10; its result switches to the chosen book
	 * and page.
	 */
	final void showAllFavoritePage() {
		Intent intent = new Intent();
		try {
			intent.setClass(this, FavoriteActivity.class);
			intent.putExtra("BookId", mBookId);
			startActivityForResult(intent, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void startSearchActivity() {
		Intent intent = new Intent();
		try {
		    intent.setClass(this, TextSearchActivity.class);
		    intent.putExtra("bookId", mNoteBook.getBookId());
		    this.startActivity(intent);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	/**
	 * Built once per instance. With automatic page adding the toast sits at the bottom 87 px up,
	 * otherwise centered.
	 */
	private void showAddPageToast() {
        if (mAddPageToast == null) {
            mAddPageToast = Toast.makeText(getApplicationContext(),
                    R.string.add_page_toast_msg, Toast.LENGTH_SHORT);
        }
        if (MetaData.AUTO_ADD_PAGE) {
            mAddPageToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 87);
        } else {
            mAddPageToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mAddPageToast.show();
    }

    /**
     * Switches the menu popup to its bookmark section, inflating it on first use; the popup must
     * already have been created. The first item's text depends on whether the page is bookmarked.
     */
    final void showBookmarkPopWindow() {
        View contentView = mMenuPopupWindow.getContentView();
        if (mMenuBookmarkView == null) {
            mMenuBookmarkView = ((ViewStub) contentView.findViewById(2131820779)).inflate();
            mMenuBookmarkView.findViewById(2131820780).setOnClickListener(menuItemClickListener);
            mMenuBookmarkView.findViewById(2131820781).setOnClickListener(menuItemClickListener);
        }
        ((TextView) mMenuBookmarkView.findViewById(2131820780))
                .setText(mNotePage.isBookmarked() ? 2131427707 : 2131427706);
        mMenuBookmarkView.setVisibility(View.VISIBLE);
        if (mMenuEditorView != null) {
            mMenuEditorView.setVisibility(View.GONE);
        }
        if (mMenuReadonlyView != null) {
            mMenuReadonlyView.setVisibility(View.GONE);
        }
    }

    private void showBottomButtonVisible() {
        findViewById(R.id.bottombuttonpart).setVisibility(View.VISIBLE);
    }

    /**
     * Phones only; showEditorHint is the pad counterpart.
     */
    private void showToastAtPhoneMode(int toastStringId) {
        if (deviceType <= 100) {
            showToast(this, toastStringId);
        }
    }

    private void showUserVoice() {
        UserVoiceConfig.init(this);
    }

    final void showEditorHint(String message) {
        if (deviceType > 100) {
            showToast(this, message);
        }
    }

    /**
     * Opens the editor menu popup with its editor section, wiring the settings items on each call.
     * Ink search, do-it-later and stylus-only items show only when available, and opening the menu
     * re-applies the stored stylus-only state. Devices with soft keys get a fixed spot at the top
     * end 240 px down; others drop below the anchor. The keyboard is hidden if it was showing.
     */
    final void showMenuPopupWindow(View anchor) {
        creatMenuPopupWindow();
        if (mMenuEditorView == null) {
            mMenuEditorView = ((ViewStub) mMenuPopupWindow.getContentView().findViewById(2131820777)).inflate();
        }
        for (int id : mEditorIdList.settingsIds) {
            mMenuEditorView.findViewById(id).setOnClickListener(menuItemClickListener);
        }

        View inkSearchItem = mMenuEditorView.findViewById(2131820782);
        inkSearchItem.setOnClickListener(menuItemClickListener);
        if (InkSearchHelper.isAvailable()) {
            inkSearchItem.setVisibility(View.VISIBLE);
        } else {
            inkSearchItem.setVisibility(View.GONE);
        }

        View doItLaterItem = mMenuEditorView.findViewById(2131820790);
        if (checkIfAppExist(MetaData.DO_IT_LATER_PACKAGENAME)) {
            doItLaterItem.setVisibility(View.VISIBLE);
        } else {
            doItLaterItem.setVisibility(View.GONE);
        }

        // The stylus-only option is offered on pen devices outside input mode 4
        View stylusOnlyItem = mMenuEditorView.findViewById(2131820788);
        if (MethodUtils.isPenDevice(getApplicationContext()) && mEditorUiUtility.getInputMode() != 4) {
            boolean stylusOnly = mSharedPreference.getBoolean("stylusonlystatus", false);
            setStylusInputOnly(stylusOnly);
            CheckBox box = (CheckBox) mMenuEditorView.findViewById(2131820789);
            box.setChecked(stylusOnly);
            stylusOnlyItem.setVisibility(View.VISIBLE);
        } else {
            stylusOnlyItem.setVisibility(View.GONE);
        }

        mMenuEditorView.setVisibility(View.VISIBLE);
        if (mMenuBookmarkView != null) {
            mMenuBookmarkView.setVisibility(View.GONE);
        }
        if (mMenuReadonlyView != null) {
            mMenuReadonlyView.setVisibility(View.GONE);
        }
        mMenuPopupWindow.setBackgroundDrawable(getResources().getDrawable(2130838169));
        if (PickerUtility.isDeviceWithSoftKey()) {
            mMenuPopupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, 240);
        } else {
            mMenuPopupWindow.showAsDropDown(anchor, 0, 0);
        }
        mIsKeyboardShown = MetaData.IS_KEYBOARD_SHOW;
        if (mIsKeyboardShown) {
            mEditorUiUtility.hiddenSoftKeyboard();
        }
    }

    /**
     * Read-only counterpart using the extra settings section; no keyboard handling.
     */
    final void showMenuReadonlyPopupWindow(View anchor) {
        creatMenuPopupWindow();
        if (mMenuReadonlyView == null) {
            mMenuReadonlyView = ((ViewStub) mMenuPopupWindow.getContentView().findViewById(2131820778)).inflate();
        }
        for (int id : mEditorIdList.extraSettingsIds) {
            mMenuReadonlyView.findViewById(id).setOnClickListener(menuItemClickListener);
        }
        mMenuReadonlyView.setVisibility(View.VISIBLE);
        if (mMenuBookmarkView != null) {
            mMenuBookmarkView.setVisibility(View.GONE);
        }
        if (mMenuEditorView != null) {
            mMenuEditorView.setVisibility(View.GONE);
        }

        View doItLaterItem = mMenuReadonlyView.findViewById(2131820794);
        if (checkIfAppExist(MetaData.DO_IT_LATER_PACKAGENAME)) {
            doItLaterItem.setVisibility(View.VISIBLE);
        } else {
            doItLaterItem.setVisibility(View.GONE);
        }

        mMenuPopupWindow.setBackgroundDrawable(getResources().getDrawable(2130838169));
        if (PickerUtility.isDeviceWithSoftKey()) {
            mMenuPopupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, 240);
        } else {
            mMenuPopupWindow.showAsDropDown(anchor, 0, 0);
        }
    }

    /**
     * Called from onCreate. Rebuilds the share dialog when a previous instance left it shown, or
     * recreates one that is showing, flagging the rebuild so the text-only option keeps its state.
     */
    private void showShareDialog() {
        if (mShareToDialog == null && mIsShareDialogShow) {
            openShareToDialog();
        } else if (mShareToDialog != null && mShareToDialog.isShowing()) {
            // Rebuild a dialog that is already showing
            try {
                mShareToDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIsRecreateDialog = true;
            mShareToDialog = null;
            openShareToDialog();
        }
    }

    /**
     * Clears only the hide navigation bit, value 2, when set. After hideSystemUI the value is
     * 0x100 | 0x2 | 0x800 = 2306; 2306 % 4 = 2, so 2 is subtracted, leaving 2304 with layout
     * stable and immersive still set.
     */
    private void showSystemUI() {
        final View decor_view = findViewById(R.id.coverview);
        int ui = decor_view.getSystemUiVisibility();
        if (ui % 4 >= 2) {
            ui = ui - 2;
            decor_view.setSystemUiVisibility(ui);
        }
    }

    /**
     * Posts a snapshot for the page turn animation when the page transition setting is on, which
     * it is by default.
     */
    private void showPageTranstion(boolean isAnimShow) {
        SharedPreferences sp = getSharedPreferences("SuperNote", MODE_PRIVATE);
        boolean isPageTranstionShow = sp.getBoolean(getResources().getString(R.string.settings_page_transition_key), true);
        if (isPageTranstionShow) {
            new Handler().post(new SnapshotPageRunnable(this, isAnimShow));
        }

    }

    /**
     * Opens CropImageActivity for a template image with request 13, splitting the path at the last
     * slash: "/a/b/c.jpg" gives folder "/a/b" and name "c.jpg". Phone-size pages add
     * IsPhoneSizePage; a null path shows a toast.
     */
    final void startCropImage(String imagePath) {
        if (imagePath == null) {
            showToast(this, 2131427647);
        } else {
            String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
            String filePath = imagePath.substring(0, imagePath.lastIndexOf("/"));
            if (fileName != null) {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("filePath", filePath);
                    intent.putExtra("fileName", fileName);
                    intent.putExtra("pageFilePath", getFilePath());
                    intent.putExtra("IsTemplate", 1);
                    if (isPhoneScreen()) {
                        intent.putExtra("IsPhoneSizePage", 1);
                    }
                    intent.setClass(this, CropImageActivity.class);
                    startActivityForResult(intent, 13);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True when the package manager knows the package, including packages flagged uninstalled
     * whose data remains; null or empty names give false.
     */
    public boolean checkIfAppExist(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            getPackageManager().getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts free-form speech recognition for up to 6 results with request 17, once, when asked
     * and the intent has no source bounds; the flag is cleared even if starting fails.
     */
    public void checkVoiceInput() {
        if (mStartVoiceInput && getIntent().getSourceBounds() == null) {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            intent.putExtra("android.speech.extra.MAX_RESULTS", 6);
            try {
                startActivityForResult(intent, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mStartVoiceInput = false;
        }
    }

    /**
     * Entry used for automatic paging. It is skipped while paging is paused; otherwise it saves
     * template data, adds and loads the page, posts template loading and runs the page transition
     * 200 ms later. synchronized keeps two calls from running this sequence at once.
     */
    public synchronized void addNewPage() {
        if (MetaData.PAUSE_AUTO_PAGING == true) {
            return;
        }
        saveTemplateData();
        addNewPage(true);
        new Handler().post(new LoadTemplateRunnable(this));
        new Handler().postDelayed(new AddPageTransitionRunnable(this), 200L);
    }

    public void dismissEditPopupMenu() {
        if (currentPopupWindow != null && currentPopupWindow.isShowing()) {
            currentPopupWindow.dismiss();
        }
    }

    /**
     * Reports whether the static share bitmap is present and not recycled.
     */
    public boolean CalculateImageSize(int cropW, int cropH) {
        if(EditorActivity.mShareBitmap == null || EditorActivity.mShareBitmap.isRecycled()){
            Log.e("EditorActivity", "mShareBitmap == null");
            return false;
        }
        return true;
    }

    public EditorUiUtility getEditorUiUtility() {
        return mEditorUiUtility;
    }

    /**
     * One-based position equals the page count; with 5 pages, index 4 is the last.
     */
    public boolean isCurrentLastPage() {
        return this.mNoteBook.getPageNum() == (this.mNoteBook.getPageIndex(this.mPageId) + 1);
    }

    public com.teltario.supernote.data.NoteBook getNoteBook() {
        return mNoteBook;
    }

    public com.teltario.supernote.data.NotePage getNotePage() {
        return mNotePage;
    }

    /**
     * Returns DATA_DIR/bookId/pageId, creating each missing level with one mkdir at a time.
     */
    public String getPagePath(com.teltario.supernote.data.NoteBook noteBook, com.teltario.supernote.data.NotePage notePage) {
        File dir = new File(MetaData.DATA_DIR);
        dir.mkdir();
        File bookDir = new File(dir, Long.toString(noteBook.getBookId()));
        bookDir.mkdir();
        File pageDir = new File(bookDir, Long.toString(notePage.getPageId()));
        pageDir.mkdir();
        return pageDir.getPath();
    }

    public String getBookPath(com.teltario.supernote.data.NoteBook noteBook) {
        File dir = new File(MetaData.DATA_DIR);
        dir.mkdir();
        File bookDir = new File(dir, Long.toString(noteBook.getBookId()));
        bookDir.mkdir();
        return bookDir.getPath();
    }

    /**
     * Screen type 2 marks a phone-size book; share sizes, snapshot backgrounds and read-later
     * screenshot sizes follow it.
     */
    public boolean isPhoneScreen() {
        if (mNoteBook != null && mNoteBook.getScreenType() == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The share intent travels wrapped in EXTRA_INTENT; null means the editor was not opened for a
     * share.
     */
    public Intent getShareIntent() {
        Intent intent = this.getIntent();
        return (Intent)intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public boolean isShareMode() {
        return getShareIntent() != null;
    }

    public void doAfterResume() {
        if (mCursorPos != -1) {
            if (mCursorPos > 0) {
                mEditorUiUtility.setCursorPos(mCursorPos);
            }
            if (mScrollBarX > 0 || mScrollBarY > 0) {
                mEditorUiUtility.getPageEditor().ScrollViewTo(mScrollBarX, mScrollBarY, true);
            }
        }
        // Only an instance recreated by a configuration change restores the mode; CurrentInputMode
        // is reset to -1 below so it is used once.
        if (mIsConfig && mIsCreate) {
            int mode = mSharedPreference.getInt("CurrentInputMode", -1);
            switch (mode) {
                case 3:
                    // Mode 3 has two forms: text selected inside a box edit (isSelectiontext)
                    // restores the box mode, 7 by default, with its text and draw info; plain text
                    // selection restores the selection range.
                    if (mSharedPreference.getBoolean("isSelectiontext", false)) {
                        mode = mSharedPreference.getInt("SelectiontextMode", 7);
                        mEditorUiUtility.setInputMode(mode);
                        mEditorUiUtility.setBoxEditTextContent();
                        if (mIsTextImgEdit) {
                            mEditorUiUtility.selectCurrentDrawInfo();
                        }
                        mEditorUiUtility.setTextImgStatus();
                        mEditorUiUtility.getPageEditor().setFirstTextChange(true);
                        mEditorUiUtility.getInputController().setInputMode(3);
                    } else {
                        mEditorUiUtility.getPageEditor().setFirstTextChange(true);
                        mEditorUiUtility.setInputMode(mode);
                        int startPos = mSharedPreference.getInt("selectiontextStart", 0);
                        int endPos = mSharedPreference.getInt("selectiontextEnd", 0);
                        NoteEditText editText = mEditorUiUtility.getPageEditor()
                                .getNoteEditText();
                        // The saved range is clamped to the current text: 10 to 20 with 15
                        // characters becomes 10 to 15.
                        if (endPos > editText.getText().length()) {
                            endPos = editText.length();
                        }
                        if (startPos > editText.length()) {
                            startPos = editText.length();
                        }
                        editText.setSelection(startPos, endPos);
                    }
                    break;
                case 5:
                    mEditorUiUtility.setInputMode(mode);
                    if (!MetaData.INSERT_PHOTO_SELECTION) {
                        mEditorUiUtility.selectCurrentDrawInfo();
                    }
                    if (mNoteBook.getTemplateType() == 3) {
                        mEditorUiUtility.redrawDoodleView();
                    }
                    break;
                case 6:
                    mEditorUiUtility.setInputMode(mode);
                    if (mNoteBook.getTemplateType() == 3) {
                        mEditorUiUtility.redrawDoodleView();
                    }
                    break;
                case 7:
                case 8:
                    mEditorUiUtility.setInputMode(mode);
                    mEditorUiUtility.setBoxEditTextContent();
                    if (mIsTextImgEdit) {
                        mEditorUiUtility.selectCurrentDrawInfo();
                    }
                    break;
                // Color picker mode rebuilds the snapshot and resets the picker to its unchosen
                // state.
                case 12:
                    mEditorUiUtility.setInputMode(mode);
                    colorPickerViewShow(true);
                    this.mColorPickerDoneButton.setEnabled(false);
                    this.mColorPickerHint.setVisibility(View.VISIBLE);
                    this.mColorChosenShow.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        // A crop finished during the configuration change is applied now that the page is loaded.
        if (mIsCropConfig) {
            mEditorUiUtility.selectCurrentDrawInfo();
            mEditorUiUtility.applyCrop(cropFileName, cropOrgFileName);
            mEditorUiUtility.setInputMode(mEditorUiUtility.getDefaultInputMode());
            mEditorUiUtility.setDoodleTool(mDoodleToolCode);
            mIsCropConfig = false;
        }
        if (mIsChangeGraphicCropConfig) {
            Bitmap bitmap = BitmapFactory.decodeFile(getFilePath() + "/"
                    + changeGarphicCropFileName);
            ((ImageView)findViewById(R.id.image)).setImageBitmap(bitmap);
            ((TemplateImageView)(findViewById(R.id.image)))
                    .setImageFilePath(changeGarphicCropFileName);
            mIsChangeGraphicCropConfig = false;
        }

        boolean isContiniousLineTaskActivity = false;
        boolean newPageFromContiniousLineTaskActivity = false;
        // Phones in portrait show the line tips screen for a new page when the setting is on;
        // is_new_page is removed so it shows once.
        if (deviceType <= 100
                && !mSharedPreference.getBoolean(getResources().getString(R.string.todo_to_input_key), false)
                && (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                ) {
            isContiniousLineTaskActivity = mSharedPreference.getBoolean(getResources().getString(2131427585), true);
            if(isContiniousLineTaskActivity) {
                newPageFromContiniousLineTaskActivity = getIntent().getBooleanExtra("is_new_page", false);
                if(newPageFromContiniousLineTaskActivity) {
                    getIntent().removeExtra("is_new_page");
                        try {
                            Intent intent = new Intent();
                            intent.setClass(EditorActivity.this, ContiniousLineTipsActivity.class);
                            startActivityForResult(intent, 15);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            }
        }
        // Shared content is attached here unless the tips activity was just started; in that case
        // its result attaches it.
        if(!newPageFromContiniousLineTaskActivity){
           if (isShareMode()) {
                Intent intent = getShareIntent();
                // The extra on the wrapped intent marks it handled, so later resumes do not attach
                // it again; the attach itself is posted to run after this method returns.
                if (!intent.getBooleanExtra("extra_is_shared", false)){
                    intent.putExtra("extra_is_shared", true);
                    Handler handler = new Handler();
                    handler.post(new ShareAttacherRunnable(this, intent));
                }
            }
       }
        // Results parked while mIsConfig was true are attached now; mIntent is dropped afterwards
        // even if no flag used it.
        if (mIsConfig) {
            if (mIsInsertGalleryAttacher && (mIntent != null)) {
                GalleryAttacher.attachItem(this.mIntent, mEditorUiUtility.getPageEditorManager());
                mIsInsertGalleryAttacher = false;
            }
            if (mIsInsertCameraAttacher) {
                CameraAttacher.attachItem(this.mEditorUiUtility.getPageEditorManager());
                mIsInsertCameraAttacher = false;
            }
            if (mIsInsertVoiceAttacher && (mIntent != null)) {
                VoiceAttacher.attachItem(this.mIntent, mEditorUiUtility.getPageEditorManager());
                mIsInsertVoiceAttacher = false;
            }
            if (mIsInsertVideoAttacher && (mIntent != null)) {
                VideoAttacher.attachItem(this.mIntent, mEditorUiUtility.getPageEditorManager());
                mIsInsertVideoAttacher = false;
            }
            if (mIsInsertTextFileAttacher && (mIntent != null)) {
                TextFileAttacher.attachItem(this.mIntent, mEditorUiUtility.getPageEditorManager());
                mIsInsertTextFileAttacher = false;
            }
            mIntent = null;
        }

        // Keyboard mode was active at pause: the soft input reopens unless paging automatically or
        // sharing an image, which keep it hidden.
        if (mSharedPreference.getInt("CurrentInputMode", -1) == 0
                && !mSharedPreference.getBoolean(getResources().getString(R.string.todo_to_input_key), false)) {

            if (!MetaData.IS_AUTO_PAGING && !isImageShareMode()) {
                SoftInputHelper.showSoftInput((NoteEditText)mEditorUiUtility.getPageEditor()
                        .getCurrentEditor());
            } else {
                hiddenSoftKeyboard();
            }
        }
        // Reset so the saved mode is restored only once.
        mSharedPreference.edit().putInt("CurrentInputMode", -1).commit();
        mIsConfig = false;
        mIsCreate = false;

        boolean isLineshow = mSharedPreference.getBoolean(
                getResources().getString(R.string.line_show), false);
        mEditorUiUtility.switchBaselineMode(isLineshow);
        if(getIntent().hasExtra("EXTRA_TODO_WIDGET_IS_ADD_TODO_ITEM")) {
            final boolean mIntentFromShortcut = mSharedPreference
                    .getBoolean(getResources().getString(R.string.todo_to_input_key), false);
            if(mIntentFromShortcut && getIntent().getSourceBounds() == null) {
                mSharedPreference.edit().putBoolean(getResources().getString(R.string.todo_to_input_key), false).commit();
                mEditorUiUtility.setInputMode(mEditorUiUtility.getDefaultInputMode());
            }
            getIntent().putExtra("EXTRA_TODO_WIDGET_IS_ADD_TODO_ITEM", false);
            getIntent().removeExtra("EXTRA_TODO_WIDGET_IS_ADD_TODO_ITEM");
        }
        mEditorUiUtility.handleIntent(getIntent());

        // Results that arrived before the first load are attached now that the editor holds the
        // page; camera and gallery switch to insert mode 5 first.
        if (mVideoData != null) {
            PageEditorManager editManager = mEditorUiUtility.getPageEditorManager();
            VideoAttacher.attachItem(mVideoData, editManager);
            mVideoData = null;
        }
        if (mPhotoData) {
            this.mEditorUiUtility.setInputMode(5); 
            CameraAttacher.attachItem(this.mEditorUiUtility.getPageEditorManager());
            mPhotoData = false;
        }
        if (mGalleryData != null) {
            this.mEditorUiUtility.setInputMode(5);            
            PageEditorManager editManager = mEditorUiUtility.getPageEditorManager();
            GalleryAttacher.attachItem(mGalleryData, editManager);
            mGalleryData = null;
        }
        if (mTextfileData != null) {
            PageEditorManager editManager = mEditorUiUtility.getPageEditorManager();
            TextFileAttacher.attachItem(mTextfileData, editManager);
            mTextfileData = null;
        }

        if (this.mAttendeeText != null) {
            View titleView = findViewById(R.id.MeetingAttendee);
            ((TemplateEditText)titleView).setText(this.mAttendeeText);
            ((TemplateEditText)titleView).setSelection(this.mAttendeeText.length());
            mAttendeeText = null;
        }

        if ((this.mTravelFileName != null) && !(this.mTravelFileName.equals(""))) {
            Bitmap bitmap = BitmapFactory.decodeFile(getFilePath() + "/" + this.mTravelFileName);
            ((ImageView)findViewById(R.id.image)).setImageBitmap(bitmap);
            ((TemplateImageView)(findViewById(R.id.image)))
                    .setImageFilePath(this.mTravelFileName);
            this.mTravelFileName = "";
        }
        // Automatic paging paused by onPause resumes here by adding the next page after 200 ms.
        if (MetaData.IS_AUTO_PAGING && MetaData.PAUSE_AUTO_PAGING) {
            MetaData.PAUSE_AUTO_PAGING = false;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            addNewPage();
        }
    }

    public String getFilePath() {
        return mNotePage.getFilePath();
    }

    /**
     * Defaults while no book is loaded: font size 1, color -1, grid 0, template 0.
     */
    public int getBookFontSize() {
        return (mNoteBook == null) ? 1 : mNoteBook.getFontSize();
    }

    public int getBookColor() {
        return (mNoteBook == null) ? -1 : mNoteBook.getBookColor();
    }

    public int getBookGridType() {
        return (mNoteBook == null) ? 0 : mNoteBook.getGridType();
    }

    public int getBookTemplateType() {
        return (mNoteBook == null) ? 0 : mNoteBook.getTemplateType();
    }

    /**
     * Routes the intent to a new page in the book titled bookTitle. The first matching row
     * supplies the book id from column 2; if that book is in the book case a page is added and
     * BookId and PageId set. Otherwise a new book is made with color -1, page size 2, grid 0,
     * unlocked, holding one page. is_new_page is set in both cases.
     */
    void generateBookAndPage(String bookTitle) {

        Intent intent = getIntent();
        intent.putExtra("is_new_page", true);

        final Cursor cur = getContentResolver().query(BookTable.uri,
                null, "title = ?", new String[] {
                        bookTitle
                }, null);

        long bookId;
        com.teltario.supernote.data.NoteBook book;
        com.teltario.supernote.data.NotePage notePage;
        if (cur != null && cur.getCount() != 0) {
            cur.moveToFirst();
            bookId = cur.getLong(2);
            book = mBookCase.getBook(bookId);
            notePage = new com.teltario.supernote.data.NotePage(this, bookId);
            cur.close();
            if (book != null) {
                book.addPage(notePage);
                intent.putExtra("BookId", bookId);
                intent.putExtra("PageId", notePage.getPageId());
                return;
            }
        } else if (cur != null) {
            cur.close();
        }

        book = new com.teltario.supernote.data.NoteBook(this);
        book.setTitle(bookTitle);
        book.setBookColor(-1);
        book.setPageSize(2);
        book.setGridType(0);
        book.setLocked(false);

        notePage = new com.teltario.supernote.data.NotePage(this, book.getBookId());
        book.addPage(notePage);
        mBookCase.addBook(book);
        intent.putExtra("BookId", book.getBookId());
        intent.putExtra("PageId", notePage.getPageId());
    }

    /**
     * Reading mode is the read-only input mode (4); toggling it again goes back to the default mode.
     */
    final void toggleReadingMode(TextView item) {
        if (mEditorUiUtility.getInputMode() == 4) {
            mEditorUiUtility.setInputMode(mEditorUiUtility.getDefaultInputMode());
        } else {
            // Saved before entering reading mode, so nothing pending is lost while editing is off.
            savePage();
            mEditorUiUtility.setInputMode(4);
        }
    }

    public void jumpToPage(long pageId) {
        this.reloadPage(pageId, true);
    }

    /**
     * -2 means no next page; otherwise the transition snapshot is posted before the current page
     * is saved and the next one loaded.
     */
    public void nextPage() {
        long pageId = mNoteBook.getNextPageId(mPageId);
        if (pageId == -2) {
            showToast(this, R.string.last_page_already);
        } else {
            this.showPageTranstion(true);
            this.reloadPage(pageId, true);
            this.EnableSaveButton(false);
        }
    }

    /**
     * Draws the preview curve for a tool code with a copy of the paint. Codes 13, 15, 3 and 0
     * receive mPoints directly; 12 and 16 get each point as x, y and a third value, so the 80
     * pairs are copied into 240 floats with 10000 as the third. Unknown codes draw nothing.
     */
    public void draw(Canvas canvas, Paint mPaint, int mPenType) {
        DrawItem item = null;
        Paint mLocalPaint = new Paint(mPaint);
        float w = mPaint.getStrokeWidth();
        mLocalPaint.setStrokeWidth(w);
        float[] mPointsTemp = new float[240];
        switch (mPenType) {
        case 13:
            item = new ShaderStroke(new Vertex(), mLocalPaint, mPoints);
            ((ShaderStroke)item).applyShaderMask(DoodleView.getPencilTexure());
            break;
        case 12:
            // copy x and y of each point and append a constant third value
            int index = 0, j = 0;
            // j runs 0, 2, ..., 158, copying 80 pairs, and index ends at 240, the array length.
            while (j < 159) {
                mPointsTemp[index++] = mPoints[j++];
                mPointsTemp[index++] = mPoints[j++];
                mPointsTemp[index++] = (float)10000;
            }
            item = new PenStroke(new BitmapBrushBase(12), mLocalPaint,
                    mPointsTemp);

            ((PenStroke)item).applyMask(DoodleView.getPenTexure());
            break;
        case 16:
            int index1 = 0, j1 = 0;
            while (j1 < 159) {
                mPointsTemp[index1++] = mPoints[j1++];
                mPointsTemp[index1++] = mPoints[j1++];
                mPointsTemp[index1++] = (float)10000;
            }
            item = new SmoothStroke(new BitmapBrush(16), mLocalPaint,
                    mPointsTemp);
            ((SmoothStroke)item).applyMask(DoodleView.getBrushTexure());
            break;
        case 15:
            item = new PolyStroke(new CalligraphyBrush(15),
                    mLocalPaint, mPoints);
            break;
        case 3:
            item = new PathItem(new BlurBrush(), mLocalPaint, mPoints);
            break;
        case 0:
            item = new PathItem(new BaseBrush(0), mLocalPaint,
                    mPoints);
            break;
        default:
            break;
        }
        if (item != null) {

            // Types 12, 15 and 16 are drawn with drawItemDirect. The others use drawItem and then clear
            // their bounds.
            if ((mPenType == 16)
                    || (mPenType == 15)
                    || (mPenType == 12)) {
                item.getPaintTool().drawItemDirect(canvas, item);
            } else {
                item.getPaintTool().drawItem(canvas, false, item);
                item.clearBounds();
            }

        }
    }

    public Boolean getConfigStatus() {
        boolean test = mIsConfig;
        return test;
    }

    public float getEraserWidth() {
        return mEraserWidth;
    }

    /**
     * View id of the swatch matching the paint color, comparing RGB only since the alpha byte is
     * masked off; palette mode returns the palette id and unmatched colors -1.
     */
    public int getColorId() {
        int res = -1;
        if (mIsPalette) {
            res = R.id.color_palette;
        } else {
            switch ((mEditorUiUtility.getDoodlePaint().getColor())&0xFFFFFF) {
                case 0x000000:
                    res = R.id.doodleColor4;
                    break;
                case 0x009944:
                    res = 2131820824;
                    break;
                case 0x00A0E9:
                    res = 2131820825;
                    break;
                case 0x1D2088:
                    res = 2131820826;
                    break;
                case 0x5A5A5A:
                    res = 2131820818;
                    break;
                case 0x8FC31F:
                    res = 2131820823;
                    break;
                case 0xB4B4B4:
                    res = 2131820817;
                    break;
                case 0xE5007F:
                    res = 2131820827;
                    break;
                case 0xE70012:
                    res = 2131820820;
                    break;
                case 0xFF9900:
                    res = 2131820821;
                    break;
                case 0xFFF100:
                    res = 2131820822;
                    break;
                case 0xFFFFFF:
                    res = R.id.doodleColor1;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    public boolean isLongPressEraserState() {
        return mLongPressEraser;
    }
    public  int getDoodleToolAlpha() {
        return mDoodleToolAlpha;
    }

    public boolean isColorBoldPopupShown() {
        return mIsColorBoldPopupShown;
    }

    public boolean isEditPopupMenuShowing() {
        return (currentPopupWindow != null && currentPopupWindow.isShowing());
    }

    public boolean isEditPopupDismissFromDoodle() {
        return mEditPopupDismissFromDoodle;
    }
    /**
     * Starts a PDF import unless one is running; the overload passes importList to the task.
     */
    public void importPdf() {
        if (!mIsImportPdfTaskRunning) {
            mImportPdfTask = new PdfImportTask(EditorActivity.this);
            mImportPdfTask.execute();
        }
    }

    public void importPdf(String[] importList) {
        if (!mIsImportPdfTaskRunning) {
            mImportPdfTask = new PdfImportTask(EditorActivity.this, importList);
            mImportPdfTask.execute();
        }
    }

    /**
     * Routes each result into the editor. Most attachment results follow three paths: attach now,
     * park the data in a field when it arrives before the first load, or set a static flag and
     * mIntent during a configuration change; doAfterResume finishes the parked ones.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Cursor cursor = null;

        // Favorite page chosen: switch to that book and page. Without both ids only the current
        // page is re-read, and a page that has gone finishes the activity.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            Long bookId = data.getLongExtra("BookId", 0);
            Long pageId = data.getLongExtra("PageId", 0);

            if (bookId != 0 && pageId != 0) {
                mBookId = bookId;
                mPageId = pageId;
                mNoteBook = mBookCase.getNoteBook(mBookId);
                mNotePage = mNoteBook.getNotePage(mPageId);
                setMenuItemBookmark();
                if (!mEditorUiUtility.openPage(mNotePage, false)) {
                    fileFormatError();
                }
            } else {
                mNotePage = mNoteBook.getNotePage(mPageId);
                if (mNotePage == null) {
                    finish();
                } else {
                    setMenuItemBookmark();
                }
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (!mIsConfig) {
                VoiceAttacher.attachItem(data, mEditorUiUtility.getPageEditorManager());
                mEditorUiUtility.reflashScreen();
            } else {
                mIsInsertVoiceAttacher = true;
                mIntent = data;
            }
            mIsResumeFromCropActivity = true;
        } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            if (!mIsConfig) {
                PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
                if (isFromGoogle(data)) {
                    downloadFromGoogle(data, pageEditorManager, 2003);
                    return;
                }
                VoiceAttacher.attachFile(data, pageEditorManager);
                mEditorUiUtility.reflashScreen();
            } else {
                mIsInsertVoiceAttacher = true;
                mIntent = data;
            }
            mIsResumeFromCropActivity = true;
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (!mIsConfig) {
                PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
                if (mFirstLoadData) {
                    mVideoData = data;
                } else {
                    VideoAttacher.attachItem(data, pageEditorManager);
                }
            } else {
                mIsInsertVideoAttacher = true;
                mIntent = data;
            }
            mIsResumeFromCropActivity = true;
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {


            if (data != null) {
                if (!mIsConfig) {
                    PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
                    if (isFromGoogle(data)) {
                        downloadFromGoogle(data, pageEditorManager, 2002);
                        return;
                    }
                    if (mFirstLoadData) {
                        mGalleryData = data;
                    } else {
                        GalleryAttacher.attachItem(data, pageEditorManager);
                    }
                } else {
                    mIsInsertGalleryAttacher = true;
                    mIntent = data;
                }
                mIsResumeFromCropActivity = true;
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (!mIsConfig) {
                PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
                if (mFirstLoadData) {
                    mPhotoData = true;
                } else {
                    CameraAttacher.attachItem(pageEditorManager);
                }
            } else {
                mIsInsertCameraAttacher = true;
            }
            mIsResumeFromCropActivity = true;
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (!mIsConfig) {
                MetaData.INDEX_CURRENT_LANGUAGE = NoteBookPickerActivity.sLanguageHelper.getLanguageIndex();
                PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
                if (mFirstLoadData) {
                    mTextfileData = data;
                } else {
                    TextFileAttacher.attachItem(data, pageEditorManager);
                }
            } else {
                mIsInsertTextFileAttacher = true;
                mIntent = data;
            }
            mIsResumeFromCropActivity = true;
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                if (!data.hasExtra("FileName")) {
                    return;
                }
                String outputFileName = data.getStringExtra("FileName");

                if (!data.hasExtra("OriginalFileName")) {
                    return;
                }
                String orgOutputFileName = data.getStringExtra("OriginalFileName");
                if (data.getBooleanExtra("IsConfig", false)) {
                    mIsCropConfig = true;
                    cropFileName = outputFileName;
                    cropOrgFileName = orgOutputFileName;
                } else {
                    if (outputFileName != null) {
                        mEditorUiUtility.updateCroppedFile(outputFileName, orgOutputFileName);
                    }
                }
                mEditorUiUtility.setInputMode(mEditorUiUtility.getDefaultInputMode());
                mEditorUiUtility.setDoodleTool(mDoodleToolCode);
            }
            mIsResumeFromCropActivity = true;
        } else if (requestCode == 12) {
            isGallaryPickerShowing = false;
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
                if (isFromGoogle(data)) {
                    downloadFromGoogle(data, pageEditorManager, 2004);
                } else {
                    Uri imageUri = data.getData();
                    String path = PickerUtility.getRealFilePathForImage(EditorUiUtility.getContext(), imageUri);
                    startCropImage(path);
                }
            }
        } else if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                if (!data.hasExtra("FileName")) {
                    return;
                }
                String outputFileName = data.getStringExtra("FileName");
                if (!data.hasExtra("OriginalFileName")) {
                    return;
                }
                String orgOutputFileName = data.getStringExtra("OriginalFileName");
                if (data.getBooleanExtra("IsConfig", false)) {
                    mIsChangeGraphicCropConfig = true;
                    changeGarphicCropFileName = outputFileName;
                } else {
                    if (mFirstLoadData) {
                        mTravelFileName = outputFileName;
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(getFilePath() + "/" + outputFileName);
                        ((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
                        ((TemplateImageView) findViewById(R.id.image)).setImageFilePath(outputFileName);
                    }
                }
                mEditorUiUtility.getPageEditor().setIsAttachmentModified(true);
                mEditorUiUtility.getPageEditor().getAttachmentNameList().add(outputFileName);
                boolean rightAttachment = false;
                for (String attachmentNameList : mEditorUiUtility.getPageEditor().getAttachmentNameList()) {
                    if (attachmentNameList.equalsIgnoreCase(orgOutputFileName)) {
                        mEditorUiUtility.getPageEditor().getAttachmentNameList().remove(orgOutputFileName);
                        rightAttachment = true;
                        break;
                    }
                }
                if (!rightAttachment) {
                    mEditorUiUtility.getPageEditor().getAttachmentRemoveNameList().add(orgOutputFileName);
                }
            } else {
                // A failed crop that ran out of memory reports it in an alert.
                if (data != null) {
                    if (data.hasExtra("OutOfMemoryError")) {
                        View menuListView = View.inflate(this, R.layout.dialog_messagebox, null);
                        TextView contentText = (TextView) menuListView.findViewById(R.id.DialogMessageTextView);
                        contentText.setText(R.string.editor_out_of_memory);

                        new AlertDialog.Builder(this, 5).setIconAttribute(android.R.attr.alertDialogIcon)
                                .setTitle(android.R.string.dialog_alert_title)
                                .setView(menuListView).setPositiveButton(getString(android.R.string.ok), null).show();
                    }
                }
            }
        } else if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                Cursor contactCursor = getContentResolver().query(contactData, null, null, null, null);
                if (contactCursor.moveToFirst()) {
                    String name = contactCursor.getString(contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                    if (name != null) {
                        // After a turn the meeting header comes with the page, loaded here first.
                        mEditorUiUtility.bindNotePage(mNotePage);
                        TemplateEditText mAttendee = (TemplateEditText) findViewById(R.id.MeetingAttendee);
                        mAttendee.append(name + ",");
                        mAttendee.requestFocus();
                        mEditorUiUtility.getPageEditor().ScrollViewTo(0, 0, true);
                        mAttendee.setIsModified(true);
                        if (getConfigStatus()) {
                            mAttendeeText = mAttendee.getText();
                        }
                    }
                }
                contactCursor.close();
            }
        } else if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                mEditorUiUtility.updateShareState();
            }
            if (isShareMode()) {
                Intent shareIntent = getShareIntent();
                if (!shareIntent.getBooleanExtra("extra_is_shared", false)) {
                    shareIntent.putExtra("extra_is_shared", true);
                    new Handler().post(new ShareAttacherDelayedRunnable(this, shareIntent));
                }
            }
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            if (isFromGoogle(data)) {
                downloadFromGoogle(data, null, 2001);
            } else {
                String pdfPath = PickerUtility.getRealFilePath(this, data.getDataString());
                if (pdfPath == null) {
                    if (data.getData().toString().contains("content://")) {
                        try {
                            String[] filePathColumn = { MediaStore.Images.Media.DATA };

                            cursor = getContentResolver().query(data.getData(),
                                    null, null, null, null);
                            cursor.moveToFirst();
                            pdfPath = cursor.getString(cursor
                                    .getColumnIndex(filePathColumn[0]));
                        } catch (Exception e) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(R.string.editor_pdf_path_null);
                            builder.setTitle(R.string.notebookpicker_menu_importpdf);
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.create().show();
                            return;
                        }finally{
                            if(cursor!=null) {
                                cursor.close();
                            }
                        }
                    }else{
                        pdfPath = data.getData().getPath();
                    }
                    pdfPath = Uri.decode(pdfPath);
                }
                if (!mIsReadPdfTaskRunning) {
                    mIsReadPdfTaskRunning = true;
                    PickerUtility.lockRotation(this);
                    mReadPdfTask = new PdfImportTask2(this, pdfPath);
                    mReadPdfTask.execute();
                }
            }
        } else if (requestCode == 17 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if ((matches != null) && (matches.size() > 0)) {
                String text = matches.get(0);
                if (text.trim().length() != 0) {
                    mEditorUiUtility.getPageEditorManager().getCurrentPageEditor().onVoiceRecognitionResult(text);
                }
            }
        } else if (requestCode == 18) {
            if (resultCode == Activity.RESULT_OK) {
                loadData();
            }
        } else if (requestCode == 19) {
            new Handler().postDelayed(new ShowKeyboardRunnable(this), 500);
        }
    }

    /**
     * Back closes an edit popup first; in scribble mode the editor may consume it, otherwise the
     * activity finishes. Finishing after the orientation changed since entry reports
     * setConfigurationChangeBy(3) to NoteBookPickerActivity, and the entry orientation is
     * forgotten.
     */
    @Override
    public void onBackPressed() {
        if (currentPopupWindow != null && currentPopupWindow.isShowing()) {
            currentPopupWindow.dismiss();
        } else if (mEditorUiUtility.getInputMode() == 1 && mEditorUiUtility.canHandleBackKey()) {
            if (!mEditorUiUtility.reponseBackKey()) {
                if (s_oldOrientaton != getResources().getConfiguration().orientation) {
                    NoteBookPickerActivity.setConfigurationChangeBy(3);
                }

                s_oldOrientaton = -1;
                finish();
            } else {
                mEditorUiUtility.exitEditMode(false);
            }
        } else {
            if (s_oldOrientaton != getResources().getConfiguration().orientation) {
                NoteBookPickerActivity.setConfigurationChangeBy(3);
            }

            s_oldOrientaton = -1;
            finish();
        }
    }

    @Override	
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v(MetaData.DEBUG_TAG, "onConfigurationChanged");
    }

    /**
     * Sets up the editor in order: shared statics, orientation policy, Bundle ids into the intent,
     * receivers, display scale, tool id sets, layout, book and page lookup, EditorUiUtility with
     * saved preferences and mode, decorations, cursor, auto save and index service, then share,
     * focus, attendee and PDF selection state. The Bundle is read by hand and the superclass gets
     * null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(MetaData.DEBUG_TAG, "onCreate" + savedInstanceState);

        if (MetaData.AppContext == null) {
            MetaData.AppContext = this.getApplicationContext();
        }

        // Counts entries into the editor that are not shares.
        if (!isShareMode()) {
            int first = NoteBookPickerActivity.getFirstIn();
            NoteBookPickerActivity.setFirstIn(++first);
        }

        InkSearchHelper.setPath(getDir("Data", Context.MODE_PRIVATE)
                .getAbsolutePath());

        s_orientation = getResources().getConfiguration().orientation;
        if (s_oldOrientaton == -1) {
            s_oldOrientaton = s_orientation;
        }

        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        deviceType = PickerUtility.getDeviceType(this);
        IsOrientationAllowOrNot = getResources().getInteger(R.integer.original);
        if (IsOrientationAllowOrNot == 0) { // portrait only
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (IsOrientationAllowOrNot == 1) { // any orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else { // landscape only
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The intent holds the ids, so restored ids are written into it before they are read back
        // below.
        if (savedInstanceState != null) {
            // restore book & page id into the intent
            mPageId = savedInstanceState.getLong("PageId");
            mBookId = savedInstanceState.getLong("BookId");
            this.getIntent().putExtra("PageId", mPageId);
            this.getIntent().putExtra("BookId", mBookId);
        }
        NoteBookPickerActivity.setIsRunFirstLoad();

        checkWidgetOneInstalledOrNot();

        super.onCreate(null);
        mAirTextViewTool = new HoverHintPopup(getApplicationContext());
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLOSE_ACTIVITY");
        registerReceiver(mBroadCastReceiver, filter);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        MetaData.DPI = dm.densityDpi;
        // Base density is 160 on pads and 240 on phones; MetaData.DPI holds the screen's density.
        if (deviceType > 100) {
            MetaData.BASE_DPI = 160;
        } else {

            MetaData.BASE_DPI = 240;
        }
        MetaData.Scale = getResources().getDimension(R.dimen.density);
        PAD_PAGE_SHARE_BITMAP_DAFAULT_WIDTH = (int) getResources().getDimension(R.dimen.one_share_bitmap_default_width);
        PAD_PAGE_SHARE_BITMAP_DAFAULT_HEIGHT = (int) getResources().getDimension(R.dimen.one_share_bitmap_default_height);
        PHONE_PAGE_SHARE_BITMAP_DAFAULT_WIDTH = (int) getResources().getDimension(R.dimen.one_phone_share_bitmap_default_width);
        PHONE_PAGE_SHARE_BITMAP_DAFAULT_HEIGHT = (int) getResources().getDimension(R.dimen.one_phone_share_bitmap_default_height);

        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction(MetaData.SAVE_PAGE);
        updateFilter.addAction(MetaData.RELOAD_PAGE);
        registerReceiver(updateUiReceiver, updateFilter);

        mEditorPhoneIdList = new ToolIdSetC();
        mEditorPadIdList  =  new ToolIdSetB();
        mEditorPortraitPadIdList = new ToolIdSetD();
        mEditorLandPhoneIdList = new ToolIdSetA();
        if(deviceType<=100){
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
                mEditorIdList = mEditorLandPhoneIdList;
            }else{
                mEditorIdList = mEditorPhoneIdList;
            }
        }
        else{
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                mEditorIdList = mEditorPadIdList;
            }
            else{
                mEditorIdList = mEditorPortraitPadIdList;
            }
        }

        ActivityLayoutHelper.setContentViewWithPadding(R.layout.editor, false,
                this);
        templateLinearLayout = (TemplateLinearLayout)findViewById(R.id.template_editor_root);
        templateLinearLayout.setStylusButtonPress(new StylusButtonListener(this));
        // A retained object from onRetainNonConfigurationInstance means the previous instance was
        // torn down for a configuration change.
        if (getLastNonConfigurationInstance() != null) {
            mIsConfig = true;
        }

        mBookCase = BookCase.getInstance(this);
        
        mSharedPreference = getSharedPreferences("SuperNote", 0);
        // last_selected, true by default, drives the phone memo check and the first-run resource
        // loading below.
        if (mSharedPreference.getBoolean(getResources().getString(R.string.last_selected),
                true))
        {
            MetaData.mAddPageFromPhoneRepeat = true;
        }


        // The phone memo check runs when that preference is on or the static repeat flag is clear;
        // the flag is cleared right after.
        if (!MetaData.mAddPageFromPhoneRepeat|| mSharedPreference.getBoolean(getResources().getString(R.string.last_selected), true)){
            isTelephoneMemo();
        }


        MetaData.mAddPageFromPhoneRepeat = false;

        // whether to start voice input immediately
        if (mFirstLoadData && savedInstanceState != null) {
            mStartVoiceInput = savedInstanceState
                    .getBoolean("first_voice_input");

        } else {
            // The widget extra is read and set false so a later creation with the same intent does
            // not start voice input again; a restored instance reads the Bundle instead.
            mStartVoiceInput = getIntent()
                    .getBooleanExtra(
                            "EXTRA_TODO_WIDGET_START_VOICE_INPUT", false);
            getIntent().putExtra("EXTRA_TODO_WIDGET_START_VOICE_INPUT", false);
        }

        mBookId = getIntent().getLongExtra("BookId", 0);
        mPageId = getIntent().getLongExtra("PageId", 0);

        MetaData.CurrentEditPageId = mPageId;
        mIsLoadingAsync = false;
        this.getIntent().removeExtra("is_async");
        // Book id 0 opens the default notebook.
        if (mBookId == 0) {
            mNoteBook = mBookCase.getDefaultNoteBook();
        } else {
            mNoteBook = mBookCase.getNoteBook(mBookId);
        }
        // A missing book or page shows a toast and finishes; when started from a widget, a
        // data-invalid update is broadcast and the update set cleared.
        if (mNoteBook == null) {
            Toast.makeText(this, 2131427644,
                    Toast.LENGTH_SHORT).show();
            MetaData.CurrentEditPageId = -1;
            finish();
            if (this.getIntent().getBooleanExtra("START_FROM_WIDGET", false)) {
                if (MetaData.SuperNoteUpdateInfoSet
                        .containsKey(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_WIDGET_DATA_INVALID) == false) {
                    MetaData.SuperNoteUpdateInfoSet.put(
                            MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_WIDGET_DATA_INVALID,
                            null);
                }
                Intent intent = new Intent();
                intent.setAction("com.teltario.supernote.action.SUPERNOTE_UPDATE");
                intent.setPackage(getPackageName());
                intent.putExtra("EXTRA_SUPERNOTE_UPDATE_FROM",
                        MetaData.SuperNoteUpdateInfoSet);
                sendBroadcast(intent);
                MetaData.SuperNoteUpdateInfoSet.clear();
            }
            return;
        }

        mNotePage = mNoteBook.getNotePage(mPageId);
        if (mNotePage == null) {
            Toast.makeText(this, 2131427644,
                    Toast.LENGTH_SHORT).show();
            MetaData.CurrentEditPageId = -1;
            finish();
            if (this.getIntent().getBooleanExtra("START_FROM_WIDGET", false)) {
                if (MetaData.SuperNoteUpdateInfoSet
                        .containsKey(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_WIDGET_DATA_INVALID) == false) {
                    MetaData.SuperNoteUpdateInfoSet.put(
                            MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_WIDGET_DATA_INVALID,
                            null);
                }
                Intent intent = new Intent();
                intent.setAction("com.teltario.supernote.action.SUPERNOTE_UPDATE");
                intent.setPackage(getPackageName());
                intent.putExtra("EXTRA_SUPERNOTE_UPDATE_FROM",
                        MetaData.SuperNoteUpdateInfoSet);
                sendBroadcast(intent);
                MetaData.SuperNoteUpdateInfoSet.clear();
            }
            return;
        }

        BitmapUtility.initBookResources(mNoteBook.getBookColor(),
                mNoteBook.getGridType(), getResources());
        SuperNoteApplication.setContext(this.getApplicationContext());
        mEditorUiUtility = new EditorUiUtility(this);
        this.writeViewLastPage();

        // Recreation restores text image editing, eraser and insert dialog state, and the grid
        // dialog is reopened at once.
        if (savedInstanceState != null) {
            mIsTextImgEdit = savedInstanceState
                    .getBoolean("textimage_modified_status");
            mIsEraserOn = savedInstanceState.getBoolean("eraser_button_status");
            mIsShowingInsertDialog = savedInstanceState
                    .getBoolean("insert_dialog_status");
            mInsertStamp = savedInstanceState.getBoolean("insert_dialog_type");
        }

        // reopen the insert dialog that was showing before recreation
        if (mIsShowingInsertDialog) {
            showGridSelectDialog(mInsertStamp ? 0
                    : 1);
        }

        int inputMode;
        // The tag picker preference forces read-only mode 4; otherwise the saved mode is used.
        if (mSharedPreference.getBoolean(getResources().getString(R.string.show_tag_picker),
                false)) {
            inputMode = 4;
        } else {
            inputMode = mEditorUiUtility.getInputModeFromPreference();
        }

        // Preferences are read before setInputMode because entering doodle mode applies the tool,
        // width and color fields.
        getEditorTextStyleAndColorFromPreference();
        getColorsBrushStrokeFromPreference();
        mBrushCollection = new BrushCollection(this);

        getWTAndShapeButtonStatusFromPreference();

        mEditorUiUtility.getPageEditor().setLoadingPageIsFullListener(
                new TodoAddPageListener(this));

        mEditorUiUtility.setInputMode(inputMode);

        if (MetaData.IS_GA_ON) {
            GACollector collector = new GACollector(
                    mEditorUiUtility.getContext());
            if (inputMode == 0
                    || inputMode == 1
                    || inputMode == 2) {
                collector.editorModeChange(inputMode);
            }

            int screenMode;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenMode = 1;
            } else {
                screenMode = 0;
            }

            collector.screenModeChange(screenMode);
        }

        mKeyboardTime = 0;
        mScribbleTime = 0;
        mDoodleTime = 0;
        mRecordTime = 0;

        // Hide the ActionBar.
        this.getActionBar().hide();
     
        View bgLayout = findViewById(R.id.template_editor_bg_layout);
        if (bgLayout != null) {
            bgLayout.setBackgroundColor(this.getBookColor());
        }

        if (null != findViewById(R.id.hline_layout))
        {
            // Separator colors: pads use a fixed color for phone-size books and the book color
            // otherwise; phones use the fixed color in landscape.
            if (deviceType > 100) // pad
            {
                ImageView vline = (ImageView) findViewById(R.id.hline);

                if (isPhoneScreen()) {
                    findViewById(R.id.hline_layout)
                            .setBackgroundColor(getResources().getColor(
                                    2131361862));
                    if (vline != null )
                    {
                        vline.setBackgroundColor(getResources().getColor(
                                2131361862));
                        vline.setImageResource(R.drawable.btn_vline);
                    }
                } else {
                    findViewById(R.id.hline_layout)
                            .setBackgroundColor(this.getBookColor());
                    if (vline != null )
                    {
                        vline.setBackgroundColor(this.getBookColor());
                        if (  getBookTemplateType() == 0  || getBookTemplateType() == 4 )
                        {
                            vline.setImageResource(2131361866);
                        }
                        else
                        {
                            vline.setImageResource(R.drawable.btn_vline);  
                        }                                             
                    } 
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    findViewById(R.id.hline_layout)
                            .setBackgroundColor(getResources().getColor(
                                    2131361862));
                }
                else
                {
                    findViewById(R.id.hline_layout)
                        .setBackgroundColor(this.getBookColor());   
                }
            }
        }

        if (this.getIntent().getLongExtra("template_book_new", 0) != 0) {
            if (mPageIdOld != mPageId || mBookIdOld != mBookId) {
                mPageIdOld = mPageId;
                mBookIdOld = mBookId;
                mSaveButtonStatus = 0;
            }
        }

        // Cursor position from the Bundle, else from the timestamp_pos extra, else none.
        if (savedInstanceState != null) {
            mCursorPos = savedInstanceState.getInt("cursor position");
        }else if(this.getIntent().hasExtra("timestamp_pos")) {
            mCursorPos = this.getIntent().getIntExtra("timestamp_pos", 0);
        } else {
            mCursorPos = -1;
        }

        

        // The preview curve spans one small thumbnail width and height, offset by the page
        // thumbnail size.
        genPath(
                (int) getResources().getDimension(
                        R.dimen.small_page_thumbnail_width),
                (int) getResources().getDimension(
                        R.dimen.small_page_thumbnail_height),
                (int) getResources().getDimension(
                        R.dimen.page_thumbnail_width),
                (int) getResources().getDimension(
                        R.dimen.page_thumbnail_height));

        mAutoSaveTimer = new AutoSaveTimer(this,
                600000L);

        // The index service is started and bound only when ink search indexing is enabled.
        if (InkSearchHelper.isIndexEnabled()) {
            ComponentName comp = new ComponentName(this.getPackageName(),
                    IndexService.class.getName());
            Intent service = new Intent().setComponent(comp);
            service.setAction("com.teltario.supernote.indexservice.intent.action.START");
            this.startService(service);

            mIndexServiceClient = new IndexServiceClient();
            mIndexServiceClient.connect(this);
        }
        if (MetaData.HasMultiClipboardSupport) {
            mClipboardManager = (ClipboardManager) getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            NoteEditText editText = mEditorUiUtility.getPageEditor()
                    .getNoteEditText();
            if (editText != null) {
                ClipboardCompat.setClipboardOps(editText,
                        3);
            }
        }
        mFirstLoadData = true;
        MetaData.IS_LOAD = false;
        EnableSaveButton((mSaveButtonStatus == 1) ? true : false);

         if (mSharedPreference.getBoolean(getResources().getString(R.string.last_selected),
         true) == true) {
         NoteBookPickerActivity.firstRunLoadResource(mSharedPreference,getResources(),
         this);
         }


        // Rebuilds a share dialog that a previous instance left open.
        showShareDialog();

        mIsCreate = true;
        // Focus returns to the view that had it before recreation; otherwise a template type 2
        // page focuses its top-right field unless paging automatically, and other pages focus the
        // current editor.
        int currentEditTextId = 0;
        if (savedInstanceState != null) {
            currentEditTextId = savedInstanceState.getInt("current_edittext_id");
        }
        if (currentEditTextId != 0) {
            View currentEditText = EditorActivity.this
                    .findViewById(currentEditTextId);
            if (currentEditText != null) {
                currentEditText.requestFocus();
            }
        }
        else 
            if (mEditorUiUtility.getPageEditor().getTemplateType() == 2 && !MetaData.IS_AUTO_PAGING ) {
            View currentEditText =EditorActivity.this
                    .findViewById(R.id.template_book_meeting_right_top_big);
            if (currentEditText != null) {
                currentEditText.requestFocus();
            }
        } else {
            (mEditorUiUtility.getPageEditor().getCurrentEditor())
                    .requestFocus();
        }
        if (savedInstanceState != null) {
            TemplateEditText attendeeName = (TemplateEditText) EditorActivity.this
                    .findViewById(R.id.MeetingAttendee);
            if (attendeeName != null) {
                attendeeName.setText(savedInstanceState
                        .getString("attendee_nametext"));
            }
        }
        
        
        mPageWidget =(PageWidget)findViewById(R.id.pageWidget);
        mTotalLayoutView = findViewById(R.id.TemplateLinearLayout);
        WindowManager windowManager = getWindowManager();
        // The page turn widget gets a full-display bitmap in ARGB_4444, half the memory of
        // ARGB_8888.
        Bitmap bmp = Bitmap.createBitmap(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight() , Bitmap.Config.ARGB_4444);
        mPageWidget.setBitmap(bmp);
        // A PDF page selection that was open is rebuilt from the saved thumbnails and checks
        // without resetting them.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("select_pdf_dialog_show")) {
                Parcelable[] parcels = savedInstanceState.getParcelableArray("select_pdf_bitmaps");
                if (parcels != null) {
                    microBmpList = new ArrayList<Bitmap>();
                    for (Parcelable p : parcels) {
                        microBmpList.add((Bitmap)p);
                    }
                }
                boolean[] checks = savedInstanceState.getBooleanArray("select_pdf_checks");
                if (checks != null) {
                    pdfCheckList = new ArrayList<Boolean>();
                    for (boolean b : checks) {
                        pdfCheckList.add(b);
                    }
                }
                mReadpdfPath = savedInstanceState.getString("select_pdf_path");
                prepareImportPdf(mReadpdfPath, false);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;

        switch (id) {
        case 0: {
            ProgressDialog dialog2 = new ProgressDialog(this);
            dialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog2.setCancelable(false);
            dialog2.setButton(Dialog.BUTTON_NEGATIVE, getResources()
                    .getString(android.R.string.cancel),
                    (DialogInterface.OnClickListener) null);
            dialog = dialog2;
            break;
        }
        case 1: {
            ProgressDialog dialog2 = new ProgressDialog(this, 2131558434);
            dialog2.setCanceledOnTouchOutside(false);
            dialog2.setCancelable(false);
            dialog2.setMessage(getString(R.string.share_dialog_title));
            dialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            dialog = dialog2;
            break;
        }
        case 2: {
            ProgressDialog dialog2 = new ProgressDialog(this, 2131558434);
            dialog2.setCanceledOnTouchOutside(false);
            dialog2.setCancelable(false);
            dialog2.setMessage(getString(R.string.share_dialog_title));
            dialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog = dialog2;
            break;
        }
        default:
            dialog = null;
            break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reports input method times, stops auto save, frees bitmaps and editor resources, unregisters
     * both receivers, disconnects the index service and deletes the temp folder.
     */
    @Override
    protected void onDestroy() {
        MetaData.CurrentEditPageId = -1;
        if (MetaData.IS_GA_ON) {
            GACollector collector = new GACollector(this);
            collector.inputMethodTime(0,
                    mKeyboardTime);
            collector.inputMethodTime(1, mScribbleTime);
            collector.inputMethodTime(2, mDoodleTime);
        }
        if (mAutoSaveTimer != null) {
            mAutoSaveTimer.cancel();
            mAutoSaveTimer = null;
        }
        EditorActivity.mActivityToast = null;
        if (mDefaultPageThumb != null && !mDefaultPageThumb.isRecycled()) {
            mDefaultPageThumb.recycle();
            mDefaultPageThumb = null;
        }
        if (mEditorUiUtility != null) {
            mEditorUiUtility.unbindResources();
        }
        if (mPageWidget != null) {
            mPageWidget.recycleBitmap();
        }

        unregisterReceiver(updateUiReceiver);

        if (mIndexServiceClient != null) {
            mIndexServiceClient.disconnect(this);
        }
        unregisterReceiver(mBroadCastReceiver);

        deleteTemp();
        super.onDestroy();
    }

    /**
     * Control button behavior function according to input mode change.
     *
     * @param inputMode
     *            Specify input mode for the current editor.
     */
    public void onInputModeChange(int inputMode) {
        dismissClipboard();
        MetaData.READ_ONLY_MODE = false;

        // Each mode shows its top bar, inflated on first use with ids from mEditorIdList, and a
        // bottom bar or none; modes 3, 5, 6, 7, 8 and 12 also clear the options menu.
        switch (inputMode) {
            case 0: // Keyboard Input Mode
                mKeyboardFuncs = prepareFuncButtons(
                        mKeyboardFuncs,
                        2131820698,
                        mEditorIdList.primaryToolIds,
                        2131820741);
                mKeyboardButtons = prepareButtomButton(
                        mKeyboardButtons,
                        2131820711,
                        mEditorIdList.pageToolIds);
                mKeyboardFuncs.setVisibility(View.VISIBLE);

                setScrollBarBottom(false);

                dismissAllPopupWindow();
                break;
            case 1: // Scribble Input Mode
                if (mScribbleButtons == null) {
                    showBottomButtonVisible();
                }
                mScribleFuncs = prepareFuncButtons(
                        mScribleFuncs,
                        2131820697,
                        mEditorIdList.secondaryToolIds,
                        2131820740);

                mScribbleButtons = prepareButtomButton(
                        mScribbleButtons,
                        2131820712,
                        mEditorIdList.pageEditIds);
                mScribleFuncs.setVisibility(View.VISIBLE);
                setScrollBarBottom(false);
                hiddenSoftKeyboard();

                dismissAllPopupWindow();
                mEditorUiUtility.getPageEditor().updateVerticalScrollerHeight();
                break;

            case 2: // Doodle Mode
                if (mDoodleButtons == null) {
                    showBottomButtonVisible();
                }
                mDoodleFuncs = prepareFuncButtons(
                        mDoodleFuncs,
                        2131820699,
                        mEditorIdList.extendedToolIds,
                        2131820742);

                mDoodleButtons = prepareButtomButton(
                        mDoodleButtons,
                        2131820713,
                        mEditorIdList.pageNavIds);

                mDoodleButtons.setVisibility(View.VISIBLE);

                setScrollBarBottom(false);
                hiddenSoftKeyboard();

                dismissAllPopupWindow();
                // Doodle mode restores the color before the tool, then picks eraser or brush by
                // mIsEraserOn.
                if (mIsPalette && mIsCustomColorSet) {
                    mEditorUiUtility.changeColor(mCustomColor);
                } else {
                    mEditorUiUtility.changeColor(mDefaultColorCodes[mSelectedColorIndex]);
                }

                if (mIsEraserOn) {
                    mEditorUiUtility
                            .setDoodleTool(10);
                    mEditorUiUtility.changeScribleStroke(mEraserWidth);
                    selectThisDoodleTool(mCurrentDoodleEraserButton);
                } else {
                    mEditorUiUtility.setDoodleTool(mDoodleToolCode);
                    mEditorUiUtility.changeScribleStroke(mStrokeWidth);
                    selectThisDoodleTool(mCurrentDoodleBrushButton);
                    SetCurAttr(mDoodleToolCode);
                }
                setAutoRecognizerShapeState(true);

                break;

            case 3: // Selection mode selected text
                mSelectionTextFuncs = prepareFuncButtons(
                        mSelectionTextFuncs,
                        2131820700,
                        mEditorIdList.textToolIds, -1);

                mSelectionTextFuncs.setVisibility(View.VISIBLE);
                setBottomButtonGone();
                setOptionsMentNone();
                break;

            case 6: // Doodle selection mode
                hiddenSoftKeyboard();

                mSelectionDoodle = prepareFuncButtons(
                        mSelectionDoodle,
                        2131820702,
                        mEditorIdList.selectToolIds, -1);
                mSelectionDoodle.setVisibility(View.VISIBLE);
                setBottomButtonGone();
                showEditorHint(getResources().getString(2131427657));
                setOptionsMentNone();
                // Tool 9 is set for doodle selection, and in insert mode only while a photo is
                // selected.
                mEditorUiUtility.setDoodleTool(9);
                break;

            case 4: // Readonly Input Mode
                MetaData.READ_ONLY_MODE = true;
                hiddenSoftKeyboard();

                if (mDoodleButtons == null)
                    showBottomButtonVisible();
                mReadOnlyFuncs = prepareFuncButtons(
                        mReadOnlyFuncs,
                        2131820701,
                        mEditorIdList.stampToolIds, -1);
                mDoodleButtons = prepareButtomButton(
                        mDoodleButtons,
                        2131820713,
                        mEditorIdList.pageNavIds);
                mReadOnlyFuncs.setVisibility(View.VISIBLE);

                // The read-only hint shows on phones for view mode 1, or view mode 2 outside
                // portrait.
                boolean show = mNoteBook.getViewMode() == 2
                               && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
                if(mNoteBook != null && (mNoteBook.getViewMode() == 1 || show))
                    showToastAtPhoneMode(2131427809);

                break;

            case 5: // Insert Mode Activated
                mInsertFuncs = prepareFuncButtons(
                        mInsertFuncs,
                        2131820705,
                        mEditorIdList.shapeToolIds, -1);
                mInsertFuncs.setVisibility(View.VISIBLE);
                setBottomButtonGone();
                showEditorHint(getResources().getString(2131427657));
                showToastAtPhoneMode(2131427657);
                setOptionsMentNone();
                if (MetaData.INSERT_PHOTO_SELECTION) {
                    mEditorUiUtility.setDoodleTool(9);
                }
                break;

            case 12: // Color Picker Mode Activated
                mColorPickerFuncs = prepareFuncButtons(
                        mColorPickerFuncs,
                        2131820706,
                        mEditorIdList.zoomToolIds, -1);
                mColorPickerFuncs.setVisibility(View.VISIBLE);
                setBottomButtonGone();
                setOptionsMentNone();

                break;

            case 8: // TextImg scribble Input Mode
                mTextImgScribbleFunc = prepareFuncButtons(
                        mTextImgScribbleFunc,
                        2131820703,
                        mEditorIdList.eraserToolIds, R.id.textimg_scribble_change_view);
                setBottomButtonGone();
                mTextImgScribbleFunc.setVisibility(View.VISIBLE);
                setOptionsMentNone();
                break;
            case 7: // TextImg keyboard Input Mode
                mTextImgKeyboardFunc = prepareFuncButtons(
                        mTextImgKeyboardFunc,
                        2131820704,
                        mEditorIdList.mixedToolIds,
                        R.id.textimg_keyboard_change_view);

                mTextImgKeyboardFunc.setVisibility(View.VISIBLE);
                setOptionsMentNone();
                break;
            default:
                break;
        }
        // For Air View
        if (inputMode == 0 || inputMode == 1
                || inputMode == 2) {

            // Hover pointer images are refreshed only for the keyboard, scribble and doodle modes.
            AirViewHelper.setAirViewDrawable((InputManager) getSystemService(Context.INPUT_SERVICE), templateLinearLayout,
                    templateLinearLayout.getAirViewDrawableId());
            AirViewHelper.setAirViewDrawable(templateLinearLayout,
                    templateLinearLayout.getAirViewDrawableId());
        }
    }

    public void preparePopupWindowInsert() {
        if (mInsertView != null) {
            preparePopupWindowInsert(mInsertView);
        }
    }

    /**
     * Back in insert, selection or box edit modes returns to the previous mode instead of leaving,
     * restoring the doodle tool unless erasing. In color picker mode the first back drops a chosen
     * color and a second closes the picker and frees the snapshot.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mEditorUiUtility == null) return false;
            int inputMode = mEditorUiUtility.getInputMode();
            if (inputMode == 5 || inputMode == 6
                    || inputMode == 3
                    || inputMode == 7
                    || inputMode == 8 ) {
                mEditorUiUtility
                        .setInputMode(mEditorUiUtility.getPreviousInputMode());
                if (!mIsEraserOn) {
                    mEditorUiUtility.setDoodleTool(mDoodleToolCode);
                }
                MetaData.INSERT_PHOTO_SELECTION = false;
                return true;
            }
            if (inputMode == 12) {
                if (mIsColorChosen) {
                    mColorPickerDoneButton.setEnabled(false);
                    mColorPickerHint.setVisibility(View.VISIBLE);
                    mColorChosenShow.setVisibility(View.GONE);
                    mIsColorChosen = false;
                    mColorPickerSnapView.setSelectedPosition(0,0);
                } else {
                    mColorPickerViewStub.setVisibility(View.GONE);
                    releaseSnapBitmapMemory();
                    mEditorUiUtility.setInputMode(mEditorUiUtility.getPreviousInputMode());
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes when the page's book has been deleted, takes the wake lock, and loads the page
     * unless the permission page must come first.
     */
    @Override
    protected void onResume() {
        Log.v(MetaData.DEBUG_TAG, "onResume");

        mEditorUiUtility.getPageEditor().getDoodleView()
                .dismissDeleteDialog();

        super.onResume();
        if (this.isFinishing()) {
            return;
        }
        if (mBookCase != null && mNotePage != null) {
            if (mBookCase.getBook(mNotePage.getBookId()) == null) {
                finish();
                return;
            }
        }
        acquireWakeLock();

        if (MethodUtils.needShowPermissionPage(this.getApplicationContext())) {
            MethodUtils.showPermissionPage(this, true);
        } else loadData();
    }

    public void prevPage() {
        long prevPageId;

        prevPageId = mNoteBook.getPrevPageId(mPageId);
        // -1 means there is no previous page.
        if (prevPageId == -1) {
            showToast(this, 2131427652);
        } else {
            showPageTranstion(false);
            reloadPage(prevPageId, true);
            EnableSaveButton(false);
        }

    }

    /**
     * Skipped while the permission page is needed. Otherwise, in order: pause automatic paging if
     * its dialog is up, close the time interval, save scribble data, stop auto save, release the
     * wake lock, commit preferences, save editor state and mode, save selection state, save the
     * page, recycle thumbnails, broadcast pending updates, cancel a running background task and
     * leave text selection.
     */
    @Override
    protected void onPause() {
        if (MethodUtils.needShowPermissionPage(this.getApplicationContext())) {
            super.onPause();
            return ;
        }

        if(mDialog != null && mDialog.isShowing()){
            MetaData.PAUSE_AUTO_PAGING = true;
        }
        recordInputMethodTime();
        mRecordTime = 0;
        Log.v(MetaData.DEBUG_TAG, "onPause start");
        if(mEditorUiUtility.getInputMode()==1){
            mEditorUiUtility.saveScribbleData();
        }
        mIsAutoSaveNeeded = false;
        mAutoSaveTimer.cancel();
        releaseWakeLock();
        if (mSharedPreference != null) {
            SharedPreferences.Editor e = mSharedPreference.edit();
            setColorBrushStrokeToPreference(e);
            setEditorTextStyleAndColorToPreference(e);
            setWTAndShapeButtonStatusFromPreference(e);
            e.commit();
        }
        setAutoRecognizerShapeState(true);
        mEditorUiUtility.saveEditorState();

        // The mode is stored so doAfterResume in a recreated instance can restore it; cur reads it
        // straight back.
        mSharedPreference.edit().putInt("CurrentInputMode",mEditorUiUtility.getInputMode()).commit();
        int cur = mSharedPreference.getInt("CurrentInputMode",1);
        boolean b = mSharedPreference.getBoolean("isSelectiontext",  false);
        // Selection modes keep their draw info and box text for doAfterResume; isSelectiontext is
        // cleared in the modes that do not carry it over.
        switch(cur)
        {
          case 6:
            mEditorUiUtility.saveSelectionDrawInfo();
            if(b){
              mSharedPreference.edit().putBoolean("isSelectiontext", false).commit();
            }
          break;
          case 7:
          case 8:
            mEditorUiUtility.saveBoxEditTextContent();
            mEditorUiUtility.saveSelectionDrawInfo();
            if(b){
              mSharedPreference.edit().putBoolean("isSelectiontext",false).commit();
            }
            break;
          case 3:
            if(b){
              mEditorUiUtility.saveBoxEditTextContent();
              mEditorUiUtility.saveSelectionDrawInfo();
            }
          break;
          case 5:
            mEditorUiUtility.saveSelectionDrawInfo();
          break;
          default:
            if(b)
            mSharedPreference.edit().putBoolean("isSelectiontext", false).commit();
        }
        savePage();
        clearPageThumbBitmapList();
        dismissClipboard();
        if(MetaData.SuperNoteUpdateInfoSet.size() > 0){
          Intent intent = new Intent();
          intent.setAction("com.teltario.supernote.action.SUPERNOTE_UPDATE");
          intent.setPackage(getPackageName());
          intent.putExtra("EXTRA_SUPERNOTE_UPDATE_FROM", MetaData.SuperNoteUpdateInfoSet);
          sendBroadcast(intent);
          MetaData.SuperNoteUpdateInfoSet.clear();
        }
        BackgroundTask task = mEditorUiUtility.getBackgroundTask();
        if(task!=null && task.isTaskRunning())
          task.cancel(true);
        mEditorUiUtility.quitSelectionTextMode();
        super.onPause();
        Log.v(MetaData.DEBUG_TAG, "onPause finish");

        // For a phone memo intent (phone_time and phone_who extras) paused in the orientation it
        // was created in, the activity finishes when two boolean settings are both off.
        if (!mSharedPreference.getBoolean(getResources().getString(2131427557), true) && mPauseForHome) {
            if (this.getIntent().getExtras()!= null && (this.getIntent().getExtras().containsKey("phone_time") && this.getIntent().getExtras().containsKey("phone_who")) && getResources().getConfiguration().orientation == s_orientation) {
                if (!mSharedPreference.getBoolean(getResources().getString(2131427585), true)){
                    this.finish();
                }
            }
        }
        mPauseForHome = true;
    }

    /**
     * The PDF import progress bar is stretched to full width and its cancel button gets
     * CancelImportPdfClickListener, replacing the null listener set in onCreateDialog.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        switch (id) {
            case 0: // progress dialog
              ProgressDialog	ptDialog = (ProgressDialog)dialog;

              ProgressBar progressBar = (ProgressBar)ptDialog.findViewById(android.R.id.progress);
              LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)progressBar.getLayoutParams();

              params.gravity= Gravity.CENTER_HORIZONTAL;
              params.width=LinearLayout.LayoutParams.MATCH_PARENT;
              progressBar.setLayoutParams(params);
              final Button button = ptDialog.getButton(Dialog.BUTTON_NEGATIVE);
              button.setOnClickListener(new CancelImportPdfClickListener(this,button));
              break;
            default:
              break;
        }
    }

    /**
     * Any non-null value works; the next instance only checks for presence to set mIsConfig.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return true;
    }

    /**
     * Saves ids, cursor, flags, the focused editor id, attendee text and an open PDF selection. A
     * showing grid dialog is dismissed and flagged so onCreate reopens it, and cursor and scroll
     * are also kept in fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(mEditorUiUtility != null)
        {
          mCursorPos = mEditorUiUtility.getCursorPos();
          mScrollBarX = mEditorUiUtility.getScrollBarX();
          mScrollBarY = mEditorUiUtility.getScrollBarY();

          outState.putInt("cursor position", mEditorUiUtility.getCursorPos());
          outState.putBoolean("textimage_modified_status", mIsTextImgEdit);
          outState.putBoolean("eraser_button_status", mIsEraserOn);

        }
        outState.putLong( "BookId", mBookId);
        outState.putLong( "PageId", mPageId);

        mIsShowingInsertDialog = false;
        if(dlg!=null && dlg.isShowing())
        {
           mIsShowingInsertDialog = true;
           dlg.dismiss();
        }

        outState.putBoolean("insert_dialog_status", mIsShowingInsertDialog);
        outState.putBoolean("insert_dialog_type", mInsertStamp);

        outState.putBoolean("first_voice_input",mStartVoiceInput);

        int id = mEditorUiUtility.getPageEditor().getCurrentEditor().getId();
        outState.putInt("current_edittext_id", id);
        TemplateEditText tEditText = (TemplateEditText)findViewById(R.id.MeetingAttendee);
        if(tEditText != null){
            outState.putString("attendee_nametext",tEditText.getText().toString());

        }

        if(selectPdfDialog != null &&selectPdfDialog.isShowing()){
            outState.putBoolean("select_pdf_dialog_show", true);
            Bitmap[] bmps = new Bitmap[microBmpList.size()];
            for(int i = 0; i < microBmpList.size(); i++) bmps[i] = microBmpList.get(i);
            outState.putParcelableArray("select_pdf_bitmaps", bmps);
            boolean[] checks = new boolean[pdfCheckList.size()];
            for(int i = 0; i < pdfCheckList.size(); i++) checks[i] = pdfCheckList.get(i);
            outState.putBooleanArray("select_pdf_checks", checks);
            outState.putString("select_pdf_path", mReadpdfPath);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissAllPopupWindow();
    }

    /**
     * Always returns false, so the options menu itself never opens; a menu with items only hides
     * its delete item, and an empty one opens the matching popup from the read-only or mode
     * button.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu.hasVisibleItems()) {
            MenuItem delMenuItem = menu.findItem(R.id.action_delete_page);
            if (delMenuItem != null)
                delMenuItem.setVisible(false);
        } else {
            Button cmdB = null;
            // Read Only Menu
            if (mEditorUiUtility.getInputMode() == 4) {
                cmdB = (Button) findViewById(R.id.action_change_view);
                if (cmdB != null)
                    showMenuReadonlyPopupWindow(cmdB);
                return false;
            } else {
                switch (mEditorUiUtility.getInputMode()) {
                    case 0: // Keyboard Input Mode
                        cmdB = (Button)findViewById(R.id.editor_keyboard_view_mode_button);
                        break;
                    case 1: // Scribble Input Mode
                        cmdB = (Button)findViewById(R.id.editor_scribble_view_mode_button);
                        break;
                    case 2: // Doodle Mode
                        cmdB = (Button)findViewById(R.id.editor_doodle_view_mode_button);
                        break;
                    default:
                        break;
                }
                if (cmdB != null)
                    showMenuPopupWindow(cmdB);
            }
        }
        return false;
    }

    /**
     * Opens the gallery chooser with request 12 and locks rotation; isGallaryPickerShowing blocks
     * a second chooser until the result.
     */
    public void onTravelTemplateImageClick() {
        if(isGallaryPickerShowing){
            return;
        }

        PickerUtility.lockRotation(this);
        Intent gallery = GalleryAttacher.getIntentGallery();
        Intent chooser = Intent.createChooser(gallery,
                getResources().getStringArray(2131492870)[1]);
        startActivityForResult(chooser, 12);
        isGallaryPickerShowing = true;
    }


    /**
     * Handle UpperView's OnShortPress event
     *
     * @param event
     */
    public boolean onUpperViewShortPress(MotionEvent event) {
        boolean ret = false;
        if (deviceType > 100) {
            if (mNoteBook.getViewMode() == 2) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ret = dispatchToChangePage(x, y);
                }
            }
        }
        return ret;
    }
    /**
     * Replaces f with b as a PNG at quality 100; returns false when opening or writing fails.
     */
    public boolean saveBitmap(Bitmap b, File f) {
        boolean ret = false;
        if (f.exists())
            f.delete();

        try {
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            ret = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Saves text and doodle through the UI utility, then OnSavePage writes thumbnails and page
     * items; the index is updated when saveNotePage reports a save. A full storage card shows a
     * toast and skips saving.
     */
    public void savePage() {
        if(MetaData.isSDCardFull())
        {
            MetaData.showFullNoSaveToast(this);
            return ;
        }
        Log.v("taylor","savaPage");
        if (mEditorUiUtility != null && mNotePage != null) {
            Boolean saved = mEditorUiUtility.saveNotePage(mNotePage);
            OnSavePage();
            if (saved) {
                if (mIndexServiceClient != null) {
                    mIndexServiceClient.updateIndex(mPageId);
                }
            }
        }
    }

    /** The colour a saved brush draws with, chosen as selectBrush chooses it. */
    public int getBrushColor(Brush brush) {
        return brush.isPalette() && mIsCustomColorSet ? brush.getCustomColor() : mDefaultColorCodes[brush.getColorIndex()];
    }

    /**
     * Applies a brush from the brush popup, which must be built, and closes it. Like changeToBrush
     * it fills the tool's attrs entry with the custom color (index 100) or the default color, then
     * resets swatch images, sets tool and width, refreshes icons and selection, enables alpha only
     * for tool 15, and stores the width as the tool's scale.
     */
    public void selectBrush(Brush btn) {
        mDoodleToolCode = btn.getToolCode();
        mStrokeWidth = btn.getStrokeWidth();
        mSelectedColorIndex = btn.getColorIndex();
        mIsPalette = btn.isPalette();
        mIsColorMode = btn.isColorMode();
        mCustomColor = btn.getCustomColor();
        mDoodleToolAlpha = btn.getDoodleToolAlpha();
        int selectedX = btn.getSelectedX();
        int selectedY = btn.getSelectedY();

        if (mIsPalette && mIsCustomColorSet) {
            ImageView colorPreviewER = (ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(
                    R.id.mColorBoldPreview);
            colorPreviewER.setBackgroundColor(mCustomColor);
            mEditorUiUtility.changeColor(mCustomColor);
            ColorPickerViewCustom colorPickerViewCustom = (ColorPickerViewCustom) mDoodleBrushPopupWindow
                    .getContentView().findViewById(R.id.mColorViewCustom);
            colorPickerViewCustom.setSelectedPosition(selectedX, selectedY);
            SetCurAttrIndex(mDoodleToolCode);
            attrs.get(mCurAttrIndex).penSettings.colorIndex = 100;
            attrs.get(mCurAttrIndex).penSettings.color = mCustomColor;
            attrs.get(mCurAttrIndex).penSettings.paletteX = selectedX;
            attrs.get(mCurAttrIndex).penSettings.paletteY = selectedY;
        } else {
            mEditorUiUtility.changeColor(mDefaultColorCodes[mSelectedColorIndex]);
            SetCurAttrIndex(mDoodleToolCode);
            attrs.get(mCurAttrIndex).penSettings.colorIndex = mSelectedColorIndex;
            attrs.get(mCurAttrIndex).penSettings.color = mDefaultColorCodes[mSelectedColorIndex];
        }

        for (int id : mEditorIdList.pageOptionIds) {
            ImageView tempImgView = (ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(id);
            tempImgView.setImageResource(R.drawable._000_pop_brush_0919);
        }
        mEditorUiUtility.setDoodleToolCode(mDoodleToolCode);
        mEditorUiUtility.changeScribleStroke(mStrokeWidth);
        mCurrentDoodleBrushButton.setCompoundDrawablesWithIntrinsicBounds(null,
                drawCurrentBrushThickness(drawCurrentBrushType()), null, null);

        selectCurrentBrushOnPopup();

        // only tool code 15 uses the alpha controls
        if (mDoodleToolCode != 15) {
            if (SeekBar_Alpha != null) {
                if (SeekBar_Alpha.isEnabled())
                    setSeekBarAlphaEnable(false);
            }
            if (Alpha_Text != null) {
                if (Alpha_Text.isEnabled())
                    setAlphaTextEnable(false);
            }
        } else {
            if (SeekBar_Alpha != null) {
                // 95 on the 0 to 255 scale gives round(37.25) = 37.
                int tAlphaProgress = Math.round(mDoodleToolAlpha / (float) 255 * 100);
                SeekBar_Alpha.setProgress(tAlphaProgress);
                setSeekBarAlphaEnable(true);
            }
            if (Alpha_Text != null) {
                if (!Alpha_Text.isEnabled())
                    setAlphaTextEnable(true);
            }
        }
        SeekBar seekBarSize = (SeekBar) mDoodleBrushPopupWindow.getContentView().findViewById(
                R.id.brushPixelSeekbar);
        attrs.get(mCurAttrIndex).scale = mStrokeWidth;
        seekBarSize.setProgress((int) (attrs.get(mCurAttrIndex).scale / attrs.get(mCurAttrIndex).size * 100));
        if (mPenPreview != null) {
            DrawPreview(mPenPreview);
        }
        setAutoRecognizerShapeState(true);
        mDoodleBrushPopupWindow.dismiss();
    }

    /**
     * Marks one doodle tool button, or none when view is null, and updates the hover drawable for
     * the tool.
     */
    protected void selectThisDoodleTool(View view) {
        for (View _view : mDoodleFuncButtons) {
            _view.setSelected(false);
        }
        if (view != null) {
            view.setSelected(true);
        }

        AirViewHelper.setDrawable(templateLinearLayout, getDoodleDrawable());
    }

    /**
     * Dims both alpha labels when disabled and shows 100% in the second one.
     */
    public void setAlphaTextEnable(boolean _isEnale) {
        float alpha = _isEnale ? 1.0f : 0.3f;
        Alpha_Text.setAlpha(alpha);
        Alpha_Text.setEnabled(_isEnale);

        TextView Alpha_TextPx = (TextView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.brushAlphatextPx);

        Alpha_TextPx.setAlpha(alpha);
        Alpha_TextPx.setEnabled(_isEnale);

        if (!_isEnale) {
            Alpha_TextPx.setText("100%");
        }
    }

    /**
     * 0 means regular and anything else bold. The icon combines the bold state with the text color
     * in mNowColor; only black, red, green and blue have icons, and other colors fall back to
     * black's.
     */
    public void setBoldButton(int boldButtonID) {
        int drawId;
        int viewId;
        if (boldButtonID == 0) {
            mIsNowBold = false;
            switch (mNowColor) {
            case Color.BLACK:
                drawId = R.drawable.ic_editor_color_black_0715;
                break;
            case Color.RED:
                drawId = R.drawable.ic_editor_color_red_0715_s;
                break;
            case Color.GREEN:
                drawId = R.drawable.ic_editor_color_green_0715_s;
                break;
            case Color.BLUE:
                drawId = R.drawable.ic_editor_color_blue_0715_s;
                break;
            default:
                drawId = R.drawable.ic_editor_color_black_0715;
                Log.w("EditorActivity", "when setBoldButton, the color was wrong! color = " + mNowColor);
                break;
            }
            viewId = R.id.mBoldRegularPopupWindow;
        } else {
            mIsNowBold = true;
            switch (mNowColor) {
            case Color.BLACK:
                drawId = R.drawable.ic_editor_color_black_bold_0715;
                break;
            case Color.RED:
                drawId = R.drawable.ic_editor_color_red_bold_0715_s;
                break;
            case Color.GREEN:
                drawId = R.drawable.ic_editor_color_green_bold_0715_s;
                break;
            case Color.BLUE:
                drawId = R.drawable.ic_editor_color_blue_bold_0715_s;
                break;
            default:
                drawId = R.drawable.ic_editor_color_black_bold_0715;
                Log.w("EditorActivity", "when setBoldButton, the color was wrong! color = " + mNowColor);
                break;
            }
            viewId = R.id.mBoldBlodPopupWindow;
        }

        // set bold button icon
        for (View v : mBoldButtons) {
            if (!(v instanceof Button)) {
                Log.e("EditorActivity", "The view " + v.getId() + " is not instance of Button");
                continue;
            }
            ((Button) v).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawId), null, null);
        }

        // set popupwindow button
        for (View v : mPopupBolds) {
            if (v.getId() == viewId) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
    }

    public void setBoxRedoButtonsEnable(boolean enable) {
        for (View v : mBoxRedoButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setBoxUndoButtonsEnable(boolean enable) {
        for (View v : mBoxUndoButtons) {
            setViewEnable(v, enable);
        }
    }

    /**
     * Stores the text color and updates the icon with the current bold state; only the four base
     * colors have icons and popup entries, and others use black's with an error log.
     */
    public void setColorButton(int colorButtonID) {
        int drawId = -1;
        int viewId = -1;
        mNowColor = colorButtonID;
        switch (colorButtonID) {
        case Color.BLACK:
            drawId = (mIsNowBold) ? R.drawable.ic_editor_color_black_bold_0715
                    : R.drawable.ic_editor_color_black_0715;
            viewId = R.id.mColorBlackPopupWindow;
            break;
        case Color.RED:
            drawId = (mIsNowBold) ? R.drawable.ic_editor_color_red_bold_0715_s
                    : R.drawable.ic_editor_color_red_0715_s;
            viewId = R.id.mColorRedPopupWindow;
            break;
        case Color.GREEN:
            drawId = (mIsNowBold) ? R.drawable.ic_editor_color_green_bold_0715_s
                    : R.drawable.ic_editor_color_green_0715_s;
            viewId = R.id.mColorGreenPopupWindow;
            break;
        case Color.BLUE:
            drawId = (mIsNowBold) ? R.drawable.ic_editor_color_blue_bold_0715_s
                    : R.drawable.ic_editor_color_blue_0715_s;
            viewId = R.id.mColorBluePopupWindow;
            break;
        default:
            drawId = (mIsNowBold) ? R.drawable.ic_editor_color_black_bold_0715
                    : R.drawable.ic_editor_color_black_0715;
            viewId = R.id.mColorBlackPopupWindow;
            Log.e("EditorActivity", "when setColorButton, the color was wrong! color = " + mNowColor);
            break;
        }

        // set color Button icon
        if (drawId != -1) {
            for (View v : mColorButtons) {
                if (!(v instanceof Button)) {
                    Log.e("EditorActivity", "The view " + v.getId() + " is not instance of Button");
                    continue;
                }
                ((Button) v).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawId), null,
                        null);
            }
        }

        // set popupwindow button

        for (View v : mPopupColors) {
            if (viewId == -1)
                continue;
            if (v.getId() == viewId) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }

        if (drawId == -1) {
            Exception e = new Exception();
            Log.e("EditorActivity", "drawId == -1");
            e.printStackTrace();
        }

        if (viewId == -1) {
            Exception e = new Exception();
            Log.e("EditorActivity", "viewId == -1");
            e.printStackTrace();
        }

    }

    /**
     * Unlike the undo and redo setters, these selection buttons are hidden when disabled rather
     * than dimmed.
     */
    public void setDoodleChangeImgButtonsEnable(boolean enable) {
        for (View v : mDoodleSelectChangeImgButtons) {
            if (enable) {
                v.setVisibility(View.VISIBLE);
                v.setAlpha(enable ? 1.f : 0.3f);
                v.setEnabled(enable);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void setDoodleCropButtonsEnable(boolean enable) {
        for (View v : mDoodleSelectCropButtons) {
            if (enable) {
                v.setVisibility(View.VISIBLE);
                v.setAlpha(enable ? 1.f : 0.3f);
                v.setEnabled(enable);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void setDoodleGroupButtonsEnable(boolean enable) {
        for (View v : mGroupButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setDoodlePastButtonsEnable(boolean enable) {
        for (View v : mDoodleSelectPastButtons) {
            if (enable) {
                v.setVisibility(View.VISIBLE);
                v.setAlpha(enable ? 1.f : 0.3f);
                v.setEnabled(enable);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void setDoodleRedoButtonsEnable(boolean enable) {
        for (View v : mDoodleRedoButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setDoodleTextEditButtonsEnable(boolean enable) {
        for (View v : mDoodleSelectTextEditButtons) {
            if (enable) {
                v.setVisibility(View.VISIBLE);
                v.setAlpha(enable ? 1.f : 0.3f);
                v.setEnabled(enable);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void setDoodleUnGroupButtonsEnable(boolean enable) {
        for (View v : mUnGroupButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setDoodleUndoButtonsEnable(boolean enable) {
        for (View v : mDoodleUndoButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setEditPopupDismissFromDoodle(boolean flag) {
        mEditPopupDismissFromDoodle = flag;
    }

    public void setEraserStatus(boolean isEraserOn) {
        mIsEraserOn = isEraserOn;
    }

    public void setInsertButtonsEnable(boolean enable) {
        if (mInsertView != null) {
            setViewEnable(mInsertView, enable);
        }
    }

    public void setNoteRedoButtonsEnable(boolean enable) {
        for (View v : mNoteRedoButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setNoteUndoButtonsEnable(boolean enable) {
        for (View v : mNoteUndoButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setPasteButtonsEnable(boolean enable) {
        for (View v : mPasteButtons) {
            setViewEnable(v, enable);
        }
    }

    /**
     * Acts only when the scroll bar is disabled: while bars are hidden the containers' bottom
     * margin becomes 30, and afterwards it returns to the margin remembered earlier. With 48
     * saved, hiding sets 30 and showing sets 48. A margin of 0 is left alone and 30 is never
     * remembered.
     */
    public void setScrollBarBottom(boolean _isPopupShown) {
        if (!mEditorUiUtility.getScrollBar().getEnable()) {
            EditorScrollBarContainer mScrollBarContainer = (EditorScrollBarContainer) findViewById(R.id.scrollbar_container);
            EditorScrollBarContainer mScrollBarContainer2 = (EditorScrollBarContainer) findViewById(R.id.mScrollBarContainer);
            FrameLayout.LayoutParams empty_area_layout = (FrameLayout.LayoutParams) mScrollBarContainer.getLayoutParams();
            FrameLayout.LayoutParams empty_area_layout2 = (FrameLayout.LayoutParams) mScrollBarContainer2
                    .getLayoutParams();
            if (empty_area_layout2.bottomMargin != 0) {
                if (empty_area_layout2.bottomMargin != 30) {
                    mOriginalBottom = empty_area_layout2.bottomMargin;
                }
                if (_isPopupShown) {
                    empty_area_layout2.bottomMargin = 30;
                    if (mScrollBarContainer != null) {
                        empty_area_layout.bottomMargin = 30;
                    }
                } else {
                    empty_area_layout2.bottomMargin = mOriginalBottom;
                    if (mScrollBarContainer != null) {
                        empty_area_layout.bottomMargin = mOriginalBottom;
                    }
                }
            }
        }
    }

    /**
     * Set seekbar alpha value and enable or disable seekbar.
     * 
     * @param _isEnale
     *            boolean (enable = true; disable = false).
     * 
     */
    public void setSeekBarAlphaEnable(boolean _isEnale) {
        float alpha = _isEnale ? 1.0f : 0.3f;
        SeekBar_Alpha.setAlpha(alpha);
        SeekBar_Alpha.setEnabled(_isEnale);
        if (!_isEnale) {
            SeekBar_Alpha.setProgress(100); // default alpha value
        }
    }

    public void setSelectAllText() {
        mEditorUiUtility.setSelectAllText();
    }

    public void setSelectButtonsEnable(boolean enable) {
        for (View v : mSelectButtons) {
            setViewEnable(v, enable);
        }
    }

    /**
     * In doodle selection mode, the hint says tap when enabled and drag otherwise.
     */
    public void setSelectedModeHintTextWith(boolean _isEnale) {
        if (mEditorUiUtility.getInputMode() == 6) {
            if (_isEnale) {
                showEditorHint(getResources().getString(R.string.storage_select_tap_hint));
            } else {
                showEditorHint(getResources().getString(R.string.storage_select_drag_hint));
            }
        }
    }

    /**
     * Writes the snapshot as JPEG at quality 90 into the share folder, named by the current time
     * in ms, and starts an image/jpeg send with a file URI. Exceptions when creating the file or
     * launching are ignored.
     */
    public void shareBitmap(Bitmap snapshot) {
        File shareDir = new File(MetaData.SHARE_DIR);
        if (!shareDir.exists()) {
            shareDir.mkdir();
        }
        String filePath = MetaData.SHARE_DIR + System.currentTimeMillis() + ".jpg";
        File file = new File(filePath);
        if (file.exists())
            file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream out;
        // Exceptions from writing are caught here, and a failed write returns without starting
        // the share intent below.
        try {
            out = new FileOutputStream(file);
            snapshot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(shareIntent);
        } catch (Exception e) {
        }
    }

    public void showAddBrushButton() {
        ImageButton mImageButton = (ImageButton) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.popBtn_plus);
        if (mImageButton.getVisibility() == View.INVISIBLE) {
            mImageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts automatic paging: sets the flag, locks rotation and shows a non-cancellable progress
     * dialog unless one is showing; dismissAutoPageProgress undoes all three.
     */
    public void showAutoPageProgress() {
        if (this != null && !this.isFinishing()) {
            MetaData.IS_AUTO_PAGING = true;
            PickerUtility.lockRotation(this);
            if (mDialog == null || (mDialog != null && !mDialog.isShowing())) {
                mDialog = new ProgressDialog(this);
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setCancelable(false);
                mDialog.setMessage(getResources().getString(R.string.navigation_progress_message));
                mDialog.show();
            }
        }

    }

    /**
     * Shows the cursor or selection popup near the given point unless the color and bold popup is
     * open, after dismissing the previous edit popup.
     */
    public void showEditTextPopMenu(NoteEditText currentFocus, int locationX, int locationY,
            boolean isSelectionMode) {
        if (mColorBoldPopupWindow == null || !mColorBoldPopupWindow.isShowing()) {

            if (currentPopupWindow != null && currentPopupWindow.isShowing()) {
                currentPopupWindow.dismiss();
            }

            createEditTextPopMenu(isSelectionMode);

            currentPopupWindow = isSelectionMode ? selectionPopupWindow : pointPopupWindow;

            currentPopView = isSelectionMode ? selectionPopView : pointPopView;

            currentArrow = isSelectionMode ? selectionArrow : pointArrow;

            preparePopupMenuButton(currentFocus, isSelectionMode);

            if (currentPopView.getVisibility() != View.GONE) {
                FrameLayout.LayoutParams currentArrow_layout = (FrameLayout.LayoutParams) currentArrow
                        .getLayoutParams();
                DisplayMetrics dmSC = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dmSC);
                int windwoWidth = dmSC.widthPixels;
                // When the popup would run past the right edge, the arrow margin grows by the
                // overflow: window 1080, width 400, scale 1 and x 900 give 900 − 1080 + 400 + 10 =
                // 230; otherwise it is 10.
                if (locationX > windwoWidth
                        - currentPopupWindow.getContentView().getWidth()
                        * mEditorUiUtility.getPageEditor().getScaleX()) {
                    currentArrow_layout.leftMargin = (int) (locationX
                            - windwoWidth + currentPopupWindow.getContentView().getWidth()
                            * mEditorUiUtility.getPageEditor().getScaleX() + 10);
                } else {
                    currentArrow_layout.leftMargin = 10;
                }

                // y is raised to at least the bar height so the popup stays below it.
                int showAtLocationY = locationY;
                // show popup lower
                if (locationY < getResources().getDimension(R.dimen.bar_height_for_popupwindow))
                    showAtLocationY = (int) getResources().getDimension(R.dimen.bar_height_for_popupwindow);
                try {
                    currentPopupWindow.showAtLocation(currentFocus, Gravity.NO_GRAVITY, locationX - 10,
                            showAtLocationY);
                } catch (Exception e) {
                    // a popup that cannot be shown is ignored
                }

                currentPopupWindow.getContentView().setOnTouchListener(new EditPopupTouchListener(this));
            }
        }
    }

    /**
     * Opens the stamp (0) or shape (1) grid in dlg, sized to its columns: (int)((item + 0.5) ×
     * columns + spacing) + padding. 4 columns of 100 px with 8 px spacing and 20 px padding give
     * (int)(402 + 24) + 20 = 446.
     */
    void showGridSelectDialog(int _viewId) {
        dlg = new Dialog(this);
        final LayoutInflater dialogInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = dialogInflater.inflate(R.layout.dialog, null);
        dlg.setContentView(dialogView);
        dlg.setCancelable(true);

        Button mButtonCancel = (Button) dialogView.findViewById(R.id.brush_dlg_btn_cancel);
        mButtonCancel.setOnClickListener(new DialogDismissClickListener(this));

        GridView mGridView = (GridView) dialogView.findViewById(R.id.brush_dlg_gv);
        // get resources
        int mColNum = getResources().getInteger(R.integer.brushGrid_column);
        mGridView.setNumColumns(mColNum);

        // set adapter
        if (_viewId == 0) {
            dlg.setTitle(getResources().getString(R.string.popupwindow_color_background_title));
            mGridView.setAdapter(new BrushIconAdapter(this, true));
            mGridView.setOnItemClickListener(new FooItemClickListener(this));
        } else if (_viewId == 1) {
            dlg.setTitle(getResources().getString(R.string.add_custom_color_title));
            mGridView.setAdapter(new BrushIconAdapter(this, false));
            // set on item click listener on grid
            mGridView.setOnItemClickListener(new ShapeItemClickListener(this));
        }

        final Resources resources = this.getResources();

        // get window of Dialog
        final Window window = dlg.getWindow();

        float mGridviewPaddingsLR = resources.getDimension(R.dimen.dialog_grid_padding_lr);
        double mGridviewHorizontalSpacings = (mColNum - 1)
                * resources.getDimension(R.dimen.dialog_grid_horizontal_spacings);
        float mGridviewColumnItemWidth = resources.getDimension(R.dimen.dialog_grid_item_width);
        // set dialog window size
        int mCalculatedWidth = (int) ((int) ((mGridviewColumnItemWidth + 0.5) * mColNum + mGridviewHorizontalSpacings)
                + mGridviewPaddingsLR);

        window.setLayout(mCalculatedWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // show dialog
        dlg.show();
    }

    /**
     * Showing the hint uses a pad hint or a phone toast; hiding it restores the bottom bar for
     * keyboard, scribble or doodle mode.
     */
    public void showSelectionTextHint(boolean visible) {
        if (visible) {
            if (deviceType > 100) {
                showEditorHint(getResources().getString(R.string.selected_text));
            } else {
                showToastAtPhoneMode(R.string.selected_text);
            }
        } else {
            switch (mEditorUiUtility.getInputMode()) {
            case 0:
                mKeyboardButtons = prepareButtomButton(mKeyboardButtons, R.id.editorKeyboardMode,
                        mEditorIdList.pageToolIds);
                break;
            case 1:
                mScribbleButtons = prepareButtomButton(mScribbleButtons, R.id.editorScribbleMode,
                        mEditorIdList.pageEditIds);
                break;
            case 2:
                mDoodleButtons = prepareButtomButton(mDoodleButtons, R.id.editorDoodleMode, mEditorIdList.pageNavIds);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Recursively restyles the children of search views and linear layouts: edit texts get the
     * note font size, a clear background and fixed text and hint colors, other text views the same
     * text color.
     */
    void traverseView(View currentView, int currentTabIndex) {

        if (currentView instanceof SearchView) {
            SearchView searchview = (SearchView) currentView;
            for (int tabIndexCounter = 0; tabIndexCounter < searchview.getChildCount(); ++tabIndexCounter) {
                traverseView(searchview.getChildAt(tabIndexCounter), tabIndexCounter);
            }
        } else if (currentView instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) currentView;
            for (int tabIndexCounter = 0; tabIndexCounter < layout.getChildCount(); ++tabIndexCounter) {
                traverseView(layout.getChildAt(tabIndexCounter), tabIndexCounter);
            }
        } else if (currentView instanceof EditText) {
            ((EditText) currentView).setTextColor(-256);
            ((EditText) currentView).setHintTextColor(-16776961);
            ((EditText) currentView).setBackgroundColor(0);
            ((EditText) currentView).setTextSize(0, mEditorUiUtility.getPageEditor().getNoteEditText().getFontSize());

        } else if (currentView instanceof TextView) {
            ((TextView) currentView).setTextColor(-256);
        }

    }

    /**
     * Releases the add page guard and refreshes both page numbers.
     */
    public void updatePageNumber(boolean isNewPage) {
        mIsAddNewBookEnable = true;
        if (null != mCurrentPageNumberTextView) {
            // Page index is zero-based; show it one-based
            mCurrentPageNumberTextView.setText("" + (mNoteBook.getPageIndex(Long.valueOf(mPageId)) + 1));
        }
        if (null != mTotalPageNumberTextView) {
            mTotalPageNumberTextView.setText("" + mNoteBook.getPageCount());
        }
    }

    /**
     * Marks that a last viewed page exists, committed at once.
     */
    protected void writeViewLastPage() {
        if (null != mSharedPreference) {
            SharedPreferences.Editor editor = mSharedPreference.edit();
            editor.putBoolean("exist_last_page", true);
            editor.commit();
        }
    }
}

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

/**
 * The editor screen. Fields marked static are shared by every instance of this class and outlive
 * any one of them, so state kept in them carries over when the activity is recreated in the same
 * process.
 */
public class EditorActivity extends Activity {
    private static final String EXTRA_IS_SHARED = "extra_is_shared";

    public static final int TAKE_PHOTO = 0;
    public static final int INSERT_PICTURE = 1;
    public static final String MIMETYPE_TEXT_PLAIN = "text/plain";
    public static final String MIMETYPE_TEXT_IMAGE = "text/image";
    public static final String MIMETYPE_TEXT_FILE = "text/file";
    
    /**
     * Request codes 10 to 17 and 19 are all distinct. onActivityResult can then tell replies
     * apart, so any new request code must avoid these values.
     */
    private static final int CROP_IMAGE_REQUEST = 11;
    public static final int CONTACT_PICKER_RESULT = 14;
    private static final int VIEW_BOOKMARK_REQUEST = 10;
    private static final int CROP_IMAGE_REQUEST_TEMPLATE = 13;
    private static final int RESULT_CHANGEGALLERY = 12;
    public static final int CONTINIOUS_LINE_TIPS_REQUEST = 15;

    private static final int STAMP_DLG = 0;
    private static final int SHAPE_DLG = 1;
    
    public static final int LOADING_PROGRESS_DIALOG = 1;
	public static final int DRAWING_PROGRESS_DIALOG = 2;
    private static final int IMPORT_PDF_PROGRESS_DIALOG = 0;

    /**
     * The message codes 1, 2, 6, 7 and 8 are distinct and are told apart by their value alone.
     */
    private static final int INSERT_STAMP_MSG = 1;
    private static final int INSERT_SHAPE_MSG = 2;
    private static final int MSG_INSERT_SPACE = 6;
    private static final int MSG_INSERT_BACK_SPACE = 7;
    private static final int MSG_INSERT_ENTER = 8;

    private static final float BUTTON_ALPHA_ENABLE = 1.0f;
    private static final float BUTTON_ALPHA_DISABLE = 0.3f;
    /**
     * Alpha on the 0 to 255 scale. 0xFF is fully opaque.
     */
    private static final int ACTIONMENU_ALPHA_ENABLE = 0xFF;
    /**
     * This is the 0.3 button alpha moved onto the 0 to 255 scale: 0.3f * 255 = 76.5, and the int
     * cast truncates it to 76.
     */
    private static final int ACTIONMENU_ALPHA_DISABLE = (int) (0.3f * 0xFF);
    private static final int LONG_CLICK_DELAY_TIME = 100; 

    private static final int SAVE_BUTTON_ENABLE = 1;
    private static final int SAVE_BUTTON_DISABLE = 0;
    /**
     * The save button has three states. -1 means neither enabled nor disabled has been set yet.
     * Being static, the value survives into the next instance.
     */
    private static final int SAVE_BUTTON_DEFAULT = -1;

    public static final int VOICE_RECOGNITION_REQUEST_CODE = 17;

    private static final int INSERT_STAMP = 10;
    private static final int INSERT_SHAPE = 11;

    /**
     * The insert codes TAKE_PHOTO through INSERT_SHAPE take the values 0 to 11, which is twelve
     * values. mInsertMenuIndex is sized by this count, so a new insert code needs the count raised
     * with it.
     */
    private static final int INSERT_MENU_NUM = 12;
    public static final int SUPPORT_CLIPTYPE_NONE = 0;
    /**
     * Bit flags, combined with OR and tested with AND. NONE is 0, so an AND against it is always
     * 0.
     */
    public static final int SUPPORT_CLIPTYPE_TEXT = 1 << 0;
    public static final int SUPPORT_CLIPTYPE_IMAGE = 1 << 1;
    public static final int SUPPORT_CLIPTYPE_FILE = 1 << 2;
    /**
     * 1 | 2 | 4 = 7.
     */
    public static final int SUPPORT_CLIPTYPE_ALL = SUPPORT_CLIPTYPE_TEXT | SUPPORT_CLIPTYPE_IMAGE | SUPPORT_CLIPTYPE_FILE;

    private static final String TAG = "EditorActivity";
    private static final int INSERT_AUDIO_FILE = 4;
    private static final int SOUND_RECORDER = 5;
    private static final int VIDEO_CAPTURE = 6;
    private static final int INSERT_TEXT_IMAGE = 2;
    private static final int INSERT_FROM_CLIPBOARD = 9;
    private static final int INSERT_TIMESTAMP = 8;
    private static final int INSERT_TEXT_FILE = 7;
    
    public static final int REQUEST_IMPORT_PDF = 16;
    /**
     * Extensions are listed without the leading dot.
     */
    public final static String[] IMPORT_PDF_FILTER = new String[] { "pdf" };
    public static final int NAVIGATOR_TUTORIAL_REQUEST = 19;
    private static final int INSERT_PDF_PAGE = 3;

    /**
     * 100 lies outside the indexes 0 to 11 of mDefaultColorCodes.
     */
    private static final int COLOR_PALETTE_INDEX = 100;
    /**
     * Milliseconds: 60 * 10 * 1000 = 600000. The product fits in an int before it is widened to
     * long.
     */
    private static final long AUTO_SAVE_INTERVAL = 60 * 10 * 1000; // 10 min

    public static final String CLOSE_ACTIVITY = "CLOSE_ACTIVITY";
    
    /**
     * These are static but not final, so an assignment at runtime changes the default for every
     * later instance. Pad default: 1164 x 1593. Phone default: 540 x 647.
     */
    public static int PAD_PAGE_SHARE_BITMAP_DAFAULT_WIDTH = 1164;
    public static int PAD_PAGE_SHARE_BITMAP_DAFAULT_HEIGHT = 1593;
    public static int PHONE_PAGE_SHARE_BITMAP_DAFAULT_WIDTH = 540;
    public static int PHONE_PAGE_SHARE_BITMAP_DAFAULT_HEIGHT = 647;
    
    // 5 minutes for WakeLock
    private static final long WAKELOCK_ACQUIRED_TIME = 300000L;
    /**
     * One fifth of the acquire time: 300000 / 5 = 60000 ms.
     */
    private static final long WAKELOCK_COUNTDOWN_TIME = WAKELOCK_ACQUIRED_TIME/5;

    /**
     * The previous page and book ids. 0 means none has been recorded yet.
     */
    private static long mPageIdOld = 0;
    private static long mBookIdOld = 0;
    private static boolean mIsInsertGalleryAttacher = false;
    private static boolean mIsInsertCameraAttacher = false;
    private static boolean mIsInsertVoiceAttacher = false;
    private static boolean mIsInsertVideoAttacher = false;
    private static boolean mIsInsertTextFileAttacher = false;
    private static boolean mIsChangeGraphicCropConfig = false;

    ClipboardManager mClipboardManager = null;

    int deviceType;


    private static int mSaveButtonStatus = SAVE_BUTTON_DEFAULT;

    private static Toast mActivityToast = null;

    static String mSharedText = "";
    static AlertDialog mShareToDialog = null;
    static Bitmap mShareBitmap = null;
    public static String mSearchString = "";
    /**
     * -1 means no orientation has been recorded yet.
     */
    public static int s_orientation = -1;
    private static int s_oldOrientaton = -1;
    static boolean mIsDownloadTaskRunning = false;
    static boolean mIsReadPdfTaskRunning = false;
    static ReadPdfTask mReadPdfTask = null;
    static boolean mIsImportPdfTaskRunning = false;
    static ImportPdfTask mImportPdfTask = null;
    static boolean mIsShareDialogShow = false;
    static boolean mIsRecreateDialog = false;
    private static boolean mIsCheckboxShow = false;
    static boolean mIsChecked_hidegrid = false;
    static boolean mIsChecked_onlytext = false;
    static int mSelect_Index = 1;

    int[] mInsertMenuIndex = new int[INSERT_MENU_NUM];

    ProgressDialog mDialog;
    Toast fullToast;
    private Toast mAddPageToast;
    PageWidget mPageWidget;

    /**
     * Holds POINT_COUNT points at two floats each: 80 * 2 = 160 floats.
     */
    private final int POINT_COUNT = 80;

    private float[] mPoints = new float[POINT_COUNT * 2];

    SeekBar SeekBar_Alpha = null;
    TextView Alpha_Text = null;
    private boolean isGallaryPickerShowing = false;
    private boolean mIsResumeFromCropActivity = false;
    private boolean mStartVoiceInput = false;

    WakeLockTimer mCountdownCounter;
    PowerManager.WakeLock mWakeLock;
    Long mWakeLockCounter;

    long mPageId = 0L;
    long mBookId = 0L;

    private boolean mIsLoadingAsync = false;
    private boolean mIsCreate = false;
    private boolean mIsConfig = false;

    boolean mIsEraserOn = false;
    private boolean mIsCropConfig = false;
    private String cropFileName = null;
    private String cropOrgFileName = null;
    private String changeGarphicCropFileName = null;

    private Intent mIntent = null;

    private BookCase mBookCase = null;
    NoteBook mNoteBook = null;
    NotePage mNotePage = null;
    EditorUiUtility mEditorUiUtility = null;
    ToolIdSets mEditorIdList = null;
    private ToolIdSetB mEditorPadIdList = null;
    ToolIdSetC mEditorPhoneIdList = null;
    private ToolIdSetD mEditorPortraitPadIdList = null;
    private ToolIdSetA mEditorLandPhoneIdList = null;
    private MenuItem mBookmarkMenuItem = null;
    private MenuItem mSaveMenuItem = null;
    SharedPreferences mSharedPreference = null;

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
    ViewStub mColorPickerViewStub = null;
    Bitmap mSnapbitmap = null;
    ColorPickerSnapView mColorPickerSnapView = null;
    View mColorPickerHint = null;
    View mColorChosenShow = null;
    /**
     * -1 is the same int as Color.WHITE (0xFFFFFFFF).
     */
    int mColorChosen = -1;
    Button mColorPickerDoneButton = null;
    boolean mIsColorChosen = false;
    boolean mIsCustomColorSet = false;
    ImageView mPenPreview = null;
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

    View mCurrentPopupParentView = null;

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

    private List<View> mPopupColors = new ArrayList<View>();
    private List<View> mPopupBolds = new ArrayList<View>();
    private List<View> mPopupMode = new ArrayList<View>();
    List<View> mPopupEraser = new ArrayList<View>();

    private Menu mOptionsMenu = null;

    View mInsertView = null;
    public long mShareBaseSize = 0;
    public Spinner mSpinner_preview_size = null;
    CheckBox mShareCheckBoxTextOnly = null;
    CheckBox mShareCheckBoxHideGrid = null;
    ScrollView mTextInfoScrollView = null;
    TextView mTextInfo = null;

    ImageView pointArrow;
    View pointPopView;
    PopupWindow pointPopupWindow;

    ImageView currentArrow;
    View currentPopView;
    PopupWindow currentPopupWindow;

    ImageView selectionArrow;
    View selectionPopView;
    PopupWindow selectionPopupWindow;

    List<Bitmap> microBmpList;
    List<Boolean> pdfCheckList;
    PdfPageAdapter mSelectPdfAdapter;
    String mReadpdfPath;

    private int mShareBitmapOriginalWidth = -1;
    private int mShareBitmapOriginalHeight = -1;
    float mShareScale = 1;

    private AlertDialog mDeletePageDialog = null;

    private int mNowColor = Color.BLACK;

    private long mScribbleTime;
    private long mKeyboardTime;
    private long mDoodleTime;
    private long mRecordTime;

    private boolean mIsNowBold = false;

    boolean mIsTextImgEdit = false;
    boolean mEndLongClick = true;

    View mTotalLayoutView;

    /**
     * These read index 2 and index 0 when the instance is constructed. If either width array is
     * shorter than that, construction throws ArrayIndexOutOfBoundsException.
     */
    float mStrokeWidth = MetaData.DOODLE_PAINT_WIDTHS[2];
    float mEraserWidth = MetaData.DOODLE_ERASER_WIDTHS[0];

    int mDoodleToolCode = 0;
    int mDoodleToolAlpha = 95;

    boolean mIsPalette = false;
    boolean mIsColorMode = false;

    int mCustomColor = Color.WHITE;

    int mSelectedColorIndex = 0;
    /**
     * Twelve default colors as ARGB ints. The opaque ones are negative because an alpha byte of
     * 0xFF sets the sign bit.
     */
    int[] mDefaultColorCodes = new int[] { Color.WHITE, -4934476, -10855846, Color.BLACK,
            -1638382, -26368, -3840,
            -7355617, -16737980, -16736023, -14868344,
            -1769345};

    /**
     * -1 means no cursor position is saved.
     */
    private int mCursorPos = -1;

    /**
     * -1 means no scroll position is saved.
     */
    private int mScrollBarX = -1;
    private int mScrollBarY = -1;

    AutoSaveTimer mAutoSaveTimer = null;
    boolean mIsAutoSaveNeeded = false;

    ToggleButton mWTToggleButton = null;
    private ToggleButton mRecognizerShapeButton = null;
    Boolean isLastWTToggleButtonChecked = false;
    private Boolean isLastRecognizerShapeButtonChecked = false;
    private IndexServiceClient mIndexServiceClient = null;
    private Boolean mFirstLoadData = true;
    private Intent mVideoData = null;
    private Intent mTextfileData = null;
    private boolean mPhotoData = false;
    private Intent mGalleryData = null;
    private String mTravelFileName = "";
    private Editable mAttendeeText = null;
    private int IsOrientationAllowOrNot = 0;
    
    BrushCollection mBrushCollection = null;
    BrushLibraryAdapter mBrushAdapter = null;

    PopupWindow mMenuPopupWindow = null;
    private View mMenuEditorView = null;
    private View mMenuReadonlyView = null;
    private View mMenuBookmarkView = null;
    
    boolean mIsColorBoldPopupShown = false;

    private boolean mIsAddNewBookEnable = true;
    
    boolean mIsKeyboardShown = false;

    boolean mInsertStamp = false;
    Dialog dlg = null;
    private boolean mIsShowingInsertDialog = false;
    boolean mPauseForHome = true;

    /**
     * These listeners are built when the instance is constructed, which is before onCreate runs.
     * Each one receives this activity, while the views it would act on do not exist yet.
     */
    private View.OnClickListener mFuncBarClickListener = new FuncBarClickListener(this);
    private View.OnClickListener mBottomFuncClickListener = new BottomFuncClickListener(this);
    private View.OnTouchListener mBottomFuncTouchListener = new BottomFuncTouchListener(this);
    private Handler mBottomFuncController = new BottomFuncController(this);
    View.OnClickListener mColorOrBoldImageClickListener = new ColorOrBoldImageClickListener(this);
    View.OnClickListener mDoodleEraserImageClickListener = new DoodleEraserImageClickListener(this);
    private View.OnClickListener mDoodleUnityClickListener = new DoodleUnityClickListener(this);
    private AdapterView.OnItemClickListener mInsertListItemClickListener = new InsertListItemClickListener(this);
    private View.OnTouchListener mOnPupupWindowOnTouch = new PopupWindowTouchListener(this);
    private View.OnClickListener mOnShareOKButtonClick = new ShareOkButtonClickListener(this);
    private View.OnClickListener mOnShareCancelButtonClick = new ShareCancelButtonClickListener(this);
    private CompoundButton.OnCheckedChangeListener mOnShareHideGridCheckedChange = new ShareHideGridCheckedChangeListener(this);
    private CompoundButton.OnCheckedChangeListener mOnShareDataCheckedChange = new ShareDataCheckedChangeListener(this);
    private AirTextViewTool mAirTextViewTool = null;
    Dialog selectPdfDialog = null;
    boolean mPdfAutoCheck = false;
    EditorHandler mHandler = new EditorHandler(this);
    private BroadcastReceiver updateUiReceiver = new UpdateUiReceiver(this);
    BrushLibraryAdapter.INotifyOuter notifyOuter = new BrushNotifyOuter(this);
    private final AdapterView.OnItemSelectedListener selectPreviewSizeListener = new PreviewSizeSelectedListener(this);
    int mOriginalBottom = 0;
    private View.OnLongClickListener mFuncIconLongClickListener = new FuncIconLongClickListener(this);
    private Bitmap mDefaultPageThumb = null;
    private List<ImageView> mImageViews = new ArrayList<ImageView>();
    private List<ImageView> mRightImageViews = new ArrayList<ImageView>();
    private List<Bitmap> mPageThumbBitmpaList = new ArrayList<Bitmap>();
    final MenuItem.OnActionExpandListener viewClose = new ViewCloseExpandListener(this);
    private final View.OnClickListener menuItemClickListener = new EditorMenuItemClickListener(this);
    Handler fooHandler = new FooHandler(this);
    ArrayList<ToolAttribute> attrs = new ArrayList<ToolAttribute>();
    int mCurAttrIndex = 0;
    int mColorPalette_X = 0;
    int mColorPalette_Y = 0;
    private BroadcastReceiver mBroadCastReceiver = new EditorBroadcastReceiver(this);
    TemplateLinearLayout templateLinearLayout = null;
    private int indexInLib = 0;
    boolean mLongPressEraser = false;
    boolean mEditPopupDismissFromDoodle = false;
    private View.OnClickListener mEditorPopButtonListener = new EditorPopButtonListener(this);
}

package com.teltario.supernote;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;
import com.teltario.supernote.classutils.ActivityLayoutHelper;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.BrushCollection;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.NoteEditText;
import com.teltario.supernote.ga.GACollector;
import com.teltario.supernote.indexservice.IndexService;
import com.teltario.supernote.indexservice.IndexServiceClient;
import com.teltario.supernote.inksearch.InkSearchHelper;
import com.teltario.supernote.picker.NoteBookPickerActivity;
import com.teltario.supernote.picker.PickerUtility;
import com.teltario.supernote.template.TemplateEditText;
import com.teltario.supernote.template.TemplateLinearLayout;
import com.teltario.supernote.transtion.PageWidget;
import com.teltario.supernote.ui.BitmapUtility;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor for one page of one notebook. The book and page ids come from the "BookId" and "PageId"
 * intent extras, so everything below reads them from the intent, even after a restore.
 */
public class EditorActivity extends Activity {

    public static int PAD_PAGE_SHARE_BITMAP_DAFAULT_WIDTH = (int) 1164;
    public static int PAD_PAGE_SHARE_BITMAP_DAFAULT_HEIGHT = (int) 1593;
    public static int PHONE_PAGE_SHARE_BITMAP_DAFAULT_WIDTH = (int) 540;
    public static int PHONE_PAGE_SHARE_BITMAP_DAFAULT_HEIGHT = (int) 647;

    /**
     * These statics outlive each activity instance. They remember the last page opened with
     * "template_book_new" and the save button state that goes with it.
     */
    private static long mPageIdOld = 0;
    private static long mBookIdOld = 0;
    private static int mSaveButtonStatus = -1;
    private static Toast mActivityToast = null;

    ClipboardManager mClipboardManager = null;
    int deviceType;

    NoteBook mNoteBook;
    NotePage mNotePage;
    private BookCase mBookCase;

    long mBookId;
    long mPageId;

    private Boolean mFirstLoadData;
    /**
     * Updated on every create. The old orientation is set only once, on the first create in the
     * process, while it is still -1.
     */
    public static int s_orientation = -1;
    private static int s_oldOrientaton = -1;

    EditorUiUtility mEditorUiUtility;

    ToolIdSets mEditorIdList;
    ToolIdSetC mEditorPhoneIdList;
    private ToolIdSetA mEditorLandPhoneIdList;
    private ToolIdSetB mEditorPadIdList;
    private ToolIdSetD mEditorPortraitPadIdList;
    private int IsOrientationAllowOrNot;

    private long mRecordTime;
    private long mKeyboardTime;
    private long mDoodleTime;
    private long mScribbleTime;

    BrushCollection mBrushCollection;
    private boolean mStartVoiceInput;

    SharedPreferences mSharedPreference;

    private IndexServiceClient mIndexServiceClient;
    private boolean mIsLoadingAsync;

    private boolean mIsConfig;
    private boolean mIsCreate;

    boolean mIsEraserOn;
    boolean mInsertStamp; // true: stamp tab, false: picture tab
    boolean mIsTextImgEdit;

    private int mCursorPos;

    private boolean mIsShowingInsertDialog;

    AutoSaveTimer mAutoSaveTimer;
    
    private HoverHintPopup mAirTextViewTool;
    
    TemplateLinearLayout templateLinearLayout;
    View mTotalLayoutView;
   private Bitmap mDefaultPageThumb;   
   PageWidget mPageWidget;   
   List<Boolean> pdfCheckList;   
   List<Bitmap> microBmpList;
      String mReadpdfPath;

    private BroadcastReceiver mBroadCastReceiver;

    private BroadcastReceiver updateUiReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(MetaData.DEBUG_TAG, "onCreate" + savedInstanceState);

        if (MetaData.AppContext == null) {
            MetaData.AppContext = this.getApplicationContext();
        }

        // The picker's first-in counter advances only for normal opens, never in share mode.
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
        // The resource integer picks orientation: 0 locks to sensor portrait, 1 allows any, and
        // any other value locks to landscape.
        if (IsOrientationAllowOrNot == 0) { // portrait only
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (IsOrientationAllowOrNot == 1) { // any orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else { // landscape only
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Saved ids are written back into the intent because the ids are read from the intent
        // further down. Without this, a recreated activity would ignore the restored page.
        if (savedInstanceState != null) {
            // restore book & page id into the intent
            mPageId = savedInstanceState.getLong("PageId");
            mBookId = savedInstanceState.getLong("BookId");
            this.getIntent().putExtra("PageId", mPageId);
            this.getIntent().putExtra("BookId", mBookId);
        }
        NoteBookPickerActivity.setIsRunFirstLoad();

        checkWidgetOneInstalledOrNot();

        // Passing null stops the framework from restoring its own saved state. The fields that
        // matter are restored by hand from savedInstanceState below.
        super.onCreate(null);
        mAirTextViewTool = new HoverHintPopup(getApplicationContext());
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLOSE_ACTIVITY");
        // Both receivers are registered before any early return. So the unconditional unregister
        // calls in onDestroy always have a matching registration.
        registerReceiver(mBroadCastReceiver, filter);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        MetaData.DPI = dm.densityDpi;
        // A device type above 100 is treated as a pad and gets base DPI 160. Anything else gets
        // 240.
        if (deviceType > 100) {
            MetaData.BASE_DPI = 160;
        } else {

            MetaData.BASE_DPI = 240;
        }
        MetaData.Scale = getResources().getDimension(R.dimen.density);
        // The static share sizes are replaced by resource dimensions. The literal defaults apply
        // only until the first create.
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
        // The tool id set depends on the device class and the orientation at create time, giving
        // four combinations.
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
        // A retained non-configuration instance means this create follows a configuration change.
        if (getLastNonConfigurationInstance() != null) {
            mIsConfig = true;
        }

        mBookCase = BookCase.getInstance(this);
        
        mSharedPreference = getSharedPreferences("SuperNote", 0);
        if (mSharedPreference.getBoolean(getResources().getString(R.string.last_selected),
                true))
        {
            MetaData.mAddPageFromPhoneRepeat = true;
        }


        if (!MetaData.mAddPageFromPhoneRepeat|| mSharedPreference.getBoolean(getResources().getString(R.string.last_selected), true)){
            isTelephoneMemo();
        }


        // The flag is cleared here once it has been consulted for this create.
        MetaData.mAddPageFromPhoneRepeat = false;

        // whether to start voice input immediately
        if (mFirstLoadData && savedInstanceState != null) {
            mStartVoiceInput = savedInstanceState
                    .getBoolean("first_voice_input");

        } else {
            mStartVoiceInput = getIntent()
                    .getBooleanExtra(
                            "EXTRA_TODO_WIDGET_START_VOICE_INPUT", false);
            getIntent().putExtra("EXTRA_TODO_WIDGET_START_VOICE_INPUT", false);
        }

        // A book id of 0 means no book was given, so the default notebook is used.
        mBookId = getIntent().getLongExtra("BookId", 0);
        mPageId = getIntent().getLongExtra("PageId", 0);

        // Published for other components. It goes back to -1 when the book or page is missing and
        // in onDestroy.
        MetaData.CurrentEditPageId = mPageId;
        mIsLoadingAsync = false;
        this.getIntent().removeExtra("is_async");
        if (mBookId == 0) {
            mNoteBook = mBookCase.getDefaultNoteBook();
        } else {
            mNoteBook = mBookCase.getNoteBook(mBookId);
        }
        // Missing book: show a toast, clear the current page id, finish and stop here. When
        // launched from the widget, the data-invalid reason is also broadcast, and the shared map
        // is cleared once it has been sent. mEditorUiUtility stays null on this path, which is why
        // onDestroy checks it.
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
                intent.putExtra("EXTRA_SUPERNOTE_UPDATE_FROM",
                        MetaData.SuperNoteUpdateInfoSet);
                sendBroadcast(intent);
                MetaData.SuperNoteUpdateInfoSet.clear();
            }
            return;
        }

        mNotePage = mNoteBook.getNotePage(mPageId);
        // Same handling as for a missing book, for a page id the notebook does not hold.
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
        // The tag-picker preference forces input mode 4. Otherwise the stored input mode is used.
        if (mSharedPreference.getBoolean(getResources().getString(R.string.show_tag_picker),
                false)) {
            inputMode = 4;
        } else {
            inputMode = mEditorUiUtility.getInputModeFromPreference();
        }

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
            // Only modes 0 to 2 are reported to analytics. Screen mode is reported as 1 for
            // landscape and 0 otherwise.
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

        // Per-method timers start at zero. onDestroy reports keyboard as 0, scribble as 1 and
        // doodle as 2; the record time is not reported.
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

        // The divider layout is optional in some layouts. On a pad, a phone-sized screen uses a
        // fixed color. Otherwise the book color is used, and templates 0 and 4 get a different
        // vline image.
        if (null != (View) findViewById(R.id.hline_layout))
        {
            if (deviceType > 100) // pad
            {
                ImageView vline = (ImageView) findViewById(R.id.hline);

                if (isPhoneScreen()) {
                    ((View) findViewById(R.id.hline_layout))
                            .setBackgroundColor(getResources().getColor(
                                    2131361862));
                    if (vline != null )
                    {
                        vline.setBackgroundColor(getResources().getColor(
                                2131361862));
                        vline.setImageResource(R.drawable.btn_vline);
                    }
                } else {
                    ((View) findViewById(R.id.hline_layout))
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

                    ((View) findViewById(R.id.hline_layout))
                            .setBackgroundColor(getResources().getColor(
                                    2131361862));
                }
                else
                {
                    ((View) findViewById(R.id.hline_layout))
                        .setBackgroundColor(this.getBookColor());   
                }
            }
        }

        // For a new template book, the save state resets to 0 only when the book or page differs
        // from the last one opened. Reopening the same page keeps its state.
        if (this.getIntent().getLongExtra("template_book_new", 0) != 0) {
            if (mPageIdOld != mPageId || mBookIdOld != mBookId) {
                mPageIdOld = mPageId;
                mBookIdOld = mBookId;
                mSaveButtonStatus = 0;
            }
        }

        // Cursor position priority: saved state first, then the "timestamp_pos" extra, otherwise
        // -1.
        if (savedInstanceState != null) {
            mCursorPos = savedInstanceState.getInt("cursor position");
        }else if(this.getIntent().hasExtra("timestamp_pos")) {
            mCursorPos = this.getIntent().getIntExtra("timestamp_pos", 0);
        } else {
            mCursorPos = -1;
        }

        

        // Arguments are the small and regular page thumbnail sizes, in pixels, taken from
        // dimensions.
        genPath(
                (int) getResources().getDimension(
                        R.dimen.small_page_thumbnail_width),
                (int) getResources().getDimension(
                        R.dimen.small_page_thumbnail_height),
                (int) getResources().getDimension(
                        R.dimen.page_thumbnail_width),
                (int) getResources().getDimension(
                        R.dimen.page_thumbnail_height));

        // The autosave period is 600000 ms, which is 10 minutes. It is cancelled in onDestroy.
        mAutoSaveTimer = new AutoSaveTimer(this,
                600000L);

        // The index service is started and the client connected only when indexing is enabled.
        // Otherwise the client stays null and onDestroy skips disconnecting.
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
        // The save button is enabled only when the status is exactly 1. The initial -1 and the
        // reset value 0 both leave it disabled.
        EnableSaveButton((mSaveButtonStatus == 1) ? true : false);

         if (mSharedPreference.getBoolean(getResources().getString(R.string.last_selected),
         true) == true) {
         NoteBookPickerActivity.firstRunLoadResource(mSharedPreference,getResources(),
         this);
         }


        showShareDialog();

        mIsCreate = true;
        int currentEditTextId = 0;
        if (savedInstanceState != null) {
            currentEditTextId = savedInstanceState.getInt("current_edittext_id");
        }
        // Focus restore: first the saved edit text id. Failing that, meeting template 2 without
        // auto paging focuses its top field. Otherwise the current editor gets focus.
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
                    .findViewById(R.id.template_book_meeting_attendee_name);
            if (attendeeName != null) {
                attendeeName.setText(savedInstanceState
                        .getString("attendee_nametext"));
            }
        }
        
        
        mPageWidget =(PageWidget)findViewById(R.id.pageWidget);
        mTotalLayoutView = findViewById(R.id.TemplateLinearLayout);
        WindowManager windowManager = getWindowManager();
        // A full-display ARGB_4444 bitmap uses 2 bytes per pixel. For example, 1080 x 1920 takes
        // about 4.1 MB. It is released through recycleBitmap in onDestroy.
        Bitmap bmp = Bitmap.createBitmap(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight() , Bitmap.Config.ARGB_4444);
        mPageWidget.setBitmap(bmp);
        // Rebuilds the PDF selection dialog from saved thumbnails, check flags and path. Each
        // parcel is cast back to a Bitmap.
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

    /**
     * Id 0 is a spinner with a Cancel button that back cannot dismiss. Ids 1 and 2 build the same
     * share spinner, which neither back nor outside touches dismiss. Any other id returns null.
     */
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

    @Override
    protected void onDestroy() {
        // Cleared first, so no component sees this page as being edited during teardown.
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
        // The static toast outlives the activity, so it is dropped here.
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

        // Temporary files are deleted before the framework teardown in super.onDestroy.
        deleteTemp();
        super.onDestroy();
    }

}

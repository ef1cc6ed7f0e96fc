package com.teltario.supernote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.data.Brush;
import com.teltario.supernote.data.BrushCollection;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.attacher.GalleryAttacher;
import com.teltario.supernote.inksearch.InkSearchHelper;
import com.teltario.supernote.picker.FavoriteActivity;
import com.teltario.supernote.picker.PickerUtility;
import com.teltario.supernote.template.TemplateLinearLayout;
import com.teltario.supernote.textsearch.TextSearchActivity;
import com.teltario.supernote.ui.AirViewHelper;
import com.teltario.supernote.ui.ColorPickerViewCustom;
import com.teltario.supernote.uservoice.UserVoiceConfig;
import java.io.File;
import java.util.ArrayList;

public class EditorActivity extends Activity {
    private static int mSaveButtonStatus = -1;   // -1: for initial; 0: force disable; 1: force enable
	static String mSharedText = "";
	static AlertDialog mShareToDialog = null;
	static Bitmap mShareBitmap = null;

    private static Toast mActivityToast = null;
    public static void showToast(Context context, String message) {
        if (mActivityToast == null) {
            mActivityToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
        } else {
            mActivityToast.setText(message);
        }
        mActivityToast.setGravity(Gravity.CENTER, 0, 0);
        mActivityToast.show();
    }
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

    PopupWindow currentPopupWindow;
    int deviceType;
    private Toast mAddPageToast;
    ProgressDialog mDialog;
    Long mWakeLockCounter;

    NoteBook mNoteBook;
    NotePage mNotePage;
    EditorUiUtility mEditorUiUtility;
    EditorIdList mEditorIdList;

    long mBookId;
    long mPageId;
    boolean mIsEraserOn;
	private MenuItem mSaveMenuItem;
	SharedPreferences mSharedPreference;

    private boolean mStartVoiceInput;

    boolean mIsCustomColorSet;
    PopupWindow mDoodleBrushPopupWindow;
    Button mCurrentDoodleBrushButton;
    boolean mIsTextImgEdit;
    float mStrokeWidth;
    int mDoodleToolCode;
    int mDoodleToolAlpha;
    boolean mIsPalette;
    boolean mIsColorMode;
    int mCustomColor;
    int mSelectedColorIndex;
    int[] mDefaultColorCodes;
    BrushCollection mBrushCollection;
    PopupWindow mMenuPopupWindow;
    private View mMenuEditorView;
    private View mMenuReadonlyView;
    private View mMenuBookmarkView;
    boolean mIsKeyboardShown;
    private final View.OnClickListener menuItemClickListener;
    ArrayList<ToolAttribute> attrs;
    int mCurAttrIndex;
    TemplateLinearLayout templateLinearLayout;
    private int indexInLib;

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

    public void cancelBoxEditText() {
        if (!mIsEraserOn) {
            mEditorUiUtility.setDoodleTool(mDoodleToolCode);
        }
    }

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
                        .setColorPosition(colorX, colorY);
            }
            SetCurAttrIndex(mDoodleToolCode);
            // 100 marks a custom palette color instead of a default color index
            attrs.get(mCurAttrIndex).colorInfo.colorIndex = 100;
            attrs.get(mCurAttrIndex).colorInfo.color = mCustomColor;
            attrs.get(mCurAttrIndex).colorInfo.colorX = colorX;
            attrs.get(mCurAttrIndex).colorInfo.colorY = colorY;
        } else {
            mEditorUiUtility.changeColor(mDefaultColorCodes[mSelectedColorIndex]);
            SetCurAttrIndex(mDoodleToolCode);
            attrs.get(mCurAttrIndex).colorInfo.colorIndex = mSelectedColorIndex;
            attrs.get(mCurAttrIndex).colorInfo.color = mDefaultColorCodes[mSelectedColorIndex];
        }
        mEditorUiUtility.setDoodleTool(mDoodleToolCode);
        mEditorUiUtility.changeScribleStroke(mStrokeWidth);
        mCurrentDoodleBrushButton.setCompoundDrawablesWithIntrinsicBounds(null,
                drawCurrentBrushThickness(drawCurrentBrushType()), null, null);
        setAutoRecognizerShapeState(true);
    }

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

    static int mSelect_Index = 1;
    static boolean mIsChecked_onlytext=false;
    static boolean mIsChecked_hidegrid=false;

    private static boolean mIsCheckboxShow = false;
    static boolean mIsRecreateDialog = false;
    static boolean mIsShareDialogShow = false;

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

	ClipboardManager mClipboardManager = null;
    boolean mLongPressEraser;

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

    final void showMenuPopupWindow(View anchor) {
        creatMenuPopupWindow();
        if (mMenuEditorView == null) {
            mMenuEditorView = ((ViewStub) mMenuPopupWindow.getContentView().findViewById(2131820777)).inflate();
        }
        for (int id : mEditorIdList.editorMenuIds) {
            mMenuEditorView.findViewById(id).setOnClickListener(menuItemClickListener);
        }

        View inkSearchItem = mMenuEditorView.findViewById(2131820782);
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

    final void showMenuReadonlyPopupWindow(View anchor) {
        creatMenuPopupWindow();
        if (mMenuReadonlyView == null) {
            mMenuReadonlyView = ((ViewStub) mMenuPopupWindow.getContentView().findViewById(2131820778)).inflate();
        }
        for (int id : mEditorIdList.readonlyMenuIds) {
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

    private void showSystemUI() {
        final View decor_view = (View) findViewById(R.id.edit_root_container);
        int ui = decor_view.getSystemUiVisibility();
        if (ui % 4 >= 2) {
            ui = ui - 2;
            decor_view.setSystemUiVisibility(ui);
        }
    }

    private void showPageTranstion(boolean isAnimShow) {
        SharedPreferences sp = getSharedPreferences("SuperNote", MODE_PRIVATE);
        boolean isPageTranstionShow = sp.getBoolean(getResources().getString(R.string.settings_page_transition_key), true);
        if (isPageTranstionShow) {
            new Handler().post(new SnapshotPageRunnable(this, isAnimShow));
        }

    }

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

    public synchronized void addNewPage() {
        if (MetaData.PAUSE_AUTO_PAGING == true) {
            return;
        }
        saveTemplateData();
        addNewPage(true);
        new Handler().postDelayed(new AddPageTransitionRunnable(this), 200L);
    }

    public void dismissEditPopupMenu() {
        if (currentPopupWindow != null && currentPopupWindow.isShowing()) {
            currentPopupWindow.dismiss();
        }
    }

    public boolean CalculateImageSize(int cropW, int cropH) {
        if(EditorActivity.mShareBitmap == null || EditorActivity.mShareBitmap.isRecycled()){
            Log.e("EditorActivity", "mShareBitmap == null");
            return false;
        }
        return true;
    }
}

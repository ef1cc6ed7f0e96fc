package com.teltario.supernote;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.attacher.GalleryAttacher;
import com.teltario.supernote.fileformat.BackgroundTask;
import com.teltario.supernote.indexservice.IndexServiceClient;
import com.teltario.supernote.picker.PickerUtility;
import com.teltario.supernote.template.TemplateEditText;
import com.teltario.supernote.template.TemplateLinearLayout;
import com.teltario.supernote.ui.AirViewHelper;
import com.teltario.supernote.ui.ColorPickerSnapView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Editor screen for one note page. Swaps toolbars by input mode, saves the page and editor state
 * on pause, and carries cursor, dialog and PDF-picker state across recreation.
 */
public class EditorActivity extends Activity {

    /**
     * Compared with the current orientation in onPause to decide whether to finish. -1 matches no
     * Configuration orientation constant, so that check fails until this is assigned.
     */
    public static int s_orientation = -1;

    AutoSaveTimer mAutoSaveTimer;
    private BookCase mBookCase;
    private IndexServiceClient mIndexServiceClient;
    private long mRecordTime;
    private boolean mIsShowingInsertDialog;
    private boolean mStartVoiceInput;
    private int mScrollBarX;
    private int mScrollBarY;
    private int mCursorPos;

    private View mKeyboardButtons;
    private View mScribbleButtons;
    private View mDoodleButtons;

    private View mKeyboardFuncs;
    private View mScribleFuncs;
    private View mDoodleFuncs;
    private View mSelectionTextFuncs;
    private View mReadOnlyFuncs;
    private View mInsertFuncs;
    private View mTextImgKeyboardFunc;
    private View mTextImgScribbleFunc;
    View mSelectionDoodle;
    View mColorPickerFuncs;
    ViewStub mColorPickerViewStub;
    ColorPickerSnapView mColorPickerSnapView;
    Button mColorPickerDoneButton;
    View mColorPickerHint;
    View mColorChosenShow;
    boolean mIsColorChosen;
    boolean mIsCustomColorSet;

    Dialog dlg;
    View mInsertView;

    boolean mPauseForHome;
    int deviceType;
    boolean mIsAutoSaveNeeded;
    boolean mIsEraserOn;
    float mEraserWidth;
    int mCustomColor;
    int[] mDefaultColorCodes;
    boolean mIsPalette;
    int mSelectedColorIndex;
    boolean mIsTextImgEdit;

    float mStrokeWidth;
    int mDoodleToolCode;
    Button mCurrentDoodleEraserButton;
    Button mCurrentDoodleBrushButton;

    EditorIdList mEditorIdList;

    SharedPreferences mSharedPreference;

    // for PDF import
    List<Bitmap> microBmpList;
    List<Boolean> pdfCheckList;
    Dialog selectPdfDialog;
    ProgressDialog mDialog;
    String mReadpdfPath;

    long mBookId;
    long mPageId;
    NotePage mNotePage;
    NoteBook mNoteBook;
    EditorUiUtility mEditorUiUtility;

    TemplateLinearLayout templateLinearLayout;
    private boolean isGallaryPickerShowing;
    boolean mInsertStamp;

    /**
     * Control button behavior function according to input mode change.
     *
     * @param inputMode
     *            Specify input mode for the current editor.
     */
    public void onInputModeChange(int inputMode) {
        // Every mode starts with the global read-only flag cleared, so only mode 4 below leaves it
        // true.
        dismissClipboard();
        MetaData.READ_ONLY_MODE = false;

        switch (inputMode) {
            case 0: // Keyboard Input Mode
                mKeyboardFuncs = prepareFuncButtons(
                        mKeyboardFuncs,
                        2131820698,
                        mEditorIdList.keyboardFuncIds,
                        2131820741);
                mKeyboardButtons = prepareButtomButton(
                        mKeyboardButtons,
                        2131820711,
                        mEditorIdList.keyboardButtonIds);
                mKeyboardFuncs.setVisibility(View.VISIBLE);

                setScrollBarBottom(false);

                dismissAllPopupWindow();
                break;
            case 1: // Scribble Input Mode
                // The bottom bar is made visible only while these buttons are still null, i.e.
                // before prepareButtomButton has assigned them on the first entry into this mode.
                if (mScribbleButtons == null) {
                    showBottomButtonVisible();
                }
                mScribleFuncs = prepareFuncButtons(
                        mScribleFuncs,
                        2131820697,
                        mEditorIdList.scribbleFuncIds,
                        2131820740);

                mScribbleButtons = prepareButtomButton(
                        mScribbleButtons,
                        2131820712,
                        mEditorIdList.scribbleButtonIds);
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
                        mEditorIdList.doodleFuncIds,
                        2131820742);

                mDoodleButtons = prepareButtomButton(
                        mDoodleButtons,
                        2131820713,
                        mEditorIdList.doodleButtonIds);

                mDoodleButtons.setVisibility(View.VISIBLE);

                setScrollBarBottom(false);
                hiddenSoftKeyboard();

                dismissAllPopupWindow();
                // The custom color wins only when the palette is active and a custom color has
                // been set. Otherwise mSelectedColorIndex must be a valid index into
                // mDefaultColorCodes.
                if (mIsPalette && mIsCustomColorSet) {
                    mEditorUiUtility.changeColor(mCustomColor);
                } else {
                    mEditorUiUtility.changeColor(mDefaultColorCodes[mSelectedColorIndex]);
                }

                // With the eraser on, tool code 10 and mEraserWidth are applied. Otherwise the
                // saved brush tool and stroke width come back, so leaving and re-entering doodle
                // mode keeps the last tool.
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
                        mEditorIdList.selectionTextFuncIds, -1);

                mSelectionTextFuncs.setVisibility(View.VISIBLE);
                setBottomButtonGone();
                setOptionsMentNone();
                break;

            case 6: // Doodle selection mode
                hiddenSoftKeyboard();

                mSelectionDoodle = prepareFuncButtons(
                        mSelectionDoodle,
                        2131820702,
                        mEditorIdList.selectionDoodleFuncIds, -1);
                mSelectionDoodle.setVisibility(View.VISIBLE);
                setBottomButtonGone();
                showEditorHint(getResources().getString(2131427657));
                setOptionsMentNone();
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
                        mEditorIdList.readOnlyFuncIds, -1);
                mDoodleButtons = prepareButtomButton(
                        mDoodleButtons,
                        2131820713,
                        mEditorIdList.doodleButtonIds);
                mReadOnlyFuncs.setVisibility(View.VISIBLE);

                // The phone-mode toast shows for view mode 1, or for view mode 2 when the device
                // is not in portrait.
                boolean show = mNoteBook.getViewMode() == 2
                               && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
                if(mNoteBook != null && (mNoteBook.getViewMode() == 1 || show))
                    showToastAtPhoneMode(2131427809);

                break;

            case 5: // Insert Mode Activated
                mInsertFuncs = prepareFuncButtons(
                        mInsertFuncs,
                        2131820705,
                        mEditorIdList.insertFuncIds, -1);
                mInsertFuncs.setVisibility(View.VISIBLE);
                setBottomButtonGone();
                showEditorHint(getResources().getString(2131427657));
                showToastAtPhoneMode(2131427657);
                setOptionsMentNone();
                // Tool 9 is set here only while a photo-insert selection is in progress.
                if (MetaData.INSERT_PHOTO_SELECTION) {
                    mEditorUiUtility.setDoodleTool(9);
                }
                break;

            case 12: // Color Picker Mode Activated
                mColorPickerFuncs = prepareFuncButtons(
                        mColorPickerFuncs,
                        2131820706,
                        mEditorIdList.colorPickerFuncIds, -1);
                mColorPickerFuncs.setVisibility(View.VISIBLE);
                setBottomButtonGone();
                setOptionsMentNone();

                break;

            case 8: // TextImg scribble Input Mode
                mTextImgScribbleFunc = prepareFuncButtons(
                        mTextImgScribbleFunc,
                        2131820703,
                        mEditorIdList.textImgScribbleFuncIds, R.id.textimg_scribble_change_view);
                setBottomButtonGone();
                mTextImgScribbleFunc.setVisibility(View.VISIBLE);
                setOptionsMentNone();
                break;
            case 7: // TextImg keyboard Input Mode
                mTextImgKeyboardFunc = prepareFuncButtons(
                        mTextImgKeyboardFunc,
                        2131820704,
                        mEditorIdList.textImgKeyboardFuncIds,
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back arriving before the editor utility exists returns false without reaching
            // super.onKeyDown.
            if(mEditorUiUtility == null) return false;
            int inputMode = mEditorUiUtility.getInputMode();
            // Selection, insert and text-image modes are temporary. Back returns to the previous
            // mode, restores the brush tool unless the eraser is on, and clears the photo-insert
            // flag. The key is consumed.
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
            // Back in the color picker works in two steps. The first press clears a chosen color
            // and resets the snap position to 0,0. A press with no color chosen hides the picker,
            // frees its snapshot bitmap and returns to the previous mode.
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

    @Override
    protected void onResume() {
        Log.v(MetaData.DEBUG_TAG, "onResume");

        // The doodle delete dialog is dismissed before super.onResume and the finishing check.
        mEditorUiUtility.getPageEditor().getDoodleView()
                .dismissDeleteDialog();

        super.onResume();
        if (this.isFinishing()) {
            return;
        }
        // The page's book may have been deleted while paused. If so, the editor closes instead of
        // loading.
        if (mBookCase != null && mNotePage != null) {
            if (mBookCase.getBook(mNotePage.getBookId()) == null) {
                finish();
                return;
            }
        }
        acquireWakeLock();

        // While the permission page is needed, loadData is skipped. onPause then skips all saving
        // as well.
        if (MethodUtils.needShowPermissionPage(this.getApplicationContext())) {
            MethodUtils.showPermissionPage(this, true);
        } else loadData();
    }

    public void prevPage() {
        long prevPageId;

        prevPageId = mNoteBook.getPrevPageId(mPageId);
        // -1 means there is no previous page, so only a toast is shown.
        if (prevPageId == -1) {
            showToast(this, 2131427652);
        } else {
            showPageTranstion(false);
            reloadPage(prevPageId, true);
            EnableSaveButton(false);
        }

    }

    @Override
    protected void onPause() {
        // Mirrors onResume: nothing was loaded, so nothing is saved.
        if (MethodUtils.needShowPermissionPage(this.getApplicationContext())) {
            super.onPause();
            return ;
        }

        // An open progress dialog marks automatic paging as paused.
        if(mDialog != null && mDialog.isShowing()){
            MetaData.PAUSE_AUTO_PAGING = true;
        }
        recordInputMethodTime();
        mRecordTime = 0;
        Log.v(MetaData.DEBUG_TAG, "onPause start");
        // Pending scribble input is saved only in scribble mode, before the editor state and page
        // are saved below.
        if(mEditorUiUtility.getInputMode()==1){
            mEditorUiUtility.saveScribbleData();
        }
        // Autosave is disabled and its timer cancelled before the page is saved further down.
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

        // commit() writes synchronously, so the read below returns the mode just stored. The
        // default of 1 applies only if the write failed.
        mSharedPreference.edit().putInt("CurrentInputMode",mEditorUiUtility.getInputMode()).commit();
        int cur = mSharedPreference.getInt("CurrentInputMode",1);
        boolean b = mSharedPreference.getBoolean("isSelectiontext",  false);
        // Modes 6, 7, 8 and the default branch reset isSelectiontext to false. Mode 3 keeps it and
        // saves box content only while it is true. Mode 5 leaves the flag untouched. 7 and 8 share
        // one branch.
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
        // The page is saved after the editor state and selection info above have been stored.
        savePage();
        clearPageThumbBitmapList();
        dismissClipboard();
        // Pending update info is broadcast once and then cleared, so the next pause does not
        // resend it.
        if(MetaData.SuperNoteUpdateInfoSet.size() > 0){
          Intent intent = new Intent();
          intent.setAction("com.teltario.supernote.action.SUPERNOTE_UPDATE");
          intent.putExtra("EXTRA_SUPERNOTE_UPDATE_FROM", MetaData.SuperNoteUpdateInfoSet);
          sendBroadcast(intent);
          MetaData.SuperNoteUpdateInfoSet.clear();
        }
        // A running background task is cancelled so it does not outlive the pause.
        BackgroundTask task = mEditorUiUtility.getBackgroundTask();
        if(task!=null && task.isTaskRunning())
          task.cancel(true);
        mEditorUiUtility.quitSelectionTextMode();
        super.onPause();
        Log.v(MetaData.DEBUG_TAG, "onPause finish");

        // The activity finishes only if both preferences are false, mPauseForHome is already true,
        // the intent carries both "phone_time" and "phone_who", and the orientation equals
        // s_orientation. mPauseForHome is read before it is set true below.
        if (!mSharedPreference.getBoolean(getResources().getString(2131427557), true) && mPauseForHome) {
            if (this.getIntent().getExtras()!= null && (this.getIntent().getExtras().containsKey("phone_time") && this.getIntent().getExtras().containsKey("phone_who")) && getResources().getConfiguration().orientation == s_orientation) {
                if (!mSharedPreference.getBoolean(getResources().getString(2131427585), true)){
                    this.finish();
                }
            }
        }
        mPauseForHome = true;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        switch (id) {
            // Dialog id 0 is the progress dialog. Its bar is stretched full width and centered.
            case 0: // progress dialog
              ProgressDialog	ptDialog = (ProgressDialog)dialog;

              ProgressBar progressBar = (ProgressBar)ptDialog.findViewById(android.R.id.progress);
              LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)progressBar.getLayoutParams();

              params.gravity= Gravity.CENTER_HORIZONTAL;
              params.width=LinearLayout.LayoutParams.MATCH_PARENT;
              progressBar.setLayoutParams(params);
              final Button button = ptDialog.getButton(Dialog.BUTTON_NEGATIVE);
              // Setting the listener directly on the button replaces the dialog's default
              // dismiss-on-click. Closing the dialog is left to CancelImportPdfClickListener.
              button.setOnClickListener(new CancelImportPdfClickListener(this,button));
              break;
            default:
              break;
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Any non-null value makes getLastNonConfigurationInstance() non-null after recreation,
        // marking a configuration change.
        return true;
    }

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

        // An open insert dialog is dismissed here, and its state and type are saved so it can be
        // shown again after recreation.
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
        TemplateEditText tEditText = (TemplateEditText)findViewById(R.id.editor);
        if(tEditText != null){
            outState.putString("attendee_nametext",tEditText.getText().toString());

        }

        // Thumbnails and check states are saved only while the PDF page picker is open. Index i in
        // both arrays refers to the same PDF page, so the two lists must stay the same length and
        // order.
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

    public void onTravelTemplateImageClick() {
        // Only one gallery chooser at a time. The flag is set after launching with request code
        // 12, and rotation stays locked while picking.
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
        // Tapping to change page applies only when deviceType is above 100 and view mode is 2, and
        // only on ACTION_UP. Every other case returns false so the event is not consumed.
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
     * Overwrites f with a PNG of b (PNG ignores the quality value 100). Returns true only when the
     * write and close finish. A missing directory or an I/O error is logged and gives false.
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
     * When the SD card is full, a toast is shown and nothing is written.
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
            // OnSavePage runs whether or not the save succeeded. The search index is updated only
            // after a successful save.
            OnSavePage();
            if (saved) {
                if (mIndexServiceClient != null) {
                    mIndexServiceClient.updateIndex(mPageId);
                }
            }
        }
    }
}

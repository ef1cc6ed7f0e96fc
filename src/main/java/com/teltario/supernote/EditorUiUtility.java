package com.teltario.supernote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.NoteEditText;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.PageEditorManager;
import com.teltario.supernote.editable.PageEditorScrollBar;
import com.teltario.supernote.editable.attacher.Attacher;
import com.teltario.supernote.editable.attacher.CameraAttacher;
import com.teltario.supernote.editable.attacher.GalleryAttacher;
import com.teltario.supernote.editable.noteitem.NoteTimestampItem;
import com.teltario.supernote.fileformat.BackgroundTask;

import java.io.File;

/**
 * The controller between the editor screen and its page editor: the input mode, the doodle tool
 * and paint, the text style, undo and redo, the clipboard and the loading and saving of the page.
 * The screen (mButtonHost) is told of every mode change and of the button states.
 *
 * Input modes: 0 keyboard, 1 scribble, 2 doodle, 4 read-only are the base modes; 3 text
 * selection, 5 insert, 6 doodle selection, 7 and 8 text-image keyboard and scribble, 12 colour
 * picker are temporary and go back to the base mode they came from.
 */
public class EditorUiUtility {
    private static EditorActivity sActivity = null;

    final EditorActivity mButtonHost;
    PageEditorManager mPageEditorManager;
    private final InputModeController mInputModeController;

    boolean mNoteUndoEnabled = false;
    boolean mNoteRedoEnabled = false;
    boolean mDoodleUndoEnabled = false;
    boolean mDoodleRedoEnabled = false;
    boolean mBoxUndoEnabled = false;
    boolean mBoxRedoEnabled = false;
    boolean mDoodleItemSelected = false;
    boolean mSelectButtonsEnabled = false;
    boolean mDoodleCropEnabled = false;
    boolean mDoodleTextEditEnabled = false;
    boolean mDoodleChangeImgEnabled = false;

    private int mInputMode = -1;
    private int mPreviousInputMode = 0;
    private final Paint mDoodlePaint = new Paint();
    private int mDoodleTool = 0;
    private float mEraserWidth = MetaData.DOODLE_ERASER_WIDTHS[0];
    private int mTextStyle = Typeface.NORMAL;
    private int mTextColor = Color.BLACK;
    private int mHandwritingMode = 2;
    private boolean mStylusInputOnly = false;
    private Uri mOutputUri = null;

    public EditorUiUtility(EditorActivity activity) {
        sActivity = activity;
        mButtonHost = activity;
        mDoodlePaint.setAntiAlias(true);
        mDoodlePaint.setStyle(Paint.Style.STROKE);
        mDoodlePaint.setStrokeCap(Paint.Cap.ROUND);
        mDoodlePaint.setStrokeJoin(Paint.Join.ROUND);
        mDoodlePaint.setColor(Color.BLACK);
        mDoodlePaint.setStrokeWidth(MetaData.DOODLE_PAINT_WIDTHS[2]);
        mPageEditorManager = new PageEditorManager(this);
        mInputModeController = new InputModeController(this);
        PageEditor pe = getPageEditor();
        pe.mUndoStackAvailableListener = new UndoStackListener(this);
        pe.mRedoStackAvailableListener = new RedoStackListener(this);
        pe.mDoodleItemSelectListener = new DoodleSelectListener(this);
        pe.mDoodleItemAvailableListener = new DoodleAvailableListener(this);
        pe.mBoldChangeListener = new BoldChangeListener(this);
        pe.mColorChangeListener = new ColorChangeListener(this);
    }

    public static Context getContext() {
        return sActivity;
    }

    public static Context getCurrentContext() {
        return sActivity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public PageEditorManager getPageEditorManager() {
        return mPageEditorManager;
    }

    public PageEditor getPageEditor() {
        return mPageEditorManager.getCurrentPageEditor();
    }

    private NoteEditText getCurrentEditor() {
        return getPageEditor().getCurrentEditor();
    }

    // ---------------------------------------------------------------- input modes

    private static boolean isBaseMode(int mode) {
        return mode == 0 || mode == 1 || mode == 2 || mode == 4;
    }

    private static boolean isTextMode(int mode) {
        return mode == 0 || mode == 1 || mode == 3 || mode == 7 || mode == 8;
    }

    public int getInputMode() {
        return mInputMode;
    }

    /** Leaving a base mode remembers it, so a temporary mode can go back to it. */
    public void setInputMode(int mode) {
        if (isBaseMode(mInputMode) && mode != mInputMode) {
            mPreviousInputMode = mInputMode;
        }
        mInputMode = mode;
        mInputModeController.setInputMode(mode);
        if (mode == 2 || mode == 6) {
            getPageEditor().getDoodleView().setDoodleTool(mDoodleTool, mDoodlePaint);
        }
        mButtonHost.onInputModeChange(mode);
    }

    /** The base mode to go back to: the current one when it is a base mode. */
    public int getDefaultInputMode() {
        return isBaseMode(mInputMode) && mInputMode != 4 ? mInputMode : mPreviousInputMode;
    }

    public int getPreviousInputMode() {
        return mPreviousInputMode;
    }

    public int getLastInputMode() {
        return mPreviousInputMode;
    }

    public int getInputModeFromPreference() {
        return getPreferences().getInt("InputMode", 0);
    }

    public InputModeController getInputModeController() {
        return mInputModeController;
    }

    public InputModeController getInputController() {
        return mInputModeController;
    }

    public void setDoodleMode(boolean isDoodle) {
        getPageEditorManager().setNoteEditTextEnable(!isDoodle);
    }

    /**
     * Stores the base mode, and in text selection the selection and the mode it was made in, as
     * the screen reads them back after a restart (doAfterResume).
     */
    public void saveEditorState() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("InputMode", isBaseMode(mInputMode) ? mInputMode : mPreviousInputMode);
        if (mInputMode == 3) {
            NoteEditText text = getCurrentEditor();
            editor.putInt("selectiontextStart", text.getSelectionStart());
            editor.putInt("selectiontextEnd", text.getSelectionEnd());
            editor.putBoolean("isSelectiontext", mButtonHost.mIsTextImgEdit);
            editor.putInt("SelectiontextMode", mPreviousInputMode == 1 ? 8 : 7);
        }
        editor.commit();
    }

    private SharedPreferences getPreferences() {
        return mButtonHost.getSharedPreferences("SuperNote", Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- doodle

    public Paint getDoodlePaint() {
        return mDoodlePaint;
    }

    /** Tool 15 (the marker) draws with the screen's alpha, every other tool opaquely. */
    public void setDoodleTool(int toolCode) {
        mDoodleTool = toolCode;
        mDoodlePaint.setAlpha(toolCode == 15 ? mButtonHost.getDoodleToolAlpha() : 255);
        mButtonHost.setEraserStatus(toolCode == 10);
        getPageEditor().getDoodleView().setDoodleTool(toolCode, mDoodlePaint);
    }

    public void setDoodleToolCode(int toolCode) {
        setDoodleTool(toolCode);
    }

    public int getDoodleTool() {
        return mDoodleTool;
    }

    public int getDoodleType() {
        return mDoodleTool;
    }

    public int getCurrentToolType() {
        return mDoodleTool;
    }

    public void changeScribleStroke(float width) {
        if (mDoodleTool == 10) {
            mEraserWidth = width;
        }
        mDoodlePaint.setStrokeWidth(width);
    }

    public void changeScribleStroke(int width) {
        changeScribleStroke((float) width);
    }

    public float getEraserWidth() {
        return mEraserWidth;
    }

    /** In the text modes the colour is the text colour, otherwise the doodle colour. */
    public void changeColor(int color) {
        if (isTextMode(mInputMode)) {
            changeTextColor(color);
        } else {
            int alpha = mDoodlePaint.getAlpha();
            mDoodlePaint.setColor(color);
            mDoodlePaint.setAlpha(alpha);
        }
    }

    public void changeAlpha(int alpha) {
        mDoodlePaint.setAlpha(alpha);
    }

    public int getCurrentColor() {
        return isTextMode(mInputMode) ? mTextColor : mDoodlePaint.getColor();
    }

    public void clearAll() {
        getPageEditor().getDoodleView().clearAll();
    }

    /** Groups the selected objects, or ungroups the selected groups; false when there was nothing to do. */
    public boolean groupDoodleObject(boolean group) {
        return group ? getPageEditor().getDoodleView().groupSelection() : getPageEditor().getDoodleView().ungroupSelection();
    }

    public void deleteSelection() {
        getPageEditor().getDoodleView().deleteSelection();
    }

    public void selectCurrentDrawInfo() {
        getPageEditor().getDoodleView().setDoodleTool(9, mDoodlePaint);
    }

    public void saveSelectionDrawInfo() {
        getPageEditor().setDoodleModified();
    }

    public void redrawDoodleView() {
        getPageEditor().redrawDoodleView();
    }

    public void reflashScreen() {
        getPageEditor().getDoodleView().redrawAll(true);
    }

    public EditorUiUtility getDoodleHelper() {
        return this;
    }

    /** Leaving the doodle layer ends its selection: the lasso (9) gives way to the brush. */
    public void setActive(boolean active) {
        if (!active && mDoodleTool == 9) {
            setDoodleTool(mButtonHost.mDoodleToolCode);
        }
    }

    public int getHandwritingMode() {
        return mHandwritingMode;
    }

    public void saveScribbleData() {
        getPageEditor().saveScribbleData();
    }

    // ---------------------------------------------------------------- undo and redo

    public boolean canNoteUndo() {
        return mNoteUndoEnabled;
    }

    public boolean canNoteRedo() {
        return mNoteRedoEnabled;
    }

    public boolean canDoodleUndo() {
        return mDoodleUndoEnabled;
    }

    public boolean canDoodleRedo() {
        return mDoodleRedoEnabled;
    }

    public boolean canBoxUndo() {
        return mBoxUndoEnabled;
    }

    public boolean canBoxRedo() {
        return mBoxRedoEnabled;
    }

    public boolean isGroupEnabled() {
        return mDoodleItemSelected;
    }

    public boolean isDoodlePasteEnabled() {
        return mDoodleItemSelected;
    }

    public boolean isDoodleCropEnabled() {
        return mDoodleCropEnabled;
    }

    public boolean isDoodleTextEditEnabled() {
        return mDoodleTextEditEnabled;
    }

    /** The doodle's history in the doodle modes, the text's otherwise. */
    public void undo() {
        if (isTextMode(mInputMode)) {
            getCurrentEditor().undo();
        } else {
            getPageEditor().getDoodleView().undo();
        }
    }

    public void redo() {
        if (isTextMode(mInputMode)) {
            getCurrentEditor().redo();
        } else {
            getPageEditor().getDoodleView().redo();
        }
    }

    // ---------------------------------------------------------------- text

    /** Applies the style to the selected text; text typed later takes it too. */
    public void changeTextStyle(int style) {
        mTextStyle = style;
        getCurrentEditor().changeTextStyle(style);
        mButtonHost.setBoldButton(style);
    }

    public void changeTextColor(int color) {
        mTextColor = color;
        getCurrentEditor().changeTextColor(color);
        mButtonHost.setColorButton(color);
    }

    public int getTextStyle() {
        return mTextStyle;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void cut(NotePage page) {
        getCurrentEditor().onTextContextMenuItem(android.R.id.cut);
    }

    public void copy(NotePage page) {
        getCurrentEditor().onTextContextMenuItem(android.R.id.copy);
    }

    public void paste(NotePage page) {
        getCurrentEditor().onTextContextMenuItem(android.R.id.paste);
        MetaData.IS_PASTE_OR_SHARE = false;
    }

    public void setSelectAllText() {
        getCurrentEditor().selectAll();
    }

    private void replaceSelection(CharSequence s) {
        NoteEditText editText = getCurrentEditor();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        editText.getText().replace(start, end, s);
    }

    public void insertSpace() {
        replaceSelection(" ");
    }

    public void insertEnter() {
        replaceSelection("\n");
    }

    /** Deletes the selection, or the character before the cursor. */
    public void insertBackSpace() {
        NoteEditText editText = getCurrentEditor();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start == end && start > 0) {
            editText.getText().delete(start - 1, start);
        } else if (start != end) {
            replaceSelection("");
        }
    }

    /** Inserts the time stamp at the cursor, shown as its date and time. */
    public void insertTimestamp(long time, long pageId) {
        SpannableString stamp = new SpannableString(NoteItemHolder.OBJ);
        stamp.setSpan(new NoteTimestampItem(time), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getPageEditor().addItemToEditText(stamp);
    }

    public String getOnlyText() {
        return getPageEditor().getNoteEditText().getText().toString();
    }

    public String getOnlyTextWithVO() {
        return getOnlyText();
    }

    public boolean isEditTexthaveObjects() {
        return getPageEditor().getNoteEditText().getText().toString().trim().length() > 0;
    }

    public int getCursorPos() {
        return getCurrentEditor().getSelectionStart();
    }

    public void setCursorPos(int pos) {
        NoteEditText editText = getCurrentEditor();
        editText.setSelection(Math.min(pos, editText.length()));
    }

    // ---------------------------------------------------------------- keyboard and back key

    public void showSoftKeyboard() {
        NoteEditText editText = getCurrentEditor();
        editText.requestFocus();
        ((InputMethodManager) mButtonHost.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        MetaData.IS_KEYBOARD_SHOW = true;
    }

    public void hiddenSoftKeyboard() {
        mButtonHost.hiddenSoftKeyboard();
        MetaData.IS_KEYBOARD_SHOW = false;
    }

    public void toggleSoftKeyboard() {
        if (MetaData.IS_KEYBOARD_SHOW) {
            hiddenSoftKeyboard();
        } else {
            showSoftKeyboard();
        }
    }

    /** In scribble mode the back key first ends a text selection. */
    public boolean canHandleBackKey() {
        NoteEditText editText = getCurrentEditor();
        return editText.getSelectionStart() != editText.getSelectionEnd();
    }

    /** False when there is nothing left for the key to end, so the screen closes. */
    public boolean reponseBackKey() {
        return canHandleBackKey();
    }

    public void exitEditMode(boolean keepSelection) {
        NoteEditText editText = getCurrentEditor();
        if (!keepSelection) {
            editText.setSelection(editText.getSelectionEnd());
        }
    }

    public void quitSelectionTextMode() {
        if (mInputMode == 3) {
            setInputMode(mPreviousInputMode);
        }
    }

    public void cancleBoxEditor() {
        getPageEditor().getDoodleView().setDoodleTool(mDoodleTool, mDoodlePaint);
    }

    public void setTextImgStatus() {
        mButtonHost.mIsTextImgEdit = mInputMode == 7 || mInputMode == 8;
    }

    public void saveBoxEditTextContent() {
        getPageEditor().setEditTextModified();
    }

    public void setBoxEditTextContent() {
        getCurrentEditor().requestFocus();
    }

    // ---------------------------------------------------------------- pages

    public boolean loadPage(NotePage page, boolean isFirstLoad) {
        return loadPage(page, isFirstLoad, false);
    }

    /**
     * Loads the page's text and doodle into the page editor and shows its page number. On resume
     * the screen counts the loaded page as unchanged; what waited for the page (doAfterResume)
     * is applied once that resume is over, so it is saved as an edit.
     */
    public boolean loadPage(NotePage page, boolean isFirstLoad, boolean isNewPage) {
        boolean loaded = getPageEditor().loadPage(page);
        mButtonHost.updatePageNumber(isNewPage);
        if (isFirstLoad) {
            getPageEditorManager().mEditorHandler.post(mButtonHost::doAfterResume);
            // the page is shown: voice input starts if the screen was opened for it
            getPageEditorManager().mEditorHandler.sendEmptyMessage(2);
        }
        return loaded;
    }

    public boolean loadPageAsync(NotePage page) {
        return loadPage(page, true);
    }

    public boolean openPage(NotePage page, boolean isNewPage) {
        return loadPage(page, false, isNewPage);
    }

    /** The page editor goes to the page, unless it is on it already (what it shows then stays). */
    public void bindNotePage(NotePage page) {
        if (getPageEditor().getNotePage() != page) {
            getPageEditor().loadPage(page);
        }
    }

    /** Whether the page has changes that the save writes (and the search index must follow). */
    public Boolean saveNotePage(NotePage page) {
        PageEditor pe = getPageEditor();
        return pe.isEditTextModified() || pe.isDoodleModified();
    }

    public void cleanEdited() {
        getPageEditor().cleanEdited(true);
    }

    public void handleIntent(Intent intent) {
        if (intent.hasExtra("timestamp_pos")) {
            setCursorPos(intent.getIntExtra("timestamp_pos", 0));
            intent.removeExtra("timestamp_pos");
        }
    }

    /** Marks the part of the page that a memo came from. */
    public void drawHint(RectF area) {
        if (area != null) {
            getPageEditor().ScrollViewTo((int) area.left, (int) area.top, true);
        }
    }

    /** Shows or hides the page's ruled lines. */
    public void switchBaselineMode(boolean isBaseline) {
        getPageEditor().setDisplayLine(isBaseline);
    }

    public void reloadTimer() {
        getPageEditor().getDoodleView().redrawAll(false);
    }

    public void resumeScrollChange() {
        getPageEditor().ScrollViewTo(getScrollBarX(), getScrollBarY(), false);
    }

    public PageEditorScrollBar getScrollBar() {
        return getPageEditor().mPageEditorScrollBar;
    }

    public int getScrollBarX() {
        return getScrollBar().getScrollX();
    }

    public int getScrollBarY() {
        return getScrollBar().getScrollY();
    }

    public boolean isPhoneSizeMode() {
        return getPageEditor().isPhoneSizeMode();
    }

    public boolean isColorBoldPopupShown() {
        return mButtonHost.isColorBoldPopupShown();
    }

    /** Draws the page at the given size, over the book colour, for sharing and previews. */
    public Bitmap getScreenShotNotForPdf(int width, int height, boolean onlyDoodle, boolean hideGrid, float scale) {
        PageEditor pe = getPageEditor();
        int w = Math.max(1, (int) (width * scale));
        int h = Math.max(1, (int) (height * scale));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(hideGrid ? Color.WHITE : mButtonHost.getBookColor());
        Canvas canvas = new Canvas(bitmap);
        int pageWidth = Math.max(1, pe.getPageTotalWidth());
        // the page as on screen, where it is shown at the page editor's scale
        float s = (float) w / pageWidth / pe.getScaleX();
        canvas.scale(s, s);
        pe.drawSnapshot(canvas, onlyDoodle);
        return bitmap;
    }

    public void updateShareState() {
        mButtonHost.getSharedPreferences("SuperNote", Context.MODE_PRIVATE).edit()
                .putBoolean(mButtonHost.getResources().getString(R.string.continious_line_tips_checked), true).commit();
    }

    public void unbindResources() {
        getPageEditor().getDoodleView().releaseListMemory(true);
        if (sActivity == mButtonHost) {
            sActivity = null;
        }
    }

    public BackgroundTask getBackgroundTask() {
        return null;
    }

    // ---------------------------------------------------------------- files and attachments

    /** Where the camera, the recorder and the video camera write, in the page's folder. */
    public Uri getOutputUri() {
        mOutputUri = Uri.fromFile(new File(mButtonHost.getFilePath(), "SuperNoteAttach" + System.currentTimeMillis()));
        return mOutputUri;
    }

    public String getDoodleDirectory() {
        return mButtonHost.getFilePath();
    }

    public String getFilePath() {
        return mButtonHost.getFilePath();
    }

    /** The file of the selected picture, or null when no picture is selected. */
    public String getFileInfo() {
        return getPageEditor().getSelectedImageFileName();
    }

    public void applyCrop(String fileName, String originalFileName) {
        updateCroppedFile(fileName, originalFileName);
    }

    public void updateCroppedFile(String fileName, String originalFileName) {
        getPageEditor().replaceImageFile(originalFileName, fileName);
        getPageEditor().setDoodleModified();
    }

    public void applyPictureEdit() {
        setInputMode(getDefaultInputMode());
        getPageEditor().setDoodleModified();
    }

    public EditorUiUtility getAttacherFactory() {
        return this;
    }

    /** 1 the camera's picture, anything else a picture from the gallery. */
    public Attacher getAttacher(int type) {
        Attacher attacher = type == 1 ? new CameraAttacher() : new GalleryAttacher();
        attacher.setActivity(mButtonHost);
        return attacher;
    }

    // ---------------------------------------------------------------- flags

    public void setStylusOnly(boolean stylusOnly) {
        mStylusInputOnly = stylusOnly;
    }

    public boolean isStylusInputOnly() {
        return mStylusInputOnly;
    }

    public void setWTMode(boolean isWTMode) {
    }

    public void setWiseTtsEnabled(Boolean enabled) {
    }
}

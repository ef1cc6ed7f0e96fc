package com.teltario.supernote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.data.MetaData;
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
import com.teltario.supernote.editable.ContiniousLineTipsActivity;
import com.teltario.supernote.editable.NoteEditText;
import com.teltario.supernote.editable.PageEditorManager;
import com.teltario.supernote.editable.attacher.CameraAttacher;
import com.teltario.supernote.editable.attacher.GalleryAttacher;
import com.teltario.supernote.editable.attacher.TextFileAttacher;
import com.teltario.supernote.editable.attacher.VideoAttacher;
import com.teltario.supernote.editable.attacher.VoiceAttacher;
import com.teltario.supernote.ui.input.SoftInputHelper;
import com.teltario.supernote.template.TemplateEditText;
import com.teltario.supernote.template.TemplateImageView;
import java.io.File;

/**
 * Note editor screen. Most state restored after a configuration change or a returning activity is
 * applied in doAfterResume and then cleared, so each pending item is handled once.
 */
public class EditorActivity extends Activity {

    EditorUiUtility mEditorUiUtility;

    private Intent mVideoData;
    private Intent mTextfileData;
    private boolean mPhotoData;
    private Intent mGalleryData;
    private Intent mIntent;
    com.teltario.supernote.data.NoteBook mNoteBook;
    com.teltario.supernote.data.NotePage mNotePage;
    long mPageId;
    /**
     * Static, so these flags outlive the activity instance and survive its recreation.
     * doAfterResume reads them only when mIsConfig is set, and resets each flag after use.
     */
    private static boolean mIsInsertGalleryAttacher = false;
    private static boolean mIsInsertCameraAttacher = false;
    private static boolean mIsInsertVoiceAttacher = false;
    private static boolean mIsInsertVideoAttacher = false;
    private static boolean mIsInsertTextFileAttacher = false;

    private Editable mAttendeeText;
    private String mTravelFileName;
    private boolean mIsConfig;
    private boolean mIsCreate;

    private String cropFileName;
    private String cropOrgFileName;
    private boolean mIsCropConfig;

    int mDoodleToolCode;
    int mDoodleToolAlpha;
    private String changeGarphicCropFileName;
    /**
     * Static like the attacher flags, so the pending crop result survives instance recreation
     * until doAfterResume applies it.
     */
    private static boolean mIsChangeGraphicCropConfig = false;
    private com.teltario.supernote.data.BookCase mBookCase;
    static boolean mIsImportPdfTaskRunning = false;
    static PdfImportTask mImportPdfTask = null;
    private float[] mPoints;
    PopupWindow currentPopupWindow;
    View mColorChosenShow;
    View mColorPickerHint;
    Button mColorPickerDoneButton;
    int deviceType;
    SharedPreferences mSharedPreference;
    boolean mIsTextImgEdit;
    float mEraserWidth;
    boolean mIsPalette;
    private int mCursorPos;
    private int mScrollBarX;
    private int mScrollBarY;
    boolean mIsColorBoldPopupShown;
    boolean mLongPressEraser;
    boolean mEditPopupDismissFromDoodle;

    public EditorUiUtility getEditorUiUtility() {
        return mEditorUiUtility;
    }

    public boolean isCurrentLastPage() {
        // The page index is compared as zero-based. With 5 pages, index 4 gives 4 + 1 == 5, so the
        // method returns true.
        return this.mNoteBook.getPageNum() == (this.mNoteBook.getPageIndex(this.mPageId) + 1);
    }

    public com.teltario.supernote.data.NoteBook getNoteBook() {
        return mNoteBook;
    }

    public com.teltario.supernote.data.NotePage getNotePage() {
        return mNotePage;
    }

    /**
     * mkdir creates one level only, so each directory is created in turn from the data dir down.
     * Its result is ignored, and an existing directory is left as is.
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

    public boolean isPhoneScreen() {
        // With no notebook loaded, this is always false.
        if (mNoteBook != null && mNoteBook.getScreenType() == 2) {
            return true;
        } else {
            return false;
        }
    }

    public Intent getShareIntent() {
        Intent intent = this.getIntent();
        // The shared content arrives as an Intent nested under EXTRA_INTENT. It is null when
        // absent, which is what isShareMode tests.
        return (Intent)intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public boolean isShareMode() {
        return getShareIntent() != null;
    }

    public void doAfterResume() {
        // -1 means there is no saved position. A cursor of 0 is not applied, and scrolling is done
        // only when either offset is positive.
        if (mCursorPos != -1) {
            if (mCursorPos > 0) {
                mEditorUiUtility.setCursorPos(mCursorPos);
            }
            if (mScrollBarX > 0 || mScrollBarY > 0) {
                mEditorUiUtility.getPageEditor().ScrollViewTo(mScrollBarX, mScrollBarY, true);
            }
        }
        if (mIsConfig && mIsCreate) {
            // The mode saved before recreation. -1, the default when nothing was saved, falls to
            // the default branch.
            int mode = mSharedPreference.getInt("CurrentInputMode", -1);
            switch (mode) {
                case 3:
                    if (mSharedPreference.getBoolean("isSelectiontext", false)) {
                        // Falls back to mode 7 when no selection mode was stored. The input
                        // controller is still put in mode 3 afterwards.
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
                        // The saved selection may lie past the current text, so both ends are
                        // clamped. Stored 50..80 with a length of 60 becomes 50..60.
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
                case 12:
                    mEditorUiUtility.setInputMode(mode);
                    // The picker opens with Done disabled and the hint shown until a colour is
                    // chosen.
                    colorPickerViewShow(true);
                    this.mColorPickerDoneButton.setEnabled(false);
                    this.mColorPickerHint.setVisibility(View.VISIBLE);
                    this.mColorChosenShow.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        if (mIsCropConfig) {
            mEditorUiUtility.selectCurrentDrawInfo();
            mEditorUiUtility.applyCrop(cropFileName, cropOrgFileName);
            mEditorUiUtility.setInputMode(mEditorUiUtility.getDefaultInputMode());
            mEditorUiUtility.setDoodleTool(mDoodleToolCode);
            // Cleared so the crop isn't applied again on the next resume.
            mIsCropConfig = false;
        }
        if (mIsChangeGraphicCropConfig) {
            Bitmap bitmap = BitmapFactory.decodeFile(getFilePath() + "/"
                    + changeGarphicCropFileName);
            ((ImageView)findViewById(R.id.typeimage)).setImageBitmap(bitmap);
            ((TemplateImageView)(findViewById(R.id.typeimage)))
                    .setImageFilePath(changeGarphicCropFileName);
            mIsChangeGraphicCropConfig = false;
        }

        boolean isContiniousLineTaskActivity = false;
        boolean newPageFromContiniousLineTaskActivity = false;
        if (deviceType <= 100
                && !mSharedPreference.getBoolean(getResources().getString(R.string.todo_to_input_key), false)
                && (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                ) {
            isContiniousLineTaskActivity = mSharedPreference.getBoolean(getResources().getString(2131427585), true);
            if(isContiniousLineTaskActivity) {
                newPageFromContiniousLineTaskActivity = getIntent().getBooleanExtra("is_new_page", false);
                if(newPageFromContiniousLineTaskActivity) {
                    // The extra is set by generateBookAndPage. Removing it keeps the tips activity
                    // from opening again on later resumes.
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
        // Shared content is attached only when the tips preference was read as false. If that
        // preference is true, this step is skipped even without a new page.
        if(!isContiniousLineTaskActivity && !newPageFromContiniousLineTaskActivity){
           if (isShareMode()) {
                Intent intent = getShareIntent();
                if (!intent.getBooleanExtra("extra_is_shared", false)){
                    // Marked before posting so a repeated resume with the same intent does not
                    // attach it twice. The Handler runs the attach after this resume pass returns.
                    intent.putExtra("extra_is_shared", true);
                    Handler handler = new Handler();
                    handler.post(new ShareAttacherRunnable(this, intent));
                }
            }
       }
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
            // Dropped even when no flag used it, so a stale intent never reaches a later attach.
            mIntent = null;
        }

        if (mSharedPreference.getInt("CurrentInputMode", -1) == 0
                && !mSharedPreference.getBoolean(getResources().getString(R.string.todo_to_input_key), false)) {

            if (!MetaData.IS_AUTO_PAGING && !isImageShareMode()) {
                SoftInputHelper.showSoftInput((NoteEditText)mEditorUiUtility.getPageEditor()
                        .getCurrentEditor());
            } else {
                hiddenSoftKeyboard();
            }
        }
        // Reset synchronously so the next resume doesn't restore this mode again.
        mSharedPreference.edit().putInt("CurrentInputMode", -1).commit();
        mIsConfig = false;
        mIsCreate = false;

        boolean isLineshow = mSharedPreference.getBoolean(
                getResources().getString(R.string.line_show), false);
        mEditorUiUtility.switchBaselineMode(isLineshow);
        if(getIntent().hasExtra("EXTRA_TODO_WIDGET_IS_ADD_TODO_ITEM")) {
            final boolean mIntentFromShortcut = mSharedPreference
                    .getBoolean(getResources().getString(R.string.todo_to_input_key), false);
            // The shortcut flag is cleared and the default mode restored only when the launch
            // intent carries no source bounds.
            if(mIntentFromShortcut && getIntent().getSourceBounds() == null) {
                mSharedPreference.edit().putBoolean(getResources().getString(R.string.todo_to_input_key), false).commit();
                mEditorUiUtility.setInputMode(mEditorUiUtility.getDefaultInputMode());
            }
            // The extra ends up removed, so hasExtra is false on the next resume.
            getIntent().putExtra("EXTRA_TODO_WIDGET_IS_ADD_TODO_ITEM", false);
            getIntent().removeExtra("EXTRA_TODO_WIDGET_IS_ADD_TODO_ITEM");
        }
        mEditorUiUtility.handleIntent(getIntent());

        // Each pending result is attached once and then cleared.
        if (mVideoData != null) {
            PageEditorManager editManager = mEditorUiUtility.getPageEditorManager();
            VideoAttacher.attachItem(mVideoData, editManager);
            mVideoData = null;
        }
        if (mPhotoData) {
            // Photo and gallery items are inserted in input mode 5, set before attaching.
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
            View titleView = findViewById(R.id.title_edit);
            ((TemplateEditText)titleView).setText(this.mAttendeeText);
            ((TemplateEditText)titleView).setSelection(this.mAttendeeText.length());
            mAttendeeText = null;
        }

        // Both null and "" mean no pending image. It is reset to "" after use.
        if ((this.mTravelFileName != null) && !(this.mTravelFileName.equals(""))) {
            Bitmap bitmap = BitmapFactory.decodeFile(getFilePath() + "/" + this.mTravelFileName);
            ((ImageView)findViewById(R.id.typeimage)).setImageBitmap(bitmap);
            ((TemplateImageView)(findViewById(R.id.typeimage)))
                    .setImageFilePath(this.mTravelFileName);
            this.mTravelFileName = "";
        }
        // The pause flag is consumed here. The 200 ms sleep blocks the calling thread before the
        // next page is added, and an interrupt is only logged.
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

    public int getBookFontSize() {
        // These getters return fixed defaults when no notebook is loaded.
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

    void generateBookAndPage(String bookTitle) {

        Intent intent = getIntent();
        // Read back in doAfterResume to offer the continuous line tips for the new page.
        intent.putExtra("is_new_page", true);

        final Cursor cur = getContentResolver().query(BookTable.uri,
                null, "title = ?", new String[] {
                        bookTitle
                }, null);

        long bookId;
        com.teltario.supernote.data.NoteBook book;
        com.teltario.supernote.data.NotePage notePage;
        // Only the first book with a matching title is used, with column 2 read as its id.
        if (cur != null && cur.getCount() != 0) {
            cur.moveToFirst();
            bookId = cur.getLong(2);
            book = mBookCase.getBook(bookId);
            notePage = new com.teltario.supernote.data.NotePage(this, bookId);
            cur.close();
            // If the id doesn't resolve to a book, control falls through and a new book with the
            // same title is created.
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

    public void jumpToPage(long pageId) {
        this.reloadPage(pageId, true);
    }

    public void nextPage() {
        long pageId = mNoteBook.getNextPageId(mPageId);
        // -2 marks that there is no next page.
        if (pageId == -2) {
            showToast(this, R.string.last_page_already);
        } else {
            this.showPageTranstion(true);
            this.reloadPage(pageId, true);
            this.EnableSaveButton(false);
        }
    }

    public void draw(Canvas canvas, Paint mPaint, int mPenType) {
        DrawItem item = null;
        // Work on a copy so the stroke classes never alter the caller's Paint.
        Paint mLocalPaint = new Paint(mPaint);
        float w = mPaint.getStrokeWidth();
        mLocalPaint.setStrokeWidth(w);
        // Holds 80 points of 3 floats each. Cases 12 and 16 read mPoints[0..159] (160 values, 80
        // x/y pairs) and write 240 values, so mPoints must hold at least 160 floats.
        float[] mPointsTemp = new float[240];
        switch (mPenType) {
        case 13:
            item = new ShaderStroke(new Vertex(), mLocalPaint, mPoints);
            ((ShaderStroke)item).applyShaderMask(DoodleView.getPencilTexure());
            break;
        case 12:
            // copy x and y of each point and append a constant third value
            int index = 0, j = 0;
            // j runs 0, 2, ..., 158, which is 80 iterations. Each reads 2 floats and writes 3, so
            // index ends at 240, exactly the buffer size.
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
        // An unknown pen type leaves item null, and nothing is drawn.
        if (item != null) {

            // Types 12, 15 and 16 are drawn with drawStroke. The others use draw and then clear
            // their bounds.
            if ((mPenType == 16)
                    || (mPenType == 15)
                    || (mPenType == 12)) {
                item.getPaintTool().drawStroke(canvas, item);
            } else {
                item.getPaintTool().draw(canvas, false, item);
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

    public int getColorId() {
        int res = -1;
        if (mIsPalette) {
            res = R.id.color_palette;
        } else {
            // The alpha byte is masked off, so only RGB is matched. For example, 0x80FF9900 and
            // 0xFFFF9900 both match 0xFF9900. An unlisted colour leaves res at -1.
            switch ((mEditorUiUtility.getDoodlePaint().getColor())&0xFFFFFF) {
                case 0x000000:
                    res = R.id.color_black_item;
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
                    res = R.id.color_white_item;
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
    public void importPdf() {
        // A new import starts only while the shared static flag is false. This method does not set
        // the flag itself.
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

}

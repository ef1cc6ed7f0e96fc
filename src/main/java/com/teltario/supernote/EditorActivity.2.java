package com.teltario.supernote;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Parcelable;
import android.os.PowerManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.sharing.browser.ShareIntentChecker;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.BrushCollection;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.shape.StrokePoint;
import com.teltario.supernote.editable.ContiniousLineTipsActivity;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.PageEditorManager;
import com.teltario.supernote.editable.attacher.GalleryAttacher;
import com.teltario.supernote.editable.attacher.TextFileAttacher;
import com.teltario.supernote.ga.GACollector;
import com.teltario.supernote.indexservice.IndexServiceClient;
import com.teltario.supernote.template.TemplateToDoUtility;
import com.teltario.supernote.ui.ColorPickerSnapView;
import com.teltario.supernote.ui.ColorPickerViewCustom;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditorActivity extends Activity
{
    /**
     * Static, so the value is shared by all instances. It starts at -1 and is set to 0 after each
     * save.
     */
    private static int mSaveButtonStatus = -1;
    private boolean mIsAddNewBookEnable;
    private boolean mIsConfig;
    private IndexServiceClient mIndexServiceClient;
    private Intent mIntent;
    private List<Bitmap> mPageThumbBitmpaList;
    private BookCase mBookCase;
    boolean mIsPalette;
    BrushCollection mBrushCollection;
    ToolIdSets mEditorIdList;
    private View mDoodleFuncs;
    Button mColorPickerDoneButton;
    View mColorPickerFuncs;
    View mColorPickerHint;
    View mColorChosenShow;
    ColorPickerSnapView mColorPickerSnapView;
    
    WakeLockTimer mCountdownCounter;
    ViewStub mColorPickerViewStub;
    Bitmap mSnapbitmap;
    float mStrokeWidth;
    float mEraserWidth;
    int mDoodleToolCode;
    int mCustomColor;
    int mSelectedColorIndex;
    ArrayList<ToolSettings> attrs;
    int mCurAttrIndex;
    int mColorPalette_X;
    int mColorPalette_Y;
    SharedPreferences mSharedPreference;
    PopupWindow mDoodleBrushPopupWindow;
    Button mCurrentDoodleEraserButton;
    Button mCurrentDoodleBrushButton;
    
    PowerManager.WakeLock mWakeLock;
    Long mWakeLockCounter;
    
    NoteBook mNoteBook;
    
    NotePage mNotePage;
    EditorUiUtility mEditorUiUtility;
    
    int deviceType;
    
    /**
     * Draws the current tool with the editor's doodle paint into a new bitmap sized by the preview
     * dimensions; every call creates a new bitmap.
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
     * Builds six tool entries. The third constructor argument is the code that SetCurAttrIndex
     * maps back to positions 0 to 5 (0, 12, 16, 3, 13, 15). add(index, ...) inserts, so attrs must
     * start empty, or existing entries would shift and the switch would point at the wrong
     * settings.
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
     * Nothing is saved when there is no editor or when beginSave returns false.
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
        long pageId = mNotePage.getPageId();
        if (pe.getNotePage() != null)
        {
            // SavePage writes the editor's content into mNotePage. If the editor holds a different
            // page, the save is abandoned rather than storing content under the wrong page.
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
        
        // With no edits no page data is written. Only the thumbnail, cover and airview files that
        // do not exist yet are regenerated.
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
            if (!bookfile.exists()) {
                // The book cover thumbnail comes from the book's first page only.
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
            
            // Marks the page as being saved; SavePage removes the id once the page data is
            // written.
            MetaData.SavingPageIdList.add(pageId);
            
            saveThumbnail(pe);
            long bookId = mNotePage.getBookId();
            NoteBook book = mBookCase.getBook(bookId);
            if (book == null)
            {
                return;
            }
            
            long currentPage = book.getPageIdAt(0);
            if (mNotePage.getPageId() == currentPage)
            {
                
                saveBookCoverThumb(book, pe);
                // The check keeps each book id in the list at most once.
                if (!MetaData.CoverChangedBookIdList.contains(bookId))
                {
                    MetaData.CoverChangedBookIdList.add(bookId);
                }
            }
            
            ArrayList<NoteItemHolder> noteItems = null;
            DoodleItem item = null;
            // Version 1 pages always pass both the text items and the doodle. Other versions pass
            // null for any part that was not modified.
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
            pe.cleanEdited(true);
            Log.i(MetaData.DEBUG_TAG, "OnSavePage save over");
        }
        // After a completed save the button is disabled and the shared status is 0.
        EnableSaveButton(false);
        mSaveButtonStatus = 0;
        Log.i(MetaData.DEBUG_TAG, "OnSavePage finish");
        pe.endSave();
        deleteStampTempDir();
    }
    
    private void SavePage(Context context, ArrayList<NoteItemHolder> items, DoodleItem item,
        long pageId, PageEditor pageEditor)
    {
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(pageEditor.getPageUsedFileList());
        Boolean updateIndex = true;
        // Null or empty text items skip the index update; the broadcast is still sent.
        if (items == null || items.size() == 0)
        {
            updateIndex = false;
        }
        mNotePage.setItems(items, item);
        mNotePage.applyEditor(pageEditor);
        // The used-file list is left unchanged while mIsConfig is set.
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
        // The entry is stored with a null value, and later saves leave an existing entry as it is.
        if (!MetaData.SuperNoteUpdateInfoSet
            .containsKey(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_MODIFY_PAGE))
        {
            MetaData.SuperNoteUpdateInfoSet
                .put(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_MODIFY_PAGE, null);
        }
        
    }
    
    /**
     * Order matters. The index must be set before SetValueByCurAttr copies the width and palette
     * fields, and those fields must be set before they are pushed to the editor.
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
     * Translates a tool code into a position in attrs. A code that is not listed matches no case,
     * so mCurAttrIndex keeps its previous value and the previous tool's settings stay in effect.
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
    
    private void SetCurAttrInit(int eraserType)
    {
        SetCurAttrIndex(eraserType);
        SetValueByCurAttr();
    }
    
    /**
     * penSettings.width is read as the selected color index. In palette mode alpha and flags are
     * read as the palette X and Y position. Outside palette mode the custom color and position
     * fields keep their earlier values.
     */
    private void SetValueByCurAttr()
    {
        ToolSettings res = attrs.get(mCurAttrIndex);
        
        mStrokeWidth = res.scale;
        mSelectedColorIndex = res.penSettings.width;
        // index 100 marks a custom color picked from the palette
        if (mSelectedColorIndex == 100)
        {
            mCustomColor = res.penSettings.color;
            mColorPalette_X = res.penSettings.alpha;
            mColorPalette_Y = res.penSettings.flags;
            mIsPalette = true;
        }
        else
        {
            mIsPalette = false;
        }
        
    }
    
    final void UpdatePopupByCurBrush()
    {
        ToolSettings res = attrs.get(mCurAttrIndex);
        // The slider position is scale as a percentage of size, truncated by the int cast; for
        // example, scale 20 and size 80 give 25.
        int brushSize = (int) (res.scale / res.size * 100);
        
        SeekBar ss =
            (SeekBar) mDoodleBrushPopupWindow.getContentView().findViewById(
                R.id.listOptionSteawroke);
        
        ss.setProgress(brushSize);
        // Only in palette mode is the doodle_tool_image_menu2 slot selected and tinted with the
        // custom color. Every other slot is deselected, and ids absent from the popup are skipped.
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
            // Restores the marker to the stored palette position.
            pp.setSelectedPosition(mColorPalette_X, mColorPalette_Y);
        }
        
    }
    
    /**
     * Creates the wake lock and the timer at most once each; while the fields are non-null, repeat
     * calls do nothing.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            Log.d("EditorActivity", "[acquireWakeLock]");
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, EditorActivity.class.getSimpleName());
            // With a 300000 ms (five minute) timeout the lock releases itself even if it is never
            // released explicitly.
            mWakeLock.acquire(300000);
            mWakeLockCounter = 0L;
        }
        if (mCountdownCounter == null) {
            mCountdownCounter = new WakeLockTimer(this, 60000L);
            mCountdownCounter.start();
        }
    }

    /**
     * A screenshot is attached only when the intent carries a Bitmap under "share_screenshot" and
     * the template type is not 3. originalHeight stays 0 when nothing is attached, and it is the
     * height insertShareLink receives.
     */
    private void addBrowserShare(Intent intent) {
        PageEditor pageEditor = mEditorUiUtility.getPageEditor();
        int lineHeight = pageEditor.getNoteEditText().getLineHeight();
        int originalHeight = 0;
        Log.i("EditorActivity", "share link,doodleViewHeight:" + pageEditor.getDoodleView().getHeight());
        // Template types 4 and 0 offset the image by two line heights; for example, a line height
        // of 40 gives dy 80.
        float dy = lineHeight * 2;
        int templateType = pageEditor.getTemplateType();
        if (intent.hasExtra("share_screenshot") && templateType != 3) {
            Parcelable p = intent.getParcelableExtra("share_screenshot");
            if (p instanceof Bitmap) {
                Bitmap b = (Bitmap) p;
                if (templateType == 4 || templateType == 0) {
                    GalleryAttacher.attachItem((Bitmap) p, this.mEditorUiUtility.getPageEditorManager(), dy);
                    StrokePoint[] stroke = pageEditor.getDoodleView().getSelectionDrawInfoCorner();
                    if(stroke != null && stroke.length >= 2){
                        // Bottom edge of the new selection, rounded up. This needs at least two
                        // corner points; otherwise originalHeight stays 0.
                        originalHeight = (int)Math.ceil(stroke[1].y);
                    }
                    Log.i("EditorActivity", "share link,dy:" + dy);
                } else if (templateType == 1 || templateType == 2) {
                    // Template types 1 and 2 take the offset from the template layout and record
                    // the raw bitmap height.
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
        // The flag is true only while insertShareLink runs.
        MetaData.INSERT_BROWSER_SHARE = true;
        pageEditor.insertShareLink(subjectText, shareText, originalHeight);
        MetaData.INSERT_BROWSER_SHARE = false;
        // If a selection remains after insertion, the input mode switches to 5.
        if(pageEditor.getDoodleView().getSelectionDrawInfoCorner() != null){
            mEditorUiUtility.getInputModeController().setInputMode(5);
        }
    }

    /**
     * A missing type aborts unless INSTANT_SHARE is set. In that case type becomes "", which
     * matches neither prefix and falls into the instant-share branch.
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
            // The stream URI is copied into the intent's data, so the download or attach step
            // receives it through the intent.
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
            // A stream URI takes precedence over EXTRA_TEXT.
            if (localUri != null) {
                intent.setData(localUri);
                TextFileAttacher.attachItem(intent, pm);
            }else {
                String sharedText = intent
                        .getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText != null && sharedText != "") {
                    // For template type 3, text wider than the to-do title is refused with a
                    // toast. Nothing is inserted when the to-do utility is null.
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
                intent.removeExtra("SELECT_MODE");
            }
        }
    }
    /**
     * The toast is chosen before the toggle, so it names the action just taken, while the new
     * title names the next one. For example, an unbookmarked page shows the add toast and then
     * gets the remove title.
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
     * Same toggle as the menu variant, applied to a text view.
     */
    private void addPageToBookmark(TextView item) {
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
     * While mIsConfig is set, the intent is stored instead of handled. ShareToMeActivity is closed
     * in both cases.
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
     * The flag is cleared on entry, so later calls return at once until it is set true again.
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
        
        if (!MetaData.IS_AUTO_PAGING)
        {
            showPageTranstion(true);
        }
        reloadPage(page.getPageId(), animateSlide, true);

        showAddPageToast();
        if (MetaData.IS_GA_ON) {
            new GACollector(mEditorUiUtility.getContext()).addNewPage(mNoteBook.getBookUuid(), mNoteBook.getPageNum());
        }
        // Continuous-line tips are offered only when deviceType is at most 100, the tips are not
        // yet checked, and the never-show preference is true (its default). The result arrives
        // under request code 15; a failure to start the activity is printed and ignored.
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
        this.EnableSaveButton(false);
    }
    
    /**
     * Immersive mode is applied only on pen devices; every other case shows the system UI.
     */
    private void changeSystemUIState(boolean immersive) {
        if (immersive && MethodUtils.isPenDevice(getApplicationContext())) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
    }
    
    /**
     * With no stored brushes, the current tool code and stroke width are reapplied instead.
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
     * Does nothing until mDoodleFuncs exists. Switching to the eraser marks the doodle as modified
     * and sets tool code 10 with the eraser width.
     */
    final void changeToEraserState()
    {
        if (mDoodleFuncs != null)
        {
            mEditorUiUtility.getPageEditor().setDoodleModified();
            
            mEditorUiUtility.setDoodleTool(10);
            mEditorUiUtility.changeScribleStroke(mEraserWidth);
            
            mCurrentDoodleEraserButton = (Button) mDoodleFuncs.findViewById(R.id.doodleEraser);
            selectThisDoodleTool(mCurrentDoodleEraserButton);
        }
    }
    
    /**
     * Bounds are inclusive and in window coordinates. y is shifted by a fixed 118 before the
     * comparison while x is not.
     */
    private boolean checkPointInsideView(int x, int y, View view) {
        int actionBarHeight = 118;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (x >= view.getLeft() + location[0]
                && x <= view.getRight() + location[0]
                && (y + actionBarHeight) >= view.getTop() + location[1]
                && (y + actionBarHeight) <= view.getBottom() + location[1]) {
            return true;
        }
        return false;
    }

    /**
     * Only ever sets the flag to true; it is never cleared here. Class names are compared ignoring
     * case.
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
     * Recycles each bitmap but leaves it in the list. Null entries are skipped, and the isRecycled
     * check makes repeated calls harmless.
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
     * The snapshot matches title_top_bar's size and is filled with the phone or book color before
     * the page draws over it, so transparent areas show that color. Without that view only a log
     * line is written.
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
            
            if (mColorPickerViewStub == null)
            {
                mColorPickerViewStub = (ViewStub) this.findViewById(R.id.color_picker_view_stub);
                View colorPickerView = mColorPickerViewStub.inflate();
                
                // mColorPickerFuncs must already be assigned on the first call, since the hint and
                // chosen views are looked up in it.
                mColorPickerHint = mColorPickerFuncs.findViewById(R.id.color_picker_hint);
                mColorChosenShow = mColorPickerFuncs.findViewById(R.id.color_chosen_show);
                
                mColorPickerSnapView =
                    (ColorPickerSnapView) colorPickerView.findViewById(R.id.color_picker_snap);
                mColorPickerSnapView.setBitmap(mSnapbitmap);
                mColorPickerSnapView.setOnTouchListener(new ColorPickerTouchListener(this));
            }
            else
            {
                // Later calls reset the picker: the hint is shown, the chosen color is hidden, and
                // Done is disabled, with the fresh snapshot installed.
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
}

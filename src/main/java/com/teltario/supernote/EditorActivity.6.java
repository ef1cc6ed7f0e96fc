package com.teltario.supernote;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.ui.BitmapUtility;
import com.teltario.supernote.ui.ColorDescriber;
import com.teltario.supernote.ui.ColorPickerViewCustom;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Page editing screen. Switches pages within a book, keeps pen, eraser and colour settings in step
 * with the popups, writes thumbnails, and shows or hides the tool bars for each input mode.
 */
public class EditorActivity extends Activity{

    private View mMemoFuncs;
    
    private View mScribleFuncs;
    private View mKeyboardFuncs;
    private View mDoodleFuncs;
    private View mSelectionTextFuncs;
    private View mReadOnlyFuncs;
    private View mInsertFuncs;
    private View mTextImgKeyboardFunc;
    private View mTextImgScribbleFunc;
    View mSelectionDoodle;
    View mColorPickerFuncs;

    long mPageId;
    
    NotePage mNotePage;  
    NoteBook mNoteBook;
    
    EditorUiUtility mEditorUiUtility;
    boolean mIsEraserOn;  
    
    private View mKeyboardButtons;
    private View mScribbleButtons;
    private View mDoodleButtons;
     
    WakeLockTimer mCountdownCounter;
  	PowerManager.WakeLock mWakeLock;
  	ToolIdSets mEditorIdList;
  	PopupWindow mDoodleBrushPopupWindow;
  	PopupWindow mDoodleEraserPopupWindow;
    private List<View> mPopupMode;
	List<View> mPopupEraser;
	private Menu mOptionsMenu;
	private MenuItem mBookmarkMenuItem;
	
	SharedPreferences mSharedPreference;	
	Bitmap mSnapbitmap;	
 
	Button mCurrentDoodleBrushButton;		
	int mColorChosen;	
	
	int deviceType;

	static int mSelect_Index = 1;
	private int mShareBitmapOriginalWidth;
	private int mShareBitmapOriginalHeight;
	
	int mCustomColor ;
	int mSelectedColorIndex;
	
	int mDoodleToolCode;
	int mDoodleToolAlpha;
	float mStrokeWidth;
	float mEraserWidth;
	
  	//custom pen 	
  	ArrayList<ToolSettings> attrs;
  	int mCurAttrIndex;
    	
	boolean mIsCustomColorSet;
  
	boolean mIsPalette;
	boolean mIsColorMode;
	boolean mIsColorChosen;
	
	int mColorPalette_X;
	int mColorPalette_Y;

	SeekBar SeekBar_Alpha;
	
	private ToggleButton mRecognizerShapeButton;
	
	Boolean isLastWTToggleButtonChecked;
	private Boolean isLastRecognizerShapeButtonChecked;
	
	public Spinner mSpinner_preview_size;

	final void releaseSnapBitmapMemory() {
	    if (mSnapbitmap != null && !mSnapbitmap.isRecycled()) {
	        mSnapbitmap.recycle();
	        mSnapbitmap = null;
	    }
	}
	
	private void releaseWakeLock() {
		
		// The reference is cleared only when the lock was held. The countdown is cancelled in any
		// case.
		if (mWakeLock != null && mWakeLock.isHeld()) {
		    Log.d("EditorActivity", "[releaseWakeLock]");			
		    mWakeLock.release();
		    mWakeLock = null;			
		    }
		
		if (mCountdownCounter != null) {
		    mCountdownCounter.cancel();
		    mCountdownCounter = null;
		}
	
	}
	
	final void reloadPage(long pageId, boolean checkModify) {
	    reloadPage(pageId, checkModify, false);
	}
	
	private void reloadPage(long pageId, boolean checkModify, boolean reloadForce) {
	
		// Save only when asked and when a page is loaded, so the first load does nothing.
		if ( checkModify && mNotePage != null ) {
		    savePage();
		}
		
		mPageId = pageId;
		// Keep the intent in step with the shown page, so code that reads "PageId" from the intent
		// sees the new one.
		this.getIntent().putExtra("PageId", mPageId);
		mNotePage = mNoteBook.getPage(mPageId);
		MetaData.CurrentEditPageId = mPageId;
		
	    // Refresh the title date for template type 3 after reloading the page
	    if (mEditorUiUtility.getPageEditor().getTemplateType() == 3) {
	        TextView mMeetingfTitle = (TextView) findViewById(R.id.meetingTitle);
	        // This runs before the null check below, so it must guard against a missing page
	        // itself.
	        if (mMeetingfTitle != null && mNotePage != null) {        
	            Date d = new Date();
	            d.setTime(mNotePage.getModifiedTime());
	            mMeetingfTitle.setText(DateFormat.getDateFormat(mEditorUiUtility.getContext()).format(d));
	        }
	    }
		
		
	    // A page that cannot be found closes the editor; a page that fails to load shows the
	    // format error instead.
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
	
	final void reloadPageBySync(long pageId) {
	    mNotePage = mNoteBook.getPage(pageId);
	    long newPageId;
	    // A page that no longer exists leaves the editor as it is; nothing is reloaded and the
	    // activity stays open.
	    if (mNotePage != null) {
	        if (mEditorUiUtility.loadPage(mNotePage, false) == false) {
	            // If loading fails, fall back to another page. A result of -2 from
	            // getFirstValidPageId retries with getNextValidPageId, and -1 from that means no
	            // page is left, so the editor closes.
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
	            // The page id is only taken on a successful load. Unlike reloadPage, the intent
	            // extra is not updated here.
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
	 * Page thumbnail for the page directory. Any failure is only logged, so a save never aborts
	 * because of a thumbnail. The bitmap is recycled once it has been compressed.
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
     * Overwrites airview.info in the page directory. Errors are logged and otherwise ignored.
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
	 * Cover thumbnail goes in the book directory, not the page directory. It uses the same file
	 * name as the page thumbnail, but passes false as the last argument.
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
	        // Only template types 1 and 2 have extra data to save; other types are left alone.
	        if (editor.getTemplateType() == 1) {
	            editor.getTemplateUtility().saveMeetingData();
	        }
	        else if (editor.getTemplateType() == 2) {
	            editor.getTemplateUtility().saveTravelData();
	        }   
	 }
	 
	 /**
	  * The page thumbnail is always written. The widget and air view copies are only written when
	  * those features are enabled.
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

        // Overwrites thumb_widget.info in the page directory. Errors are logged and otherwise
        // ignored.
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
	 * Does nothing unless the brush popup is showing. Selection marks, the colour swatch, its
	 * description and the alpha bar background all follow the current doodle paint colour.
	 */
	final void selectCurrentBrushOnPopup() {
        if(mDoodleBrushPopupWindow != null && mDoodleBrushPopupWindow.isShowing()){
            // Every id in penOptionIds must exist in the popup content, since the view is used
            // without a null check. Ids in pageOptionIds may be missing and are skipped.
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
	        // Eraser sizes are the views listed in fontToolIds. Only the one matching mEraserWidth
	        // ends up selected.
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
	
	 final void setAutoRecognizerShapeState(
	            Boolean changeHeadWriteToType) {
	        if (mRecognizerShapeButton != null) {
	            // Shape recognition can only be used when auto-switching to type is on and the
	            // eraser is off. Otherwise the editor flag is forced off, but the button's checked
	            // state is kept, so the choice comes back when the button is enabled again.
	            if (changeHeadWriteToType && !mIsEraserOn) {
	                mRecognizerShapeButton.setEnabled(true);
	                mRecognizerShapeButton.setAlpha(1.0f);
	                
	                mEditorUiUtility.getPageEditor().setIsAutoRecognizerShape(mRecognizerShapeButton.isChecked());
	            } else {
	                mEditorUiUtility.getPageEditor().setIsAutoRecognizerShape(false);
	                mRecognizerShapeButton.setEnabled(false);
	                mRecognizerShapeButton.setAlpha(0.3f);
	            }
	            
	            // Remember the button state so that setWTAndShapeButtonStatusFromPreference can
	            // store it. changeHeadWriteToType must not be null, since it is unboxed.
	            isLastRecognizerShapeButtonChecked = mRecognizerShapeButton.isChecked();
	            mRecognizerShapeButton.setSelected(isLastRecognizerShapeButtonChecked);
	        }
	 }
	
	/**
	 * Bottom button rows use GONE and free their space, after which the scroll bar is moved to the
	 * bottom.
	 */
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
	  * Only puts values; the caller must commit or apply the editor. The keys must match the ones
	  * used to read these settings back.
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
	            
	            // attrs is indexed by pen type: 0 roller pen, 1 pen, 2 brush, 3 air brush, 4
	            // pencil, 5 marker. Once the list is non-empty it must hold at least six entries,
	            // or get(5) throws.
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
	    
	final void setColorFromSnapshot() {
		
		mEditorUiUtility.changeColor(mColorChosen);	

        mCustomColor = mColorChosen;
        mCurrentDoodleBrushButton.setCompoundDrawablesWithIntrinsicBounds(null, drawCurrentBrushThickness(drawCurrentBrushType()), null, null);
        
        mIsPalette = true;
        // A palette pick is not one of the preset colours. The index is set to 100 and the palette
        // position goes back to 0,0, both on the activity and on the current pen's settings.
        mSelectedColorIndex = 100;
        mColorPalette_X = 0;
        mColorPalette_Y = 0;
        
        attrs.get(mCurAttrIndex).penSettings.color = mColorChosen;
        attrs.get(mCurAttrIndex).penSettings.colorIndex = mSelectedColorIndex;
        attrs.get(mCurAttrIndex).penSettings.paletteX = mColorPalette_X;
        attrs.get(mCurAttrIndex).penSettings.paletteY = mColorPalette_Y;
        
        // Without a popup there is no picker to move, so the position is written to preferences
        // under the keys spelled as shown.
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

 private Bitmap setDrawableColor(int drawableId){
	    int newColor = mEditorUiUtility.getDoodlePaint().getColor();
        Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), drawableId);
		int width = bmp1.getWidth();
		int height = bmp1.getHeight();
		int [] arrOldBmp = new int [width*height];
		int [] arrNewBmp = new int [width*height];
		
		bmp1.getPixels(arrOldBmp, 0, width, 0, 0, width, height);
		for(int i = 0; i< width*height; i++){
			// Keeps each pixel's own alpha and swaps in the RGB of the current doodle colour; the
			// paint's alpha is dropped. Example: pixel 0x80FFFFFF with colour 0xFF3366CC gives
			// 0x803366CC.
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
	
	final void setEraserSelected(View v) {
	
	    Iterator<View> e = mPopupEraser.iterator();

	    while (e.hasNext()) {
	        e.next().setSelected(false);
	    }

	    // All eraser options are cleared first. The font tool button is never marked selected.
	    if (v.getId() != R.id.btnPopupFontTool) {
	        v.setSelected(true);
	    }
	}
	
	private void setMenuItemBookmark(){
		
		int n;
		String s;
		
		// The menu may not exist yet, so the bookmark item is looked up lazily. Its title toggles
		// between add and remove according to the page's bookmark state.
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
	
	final void setModeSelected(View v) {
	    // Mode selection is only shown for device types below 3; on others this call does nothing.
	    if(deviceType < 3){
            for(View view : mPopupMode) {
                view.setSelected(false);
                }
            v.setSelected(true);
            // Choosing a mode tells the page editor that no popup is open any more.
            mEditorUiUtility.getPageEditor().HasPopUpWindows = false;
	    }
	}

	
	/**
	 * Clears the menu only if it has been created.
	 */
	final void setOptionsMentNone() {
		if ( mOptionsMenu != null )
			mOptionsMenu.clear();
	}
	
	private void setShareImageSize() {
        List<String> l = new ArrayList<String>();
        // Sizes are truncated by the int cast. Example: for a 1001 * 800 original, small is 500 *
        // 400, medium 750 * 600 and large 1001 * 800.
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
        // mSelect_Index is static, so the chosen size carries over to later editor instances; its
        // initial value of 1 picks the medium entry.
        mSpinner_preview_size.setSelection(mSelect_Index);
        mSpinner_preview_size.setOnItemSelectedListener(selectPreviewSizeListener);
    }
	
	private final AdapterView.OnItemSelectedListener selectPreviewSizeListener;
	
	/**
	 * Stylus-only input changes both the editor and the system UI state.
	 */
	final void setStylusInputOnly(boolean isStylusInputOnly) {
	    mEditorUiUtility.setStylusOnly(isStylusInputOnly);
        changeSystemUIState(isStylusInputOnly);
    }

	private void setViewAndAddViewToList(View item, List<View> list, boolean isUsingMode) {
	    
	    if(item == null){
	        Log.e("EditorActivity", "setViewAndAddView view == null");
	    }
	    
	    // Disabled items are dimmed to 30% alpha and still added to the list.
	    item.setAlpha(isUsingMode ? 1.0f : 0.3f);
	    item.setEnabled(isUsingMode);
        list.add(item);
	}

    /**
     * Same dimming rule as the list version: 30% alpha when disabled.
     */
    private void setViewEnable(View item, boolean enable) {
        item.setAlpha(enable ? 1.0f : 0.3f);
        item.setEnabled(enable);
    }

	private void setWTAndShapeButtonStatusFromPreference(SharedPreferences.Editor editor) {
	    if (editor != null) {
            // Both Boolean fields are unboxed here, so they must be set before this is called.
            editor.putBoolean("AutoChangeHeadWriteToType", isLastWTToggleButtonChecked);
            editor.putBoolean("AutoRecognizeShape", isLastRecognizerShapeButtonChecked);
	    }
	}
	
	/**
	 * Uses INVISIBLE, so the bars keep their layout space. keepWidgetId can only spare the
	 * scribble, keyboard or doodle bar (toggleButton1 to 3); every other bar is always hidden.
	 */
	private void setfuncBarViewGone(int keepWidgetId) {

	    if(keepWidgetId != R.id.toggleButton1 && mScribleFuncs != null){
	        mScribleFuncs.setVisibility(View.INVISIBLE);
	    }
	    
	    if(keepWidgetId != R.id.toggleButton2 && mKeyboardFuncs != null){
            mKeyboardFuncs.setVisibility(View.INVISIBLE);
        }
	    
	    if(keepWidgetId != R.id.toggleButton3 && mDoodleFuncs != null){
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
}

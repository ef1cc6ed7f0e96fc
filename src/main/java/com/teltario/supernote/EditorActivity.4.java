package com.teltario.supernote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.PageEditorManager;
import com.teltario.supernote.editable.attacher.GalleryAttacher;
import com.teltario.supernote.picker.PickerUtility;
import com.teltario.supernote.ui.AirViewHelper;
import com.teltario.supernote.ui.BitmapUtility;
import com.teltario.supernote.ui.ColorPickerViewCustom;
import java.util.ArrayList;
import java.util.Date;

public class EditorActivity extends Activity {
	/**
	 * The static flags outlive a single activity instance, so dialog and task state carries across
	 * recreation within the same process.
	 */
	private static boolean mIsChangeGraphicCropConfig = false;

	// DoodleShareToDialog
	static AlertDialog mShareToDialog = null;
	static boolean mIsDownloadTaskRunning = false;
	static boolean mIsReadPdfTaskRunning = false;
	static boolean mIsImportPdfTaskRunning = false;
	static boolean mIsShareDialogShow = false;
	static boolean mIsRecreateDialog = false;
	private static boolean mIsCheckboxShow=false;
	
	static boolean mIsChecked_hidegrid =false;
	static boolean mIsChecked_onlytext=false;
	

	// ---------------------------------------------------------------
	SharedPreferences mSharedPreference;

	// Device
	int deviceType;

	private long mRecordTime;
	SeekBar SeekBar_Alpha ;
	TextView Alpha_Text ;

	private boolean mIsResumeFromCropActivity;
	private boolean mIsConfig = false;
	private boolean mIsCropConfig = false;
	private boolean mIsLoadingAsync = false;

	long mPageId = 0;
	NoteBook mNoteBook = null;
	NotePage mNotePage = null;

	private void getWTAndShapeButtonStatusFromPreference() {
		if (mSharedPreference == null) {
			isLastWTToggleButtonChecked = false;
			isLastRecognizerShapeButtonChecked = false;
		} else {
			isLastWTToggleButtonChecked = mSharedPreference.getBoolean("AutoChangeHeadWriteToType", false);
			isLastRecognizerShapeButtonChecked = mSharedPreference.getBoolean("AutoRecognizeShape", false);

		}
	}

	// ---------------------------------------------------------------
	EditorUiUtility mEditorUiUtility;

	EditorIdList mEditorIdList;

	boolean mIsCustomColorSet;
	ImageView mPenPreview;
	PopupWindow mDoodleBrushPopupWindow;
	private TextView mCurrentPageNumberTextView;
	private TextView mTotalPageNumberTextView;

	private View mBottomMackView;
	View mInsertView;

	public Spinner mSpinner_preview_size;
	CheckBox mShareCheckBoxTextOnly;
	CheckBox mShareCheckBoxHideGrid;
	ScrollView mTextInfoScrollView;
	TextView mTextInfo;
	private int mShareBitmapOriginalWidth;
	private int mShareBitmapOriginalHeight;

	private AlertDialog mDeletePageDialog;


	
	final void openDeletePageDialog() {
		if (mDeletePageDialog == null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.delete_page));
			dialog.setMessage(getResources().getString(R.string.delete_page_message));
			dialog.setPositiveButton(getResources().getString(android.R.string.ok), new DeletePageDialogListener(this));

			dialog.setNegativeButton(getResources().getString(android.R.string.cancel), new EmptyDialogClickListener(this));
			mDeletePageDialog = dialog.create();
		}
		// The dialog is built once and reused. The check avoids calling show() on a dialog that is
		// already visible.
		if (!mDeletePageDialog.isShowing())
			mDeletePageDialog.show();
	}

	int mDoodleToolCode;
	int mDoodleToolAlpha;

	int mCustomColor;
	int[] mDefaultColorCodes;

	// --
	AutoSaveTimer mAutoSaveTimer;
	boolean mIsAutoSaveNeeded;

	Boolean isLastWTToggleButtonChecked;
	private Boolean isLastRecognizerShapeButtonChecked;

	// --
	private Boolean mFirstLoadData;

	private View.OnClickListener mFuncBarClickListener;
	private View.OnClickListener mBottomFuncClickListener;

	private View.OnClickListener mOnShareOKButtonClick = null;
	private View.OnClickListener mOnShareCancelButtonClick = null;
	private CompoundButton.OnCheckedChangeListener mOnShareHideGridCheckedChange = null;
	private CompoundButton.OnCheckedChangeListener mOnShareDataCheckedChange = null;

	com.teltario.supernote.data.BrushCollection mBrushCollection;

	private void hideSystemUI() {
		// The navigation bar stays hidden in immersive mode, with a stable layout so content does
		// not jump when it reappears.
		findViewById(com.teltario.supernote.R.id.coverview).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
	}


	final void hiddenSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The keyboard is hidden only when some view has focus, because its window token is
			// needed.
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	final void insert_ShapeGraphic(Message msg) {
		PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
		// The insert state is set before the item is attached.
		pageEditorManager.setInsertState(1);
		GalleryAttacher.attachItem(msg.arg1, pageEditorManager);
	}

	private boolean isFromGoogle(Intent intent) {
		Uri uri = intent.getData();
		if(null != uri) {
			// Content from the Google Drive and Google Photos providers is matched by URI prefix.
			if(uri.toString().startsWith("content://com.google.android.apps.docs.storage")
					|| uri.toString().startsWith("content://com.google.android.apps.photos.content"))
				return true;
		}
		return false;
	}

	private boolean isImageShareMode() {
		if (isShareMode())
		{
			Intent intent = getShareIntent();
			String type = intent.getType();
			// With no type, only an INSTANT_SHARE intent goes on, with an empty type. An empty
			// type does not start with "image/", so it is not treated as an image.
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

	private void isTelephoneMemo() {
		//check is "Call memo" feature
		String action = getIntent().getAction();
		// The call memo action opens a book whose name comes from the call_memo_name resource.
		if ( "com.teltario.supernote.PHONE_MEMO_ACTION".equals(action))
		{
			String bookName = getResources().getString(R.string.call_memo_name);
			generateBookAndPage(bookName);
		}

	}

	private void loadData() {
		boolean statusLoaded = false;

		// A page reload happens only after a configuration change, on the first load, or while
		// auto paging is paused. Otherwise the page stays as it is and only the baseline mode is
		// applied again from preferences.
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

			// The async request is used once and then reset, so the next load runs synchronously
			// unless the flag is set again.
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
		// This is cleared after every pass, so a later resume takes the light path unless one of
		// the configuration flags is set.
		mFirstLoadData = false;
		MetaData.IS_LOAD = true;

		boolean isEditTextOn = mSharedPreference.getBoolean(getResources().getString(R.string.SharedPreferenceName_editTextOnly), false);
		int mToolbarInputState = mEditorUiUtility.getInputMode();
		// Input mode 4 follows the edit-text-only preference in both directions. With the
		// preference on and mode 2, the mode becomes 4. With it off and mode 4, the mode returns
		// to the default.
		if (isEditTextOn && mToolbarInputState != 4) {
			mEditorUiUtility.setInputMode(4);
		} else if(!isEditTextOn && mToolbarInputState == 4){
			mEditorUiUtility.setInputMode(mEditorUiUtility.getDefaultInputMode());
		}


		mEditorUiUtility.reloadTimer();
		mEditorUiUtility.drawHint((RectF) getIntent().getParcelableExtra("memo.info"));
		if (MetaData.IS_GA_ON){
			// The start time is recorded only for input modes 0, 1 and 2, and only while GA is on.
			if(mToolbarInputState == 0 || mToolbarInputState == 1 || mToolbarInputState == 2) {
			    mRecordTime = new Date().getTime();
			}
		}

		// A page not loaded above (including every light-path pass, where statusLoaded stays
		// false) is loaded here when edit-text-only is on. Any async request was already used by
		// the first branch.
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
		// Rotation stays locked while any PDF read, PDF import or download task is running.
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

	final void loadTemplateData() {
		PageEditor pageEditor = mEditorUiUtility.getPageEditor();
		// Template type 1 loads meeting data and type 2 loads travel data. Other types load
		// nothing.
		if (pageEditor.getTemplateType() == 1) {
			pageEditor.getTemplateUtility().loadMeetingData();
		} else if (pageEditor.getTemplateType() == 2) {
			pageEditor.getTemplateUtility().loadTravelData();
		}
		// Clearing the stack stops undo from removing the freshly loaded template content.
		pageEditor.getNoteEditText().clearUndoRedoStack();
	}

	private View prepareButtomButton(View mCurrentPopupParentView, int resId, int[] ids) {
		setBottomButtonGone();
		// The stub is inflated only when no view is passed in. The caller keeps the returned view
		// and passes it back to reuse it.
		if (mCurrentPopupParentView == null)
			mCurrentPopupParentView = prepareViewStub(resId, ids, mBottomFuncClickListener, null, mBottomFuncTouchListener, -1);

		// 這裡找pagenumbertext
		mCurrentPageNumberTextView = (TextView) mCurrentPopupParentView.findViewById(R.id.pageeditor_page_number_current);
		mTotalPageNumberTextView = (TextView) mCurrentPopupParentView.findViewById(R.id.pageeditor_page_number_total);

		mBottomMackView = mCurrentPopupParentView.findViewById(R.id.pageeditor_bottom_toggle_mack);

		// 設定pagenumber

		if (mNoteBook != null) {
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
				
				// A deviceType of exactly 100 matches neither this branch nor the next one, so the
				// mask is left unchanged.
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

		// With air view enabled, every button in the bar gets the hover and touch handler.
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
		setScrollBarBottom(false);
		// 這裡不需要popupwindow

		mInsertView = mCurrentPopupParentView.findViewById(R.id.pageeditor_bottom_toggle_generator);
		// INVISIBLE keeps the insert button's space in the layout, so the bar does not shift in
		// read-only mode.
		if (MetaData.READ_ONLY_MODE) {
			mInsertView.setVisibility(View.INVISIBLE);
		} else {
			mInsertView.setVisibility(View.VISIBLE);
		}

		return mCurrentPopupParentView;
	}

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

	ArrayList<ToolSettings> attrs;
	int mCurAttrIndex;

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
		// The twelfth preset color view may be absent from the layout, so it is only filled when
		// found.
		if (customViewColor0!=null){
			((ImageView) customViewColor0).setBackgroundColor(mDefaultColorCodes[11]);
		}				
		
		if (mIsCustomColorSet) {
			((ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_custom_color)).setBackgroundColor(mCustomColor);
		}
		mPenPreview = (ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_popup_preview);

		// Brush Panel
		ImageButton addbtn = (ImageButton) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_panel_save_brush_list);
		// With an empty brush collection the add button is hidden but still gets its listener.
		if (mBrushCollection.isEmpty()) {
			addbtn.setVisibility(View.INVISIBLE);
		}
		addbtn.setOnClickListener(new AddBrushClickListener(this, addbtn));
		//Custom Color Toggle
		ImageView toggle = (ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_custom_color_toggle);
		toggle.setOnClickListener(new CustomColorClickListener(this));
		ColorPickerViewCustom customView = (ColorPickerViewCustom) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_custom_color_picker);
		customView.setColorListener(new DoodleColorChangeListener(this, customView));
		SeekBar brushSize = (SeekBar) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_decrease_brush_width);
		// Progress is the scale as a percentage of the size. For example, scale 5 and size 20 give
		// 25.
		brushSize.setProgress((int) (attrs.get(mCurAttrIndex).scale / attrs.get(mCurAttrIndex).size * 100.0F));
		TextView brushScale = (TextView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_panel_width_text);
		brushScale.setText(String.format(getResources().getString(R.string.doodle_brush_width), (int) (attrs.get(mCurAttrIndex).scale)));

		ImageButton doodleToolsIcon = (ImageButton) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_change_tool);
		TextView doodleToolText = (TextView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_panel_brush_text);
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
		
		ImageButton mPenPanelCloseButton = (ImageButton) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_panel_close);
		mPenPanelCloseButton.setOnClickListener(new PanelToggleListener(this));
		brushSize.setOnSeekBarChangeListener(new StrokeWidthSeekListener(this));

		SeekBar_Alpha = (SeekBar) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.bg_Alpha_bar);
		Alpha_Text = (TextView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.bg_Alpha_text);
        // Alpha runs from 0 to 255 and is shown as a percent. For example, 128 gives round(50.2) =
        // 50.
        int alpha = Math.round((float) mDoodleToolAlpha / 255f * 100f);
        SeekBar_Alpha.setProgress(alpha);
        TextView background_seekbar_item_percent = (TextView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.background_seekbar_item_alpha);
        background_seekbar_item_percent.setText(alpha+"%");
        Drawable drawable = BitmapUtility.getTintedDrawable(this, com.teltario.supernote.R.drawable.bg_paper_alpha, mEditorUiUtility.getDoodlePaint().getColor());
        SeekBar_Alpha.setBackgroundDrawable(drawable);
        SeekBar_Alpha.setOnSeekBarChangeListener(new AlphaSeekListener(this));
        
        // Only tool 15 uses the alpha controls. Every other tool opens with them disabled.
        if (mDoodleToolCode != 15) {
			setSeekBarAlphaEnable(false);
			setAlphaTextEnable(false);
		}
        
		if (mPenPreview != null) {
			DrawPreview(mPenPreview);
		}
	}

	final void openShareToDialog()
	{
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View listViewLayout = inflater.inflate(R.layout.doodle_share_to_dialog, null, false);
		// Phone screens and larger screens use different thumbnail dimensions for the share
		// preview.
		mShareBitmapOriginalWidth = isPhoneScreen() ? (int) getResources().getDimension(R.dimen.share_dialog_thumb_nail_werldwide_size)
				: (int) getResources().getDimension(R.dimen.share_dialog_thumb_nail_size);
		mShareBitmapOriginalHeight = isPhoneScreen() ? (int) getResources().getDimension(R.dimen.share_dialog_thumb_nail_werldhigh_size)
				: (int) getResources().getDimension(R.dimen.share_dialog_thumb_nail_high_size);

		mSpinner_preview_size = (Spinner) listViewLayout.findViewById(R.id.share_dialog_spinner_preview_size);
		mShareCheckBoxHideGrid = (CheckBox) listViewLayout.findViewById(R.id.share_dialog_hide_grid);
		mShareCheckBoxHideGrid.setChecked(mIsChecked_hidegrid);
		mShareCheckBoxHideGrid.setOnCheckedChangeListener(mOnShareHideGridCheckedChange);

		setShareImageSize();

		// The text-only option appears when the text has objects, or when the dialog is rebuilt
		// after it was already showing the option. mIsCheckboxShow is static, so it survives
		// recreation of the activity.
		if (mEditorUiUtility.isEditTexthaveObjects() || (mIsRecreateDialog && mIsCheckboxShow)) { 
			mIsCheckboxShow=true;
			LinearLayout mShareOnlyText = (LinearLayout) listViewLayout.findViewById(R.id.share_dialog_text_only_layout);
            if(null!=mShareOnlyText){
            	mShareOnlyText.setVisibility(View.VISIBLE);
            }

			mTextInfoScrollView = (ScrollView) listViewLayout.findViewById(R.id.share_dialog_scroll_view);
			mTextInfo = (TextView) listViewLayout.findViewById(R.id.share_dialog_text_list);

			mShareCheckBoxTextOnly = (CheckBox) listViewLayout.findViewById(R.id.share_dialog_text_only);
			// The listener is attached before setChecked, so restoring a checked state fires it.
			// The hide-grid box is set before its listener, so restoring that one does not.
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

		// The buttons exist only after show(). Setting their click listeners directly keeps the
		// dialog open on a click until the handler dismisses it.
		mShareToDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(mOnShareOKButtonClick);
		mShareToDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(mOnShareCancelButtonClick);

		mIsShareDialogShow = true;
	}
	// ---------------------------------------------------------------
	// Touch Effect
	private View.OnTouchListener mBottomFuncTouchListener;
	private View.OnClickListener mDoodleUnityClickListener;
	
	// ---------------------------------------------------------------
	private AirTextViewTool mAirTextViewTool;
	// ---------------------------------------------------------------
	private View.OnLongClickListener mFuncIconLongClickListener;

}

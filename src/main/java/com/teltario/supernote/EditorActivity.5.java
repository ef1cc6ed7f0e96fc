package com.teltario.supernote;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltario.readlater.ReadLaterHelper;
import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.editable.NoteEditText;
import com.teltario.supernote.inksearch.InkSearchHelper;
import com.teltario.supernote.picker.NoteBookPickerActivity;
import com.teltario.supernote.picker.PickerUtility;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorActivity extends Activity {
	//temp list
	List<Bitmap> microBmpList;
	/**
	 * Parallel to microBmpList: one checked flag per page thumbnail.
	 */
	List<Boolean> pdfCheckList;
	
	int deviceType;
	String mReadpdfPath;
	/**
	 * Static, so it outlives the activity and is shared by all instances.
	 */
	static Bitmap mShareBitmap = null;
	
	static boolean mIsReadPdfTaskRunning = false;
	static ReadPdfTask mReadPdfTask = null;
	
	Dialog selectPdfDialog;
	boolean mPdfAutoCheck;
	SelectPdfAdapter mSelectPdfAdapter;
	EditorUiUtility mEditorUiUtility;
	private PopupWindow mInsertPopupWindow;
	private long mRecordTime;
	private long mScribbleTime;
	private long mKeyboardTime;
	private long mDoodleTime;
	long mPageId;
	long mBookId;
	NoteBook mNoteBook;
	/**
	 * One slot per fixed insert-menu position, holding its list row or -1 when hidden.
	 */
	int[] mInsertMenuIndex = new int[12];
	View mCurrentPopupParentView;
	private List<View> mDoodleUndoButtons;
	private List<View> mBoxUndoButtons;
	private List<View> mNoteUndoButtons;
	private List<View> mDoodleRedoButtons;
	private List<View> mBoxRedoButtons;
	private List<View> mNoteRedoButtons;
	private List<View> mUnGroupButtons;
	private List<View> mGroupButtons;
	private List<View> mDoodleSelectPastButtons;
	private List<View> mDoodleSelectCropButtons;
	private List<View> mDoodleSelectTextEditButtons;
	private List<View> mColorButtons;
	private List<View> mBoldButtons;
	private List<View> mDoodleFuncButtons;
	private List<View> mPopupColors;
	private List<View> mPopupBolds;
	private List<View> mPopupMode;
	List<View> mPopupEraser;
	Button mCurrentDoodleBrushButton;
	Button mCurrentDoodleEraserButton;
	Button mColorPickerDoneButton;
	boolean mIsPalette;
	boolean mIsCustomColorSet;
	int mCustomColor;
	int mSelectedColorIndex;
	int[] mDefaultColorCodes;
	
	ToggleButton mWTToggleButton;			
	Boolean isLastWTToggleButtonChecked;
	private ToggleButton mRecognizerShapeButton;
	private Boolean isLastRecognizerShapeButtonChecked;

	private AdapterView.OnItemClickListener mInsertListItemClickListener;
	private View.OnTouchListener mOnPupupWindowOnTouch;
	private View.OnClickListener mEditorPopButtonListener;

	/**
	 * Opens the page-selection dialog for mReadpdfPath, with the window width fitted to column
	 * cards plus gaps and padding.
	 */
	final void prepareImportPdf(String readPdfPath, boolean init){
		PickerUtility.lockRotation(this);
		this.mReadpdfPath = readPdfPath;
		selectPdfDialog = new Dialog(EditorActivity.this);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.select_pdf_photo_card, null);
		selectPdfDialog.setContentView(root);
		// Back and outside taps cannot close the dialog, so leaving it goes through the cancel or
		// done button.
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
		// With init, the check list is rebuilt with one unchecked entry per thumbnail; otherwise
		// earlier selections are kept as they are.
		if (init) {
			pdfCheckList = new ArrayList<Boolean>();
			for (int i=0; i < microBmpList.size(); i++) {
				pdfCheckList.add(false);
			}
		}
		// Counts checked pages for a title such as "... 2/5". The check-all box is ticked only
		// when every page is checked, which includes an empty list (0/0).
		int checking = 0;
		for (Boolean check : pdfCheckList) {
			checking = check ? (checking+1) : checking;
		}
		title_count.setText(title_select + " " + checking + "/" + pdfCheckList.size());
		
		// keep the check-all listener from reacting to this programmatic change
		mPdfAutoCheck = true;
		if (checking == pdfCheckList.size()) {
			title_check.setChecked(true);
		} else {
			title_check.setChecked(false);
		}
		mPdfAutoCheck = false;
		
		selectPdfDialog.setTitle(getResources().getString(R.string.menu_title_select_pdf));
		
		mSelectPdfAdapter = new SelectPdfAdapter(this);
		mGridImageList.setAdapter(mSelectPdfAdapter);
		mGridImageList.setOnItemClickListener(new PdfItemClickListener(this, title_count, title_select, title_check));
	
		Resources resources   = getResources();
		Window window = selectPdfDialog.getWindow();
		float nGridViewPaddingLeftAndRight = resources.getDimension(R.dimen.pdf_select_gridview_padding);
		
		double itemPaddingInGridView = (column - 1) * resources.getDimension(R.dimen.pdf_select_gridview_horizontal_padding);
		
		// The 0.5 is added per column before multiplying, so it adds column/2 px rather than
		// rounding once. Example: 3 columns, 200 px cards, 10 px gaps, 20 px grid padding give
		// gaps 2*10=20, itemSize (int)(601.5+20)=621, width 641.
		int itemSize = (int)(column * (resources.getDimension(R.dimen.select_card_view_width) + 0.5) + itemPaddingInGridView);
	
		int widthSize  = (int) (itemSize + nGridViewPaddingLeftAndRight);
		window.setLayout(widthSize, WindowManager.LayoutParams.WRAP_CONTENT);
		
		Button cancelButton = (Button)root.findViewById(R.id.select_pdf_cancel);
		cancelButton.setOnClickListener(new CancelSelectPdfClickListener(this));
		
		Button doneButton = (Button)root.findViewById(R.id.select_pdf_done);
		doneButton.setOnClickListener(new ConfirmSelectPdfClickListener(this));
	
		// A running read task's progress is dismissed before the selection dialog appears; with no
		// running task nothing is dismissed.
		if(!(mIsReadPdfTaskRunning) || mReadPdfTask == null){
		} else {
			mReadPdfTask.dismissProgress();
		}		
		selectPdfDialog.show();	
	}
	View currentPopView;

	/**
	 * currentPopView must already hold the inflated menu with the ids used by the chosen branch.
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
			// Paste and the divider beside it show only when the clipboard holds a primary clip.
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
			Button del_button   = (Button)currentPopView.findViewById(R.id.editor_pop_delete_text);
			TextView divider_one = (TextView)currentPopView.findViewById(R.id.divider_one);
			// Without a selection, delete shows only for non-empty text and paste only with
			// clipboard content. The whole view is hidden when neither shows, and the divider
			// shows only when both do.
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
	 * Shows a dropdown under currentParentButton, creating the window from popupLayoutId only when
	 * popWindow is null. Callers keep the returned window to pass back next time.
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

		// Sub views are wired and added to the shared lists only when the window is created.
		// Passing back the returned window reuses it without adding them again, and then only the
		// color popup's background is reset.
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
				if (id == R.id.toggle_btn_erase || id == R.id.toggle_btn_segmentation || id == R.id.toggle_btn_scribble) {
					mPopupMode.add(subView);
					// Mode 0 selects segmentation, 1 erase and 2 scribble; any other mode leaves
					// all three unselected.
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
			// The size popup has its own background, alarm repeat has its own only when deviceType
			// is at most 100, and the color popup always ends with the default one.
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

			// The alarm repeat popup stays non-focusable; every other popup here takes focus.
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
			// Input mode 3 uses the doodle-mode offsets for the color popup.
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
	 * Builds a fresh insert popup on every call; a null parent does nothing.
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

			// The icon array and the index table assume 12 entries. A shorter array gets the
			// text-file entry inserted at position 4, shifting later entries up by one, and
			// toArray returns a new, longer array.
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
			// Fills mInsertMenuIndex so each of the 12 fixed positions maps to its row in the
			// shown list, or to -1 when hidden. Example with positions 3 and 9 hidden:
			// [0,1,2,-1,3,4,5,6,7,-1,8,9].
			for(int i = 0; i < 12; i++){
				// Without multi-clipboard support, position 9 is hidden, and position 3 is hidden
				// on non-pen devices. With focus on the title, content or below-edit frame,
				// positions 4 to 6 are hidden whatever the clipboard support. getCurrentFocus()
				// must be non-null here.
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
			// With multi-clipboard support the base y offset grows by 11/9, e.g. 90 px becomes 110
			// px.
			if (MetaData.HasMultiClipboardSupport) {
				xoff = (int) getResources().getDimension(R.dimen.defaule_xoff);
				yoff = (int) (getResources().getDimension(R.dimen.defaule_yoff) * 11.f / 9);
			} else {
				xoff = (int) getResources().getDimension(R.dimen.defaule_xoff);
				yoff = (int) getResources().getDimension(R.dimen.defaule_yoff);
			}

			// Measures row 0 with no size limit to get one row's height. Row 0 always exists
			// because positions 0 to 2 are never hidden.
			View listItem = listItemAdapter.getView(0, null, listView);  
			listItem.measure(0, 0);  
			int listItemLHeight = listItem.getMeasuredHeight();
			// In portrait, a visible position 3 lifts the popup by one row. Focus on one of the
			// frames lowers it by three rows, the count of positions 4 to 6 hidden then. Example
			// with a 90 px base and 40 px rows: 50 px when position 3 shows, 210 px with frame
			// focus and position 3 hidden.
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
		ViewStub stub = (ViewStub)findViewById(stubId);
		View stubRoot = null;
		// A ViewStub is replaced by its layout on the first inflate, so a second call for the same
		// stub finds nothing, logs and returns null.
		if(stub == null){
			Log.e("EditorActivity", "Cannot find view stub id = 0x" + Integer.toHexString(stubId));
		}else{
			stubRoot = stub.inflate();
			for(int id : subIds){
				View subView = stubRoot.findViewById(id);
				if(subView == null){
					Log.e("EditorActivity", "subView not found! id = 0x" + Integer.toHexString(id));
				}else{
					// Non-focusable, so tapping these buttons leaves focus where it was.
					subView.setFocusable(false);
					subView.setOnClickListener(onClickListener);
					subView.setOnLongClickListener(onLongClickListener);
					subView.setOnTouchListener(onTouchListener);
					//check whether the subView is part of the selectionViews
					if(id == selectionViewId){
						subView.setSelected(true);
					}
					if(id == R.id.ungroup){
						setViewAndAddViewToList(subView, mUnGroupButtons, mEditorUiUtility.isGroupEnabled());
					}
					if(id == R.id.groupbutton){
						setViewAndAddViewToList(subView, mGroupButtons, mEditorUiUtility.isGroupEnabled());
					}
					// The paste button in the text context menu is kept out of the doodle paste
					// list.
					if (stubId != R.id.editor_text_context_menu_stub && id == R.id.doodle_select_past) {
						setViewAndAddViewToList(subView, mDoodleSelectPastButtons, mEditorUiUtility.isDoodlePasteEnabled());
					}
					if(id == R.id.doodle_select_crop){
						setViewAndAddViewToList(subView, mDoodleSelectCropButtons, mEditorUiUtility.isDoodleCropEnabled());
					}
					if(id == R.id.doodle_select_text){
						setViewAndAddViewToList(subView, mDoodleSelectTextEditButtons, mEditorUiUtility.isDoodleTextEditEnabled());
					}
					// Without a recognizer, the shape, sound and TTS buttons are disabled and
					// removed from layout. With one, the last toggle states are restored, and both
					// saved flags must be non-null since they are unboxed here.
					if (!InkSearchHelper.isRecognizerSupported()) {
						if (id == R.id.button_recognizer_shape || id == R.id.button_editor_sound || id == R.id.button_wiseTTS) {
							subView.setEnabled(false);
							subView.setVisibility(View.GONE);
						}
					}else{
						if(id == R.id.button_wiseTTS){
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
					// Undo and redo follow the stub: the doodle menu uses doodle history, the box
					// and text-edit menus use box history, and any other stub uses note history.
					if(id == R.id.button_undo && stubId == R.id.doodle_function_menu){
						setViewAndAddViewToList(subView, mDoodleUndoButtons, mEditorUiUtility.canDoodleUndo());
					}else if(id == R.id.button_undo 
							&& (stubId == R.id.editor_undo_redo_menu_box
									|| stubId == R.id.text_edit_function_menu_box)){
						setViewAndAddViewToList(subView, mBoxUndoButtons, mEditorUiUtility.canBoxUndo());
					}else if(id == R.id.button_undo){
						setViewAndAddViewToList(subView, mNoteUndoButtons, mEditorUiUtility.canNoteUndo());
					}

					if(id == R.id.button_redo && stubId == R.id.doodle_function_menu){
						setViewAndAddViewToList(subView, mDoodleRedoButtons, mEditorUiUtility.canDoodleRedo());
					}else if(id == R.id.button_redo 
							&& (stubId == R.id.editor_undo_redo_menu_box
									|| stubId == R.id.text_edit_function_menu_box)){
						setViewAndAddViewToList(subView, mBoxRedoButtons, mEditorUiUtility.canBoxRedo());
					}else if(id == R.id.button_redo){
						setViewAndAddViewToList(subView, mNoteRedoButtons, mEditorUiUtility.canNoteRedo());
					}

					//set the initial ui
					if(id == R.id.current_color_button){
						// The custom color applies only when both flags are set; otherwise
						// mSelectedColorIndex must be a valid index into mDefaultColorCodes.
						if(mIsPalette && mIsCustomColorSet){
							mEditorUiUtility.changeColor(mCustomColor);
						}else{
							mEditorUiUtility.changeColor(mDefaultColorCodes[mSelectedColorIndex]);
						}
						Button currentDoodle = (Button)subView;
						currentDoodle.setCompoundDrawablesWithIntrinsicBounds(null, drawCurrentBrushThickness(drawCurrentBrushType()), null, null);
					}

					if(id == R.id.current_color_button || id == R.id.current_erase_button){
						mDoodleFuncButtons.add(subView);
						if(id == R.id.current_color_button){
							mCurrentDoodleBrushButton = (Button)subView;
						}
					}

					if(id == R.id.current_erase_button){
						Drawable drawable = getResources().getDrawable(drawCurrentEraserIcon());
						Button eraseButton = (Button)subView;
						eraseButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
						mCurrentDoodleEraserButton = eraseButton;
					}

					if(id == R.id.colorpicker_done_button){
						mColorPickerDoneButton = (Button)subView;
					}
				}
			}
		}
		return stubRoot;
	}

  /**
   * Credits the time since the last call to the mode active now (1 scribble, 0 keyboard, 2 doodle)
   * and restarts the clock, so call it before the mode changes. The first call, with mRecordTime
   * 0, only starts the clock, and other modes drop their interval. Example: last call at 10,000
   * ms, now 13,500 ms in mode 0 adds 3,500 ms to keyboard time.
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

	final void readItLater() {
	        try {
	            // mShareBitmap is static, so the previous screenshot, even one from another
	            // instance, is recycled before being replaced. Phones use the read-it-later size,
	            // other screens the preset thumbnail size.
	            if (mShareBitmap != null) {
	                mShareBitmap.recycle();
	                mShareBitmap = null;
	            }
	            // Get need data
	            mShareBitmap = mEditorUiUtility.getScreenShotNotForPdf((isPhoneScreen()?(int) getResources().getDimension(R.dimen.read_it_later_width) :(int) getResources().getDimension(R.dimen.preset_tbn_width)), (isPhoneScreen()?(int) getResources().getDimension(R.dimen.read_it_later_height) :(int) getResources().getDimension(R.dimen.preset_tbn_height)),
	                    false,false,0.5F);
	            // PNG is lossless, so the quality value 100 does not change the output.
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
	            // Any exception is only printed, and nothing is handed on for reading later.
	            e.printStackTrace();
	        }
	    }

}

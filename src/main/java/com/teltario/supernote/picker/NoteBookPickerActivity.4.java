package com.teltario.supernote.picker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.teltario.commonui.drawerlayout.DrawerLayout;
import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.ui.input.SoftInputHelper;
import com.teltario.supernote.ui.input.TextViewHelper;
import com.teltario.supernote.uservoice.UserVoiceConfig;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NoteBookPickerActivity extends Activity {

	DrawerLayout mDrawerLayout;
	/**
	 * A value of -1 means no drawer selection is waiting.
	 */
	int mPendingSelectedItem = -1;
	
	private RelativeLayout mDrawerList;
	private LinearLayout mbook_actionbar;
	private ActionBar mActionBar;
	private String NoteBookViewString;
	private String BookMarkViewString;
	private String TimeStampViewString;
	private String AllPageViewString;
	
	int mCurrentDisplayIndex = 0;
	/**
	 * Static fields here are shared by every instance and persist across activity recreation.
	 */
	static boolean mislocked  = true;
	static boolean mIsAddBookDialogShow = false;
	private Dialog mAddBookDialog = null;
	Context mContext;

	private static boolean mBackFromEditor = false;
	private static int sConfigurationChange = 0;
	private static boolean mIsRunFirstLoad = false;
	BookCase mBookcase;
	SharedPreferences mPreference;
	static boolean bIsOneinputPasswordExist = false;

	static int mFirstIn = 0;
	NoteBookPageGridFragment mPageGridFragment;
	
	boolean mIsSettingWifi=false;
	String mLastAccount;
	AlertDialog mLoninDialog = null;

	static boolean mIsReadPdfTaskRunning = false;
	static PdfLoadTask mReadPdfTask = null;

	AutoCompleteTextView account;
	private ArrayList<String> accountlist;
	EditText password;
	TextView show;
	int mIntentFrom;
	String mInvokeActivity;
	Boolean bIsLoginShowing = false;

	String mReadpdfPath;
	SelectPdfAdapter mSelectPdfAdapter;
	List<Bitmap> microBmpList;
	List<Boolean> pdfCheckList;
	Dialog selectPdfDialog = null;
	boolean mPdfAutoCheck = false;

	PopupWindow mCloudPopupWindow = null;
	private final View.OnClickListener cloudWindowClickListener = new CloudWindowClickListener(this);

	private AlertDialog mEditCoverChooseDialog = null;
	AlertDialog mEditBookCoverDialog = null;
	private NoteBook mEditBookCoverBook = null;
	CoverPickerAdapter mEditBookCoverAdapter = null;
	String editCoverTitleText = "";
	EditText editCoverTitle = null;

	AlertDialog inputPasswordDialog = null;
	
	private void inputPassword(){
		// Prevents a second password dialog from stacking while one is still showing.
		if (bIsOneinputPasswordExist && inputPasswordDialog != null && inputPasswordDialog.isShowing())
			return;

		bIsOneinputPasswordExist = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View root = View.inflate(this, 2130968669, null);
        EditText passwordInput = (EditText) root.findViewById(2131820949);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setCancelable(false);
        builder.setTitle(2131427617);
        builder.setView(root);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        inputPasswordDialog = builder.create();
        inputPasswordDialog.show();

        passwordInput.requestFocus();
        SoftInputHelper.showSoftInput(passwordInput);

        // Listeners are attached to the buttons after show(), because getButton returns null
        // before then. Set this way, a click does not dismiss the dialog on its own.
        inputPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new UnlockClickListener(this, passwordInput));
        inputPasswordDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setOnClickListener(new InputPasswordCancelListener(this));
	}
	public static boolean islocked(){
		return mislocked;
	}

	private boolean isImportMode() {
		return getImportBundle() != null;
	}
	
	public static void setIsRunFirstLoad() {
		mIsRunFirstLoad = false;
	}
	
	private boolean loadPageFromDoItLater() {
		Intent intent = getIntent();
        if("com.teltario.supernote.ACTION_READ_LATER".equals(intent.getAction()))
		{
                long BookId = intent.getLongExtra("BookId", 0);
                long PageId = intent.getLongExtra("PageId", 0);
                
                // Zero is the getLongExtra default, so both ids being zero means no target was
                // passed.
                if (BookId != 0 || PageId != 0) {
                	if (mBookcase == null) {
                		mBookcase = BookCase.getInstance(this);
                	}
                	
                	NoteBook noteBook = mBookcase.getNoteBook(BookId);
                	boolean bHasPages = false;
                	if (noteBook != null) {
                		if (noteBook.getPageCount() > 0) {
                			bHasPages = true;
                		}
                	}
                	
        			// mPreference and mContext must already be set before this runs.
        			String password = mPreference.getString(mContext.getString(2131427572), null);
                	// An editor launch is declined when the book has pages and the stored password
                	// is present but empty, or when the book is locked.
                	if ((noteBook != null && bHasPages && password != null && password.equals("")) || (noteBook != null && noteBook.isLocked())) {
                        return false;
			}
                	
            		try {
            			Intent startEditorIntent = new Intent();
            			startEditorIntent.setClass(this, EditorActivity.class);
            			startEditorIntent.putExtra("BookId", BookId);
            			startEditorIntent.putExtra("PageId", PageId);

                        startActivity(startEditorIntent);
                    } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                    }
            		
                    // Still true when the editor activity cannot be found, because the exception
                    // is only logged.
                    return true;
                }
		}
		
		return false;
	}

	final void notifyActionBar(int charSeq){
		ActionBar bar = getActionBar();
		bar.setDisplayShowTitleEnabled(true);
		
		switch (charSeq) {
		case 0:
			// In share mode, case 0 leaves the current title untouched.
			if(!isShareMode())
				bar.setTitle(NoteBookViewString);
			break;
		case 1:
			bar.setTitle(BookMarkViewString);
			break;
		case 2:
			bar.setTitle(TimeStampViewString);
			break;
		case 3:
			bar.setTitle(AllPageViewString);
			break;
		// Unknown values fall back to the notebook title.
		default:
			bar.setTitle(NoteBookViewString);
			break;
		}
	}

	public static void notifyFromEditor() {
		mBackFromEditor = true;
	}

	public static String pathForCroppedPhoto(Context context,
            final String destDirectory) {
        // Only MetaData.DATA_DIR is used, with ".png" appended directly and no separator added.
        return (new File(MetaData.DATA_DIR + ".png")).getAbsolutePath();
	}

	final void prepaerImaprtPdf(String readPdfPath, boolean resetChecks) {
		// Rotation is locked while the PDF selection dialog is being prepared and shown.
		PickerUtility.lockRotation(this);
		this.mReadpdfPath = readPdfPath;
		selectPdfDialog = new Dialog(this);
		View root = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130968651, null);
		selectPdfDialog.setContentView(root);
		selectPdfDialog.setCanceledOnTouchOutside(false);
		selectPdfDialog.setCancelable(false);

		GridView gridView = (GridView) root.findViewById(2131820877);
		int columns = getResources().getInteger(2131230772);
		gridView.setNumColumns(columns);
		TextView countText = (TextView) root.findViewById(2131820875);
		CheckBox selectAllBox = (CheckBox) root.findViewById(2131820876);
		String selectedLabel = getResources().getString(2131427968);
		selectAllBox.setOnCheckedChangeListener(new PdfSelectAllChangeListener(this, countText, selectedLabel));

		// Without a reset, pdfCheckList keeps earlier choices, so it must already exist and match
		// microBmpList in length.
		if (resetChecks) {
			pdfCheckList = new ArrayList<>();
			for (int i = 0; i < microBmpList.size(); i++) {
				pdfCheckList.add(Boolean.valueOf(false));
			}
		}

		int checkedCount = 0;
		for (Boolean checked : pdfCheckList) {
			if (checked.booleanValue()) {
				checkedCount++;
			}
		}
		countText.setText(selectedLabel + " " + checkedCount + "/" + pdfCheckList.size());

		// Marks the select-all state as set by code, not by the user
		mPdfAutoCheck = true;
		// An empty list counts as all selected, since 0 equals size 0.
		if (checkedCount == pdfCheckList.size()) {
			selectAllBox.setChecked(true);
		} else {
			selectAllBox.setChecked(false);
		}
		// setChecked calls the change listener synchronously, so the flag is cleared only after
		// both branches.
		mPdfAutoCheck = false;

		selectPdfDialog.setTitle(getResources().getString(2131427965));
		mSelectPdfAdapter = new SelectPdfAdapter(this);
		gridView.setAdapter(mSelectPdfAdapter);
		gridView.setOnItemClickListener(new PdfPageItemClickListener(this, countText, selectedLabel, selectAllBox));

		// Size the dialog to fit all grid columns
		Resources resources = getResources();
		Window window = selectPdfDialog.getWindow();
		float padding = resources.getDimension(2131296478);
		double spacing = (columns - 1) * resources.getDimension(2131296477);
		// Width is columns*(item+0.5)+spacing, truncated, plus padding. For example, 3 columns,
		// item 100, spacing 10 and padding 20 give (int)(301.5+20)+20 = 341.
		window.setLayout((int) ((int) (columns * (resources.getDimension(2131296476) + 0.5) + spacing) + padding),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		((Button) root.findViewById(2131820878)).setOnClickListener(new PdfImportConfirmListener(this));
		((Button) root.findViewById(2131820879)).setOnClickListener(new PdfImportCancelListener(this));

		// A read task still running is attached to the newly created dialog.
		if (mIsReadPdfTaskRunning && mReadPdfTask != null) {
			mReadPdfTask.attachSelectDialog();
		}
		selectPdfDialog.show();
	}

	final void preparePopupWindowCloud(View anchor) {
		// The popup is built once and reused; only the background is reapplied on each show.
		if (mCloudPopupWindow == null) {
			View root = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130968608, null, false);
			TextView firstItem = (TextView) root.findViewById(2131820655);
			TextView secondItem = (TextView) root.findViewById(2131820656);
			TextView thirdItem = (TextView) root.findViewById(2131820657);
			// All three items share one listener, which has to tell them apart by view.
			firstItem.setOnClickListener(cloudWindowClickListener);
			secondItem.setOnClickListener(cloudWindowClickListener);
			thirdItem.setOnClickListener(cloudWindowClickListener);
			mCloudPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			mCloudPopupWindow.setFocusable(true);
			mCloudPopupWindow.setOutsideTouchable(true);
			mCloudPopupWindow.setTouchable(true);
			mCloudPopupWindow.setTouchInterceptor(new CloudPopupTouchInterceptor(this));
		}
		mCloudPopupWindow.setBackgroundDrawable(getResources()
				.getDrawable(android.R.drawable.spinner_dropdown_background));
		mCloudPopupWindow.showAsDropDown(anchor, 0, 0);
	}

	private void showTutorialPage() {
		
		try {
			Intent intent = new Intent();
			intent.setClass(this, TutorialIntroPageActivity.class);
			if (isShareMode()) {
				// In share mode the share intent is forwarded to the tutorial as EXTRA_INTENT.
				intent.putExtra(Intent.EXTRA_INTENT, getShareIntent());
 
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Request code 15 identifies this result in onActivityResult.
			startActivityForResult(intent, 15);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	private void showUserVoice() {

		UserVoiceConfig.init(mContext);
	}

	final void selectItem(int position) {

		// The position is held in mPendingSelectedItem and applied later rather than now. A value
		// of -1 means nothing is pending.
		if (mDrawerLayout.G(mDrawerList)) {
			mPendingSelectedItem = position;
			mDrawerLayout.aB(1);
			return;
		}
		mPendingSelectedItem = -1;
		changeFragement(position);
	}

	private void setupPassword(){
		View root = View.inflate(NoteBookPickerActivity.this, 2130968676, null);

		final View currentPassword = root.findViewById(2131820960);
		final EditText currentPasswordInput = (EditText) root.findViewById(2131820962);
		final EditText newcode = (EditText) root.findViewById(2131820963);
		final EditText confirmePassword = (EditText) root.findViewById(2131820964);

		currentPasswordInput.setTypeface(Typeface.DEFAULT);
		newcode.setTypeface(Typeface.DEFAULT);
		confirmePassword.setTypeface(Typeface.DEFAULT);
		currentPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
		newcode.setTransformationMethod(new PasswordTransformationMethod());
		confirmePassword.setTransformationMethod(new PasswordTransformationMethod());
		
		// Force the user to input the old password if there is a password
		if(!mPreference.getBoolean(getResources().getString(2131427559), false)){
			//The user has never set a password. No password has been matched. Set the 'editText' to disabled.
			currentPasswordInput.setEnabled(false);
		}
		
		//Hide or show the edittext which contains old password by the password state(set or not set)
		currentPassword.setVisibility(mPreference.getBoolean(getResources().getString(2131427559), false)?View.VISIBLE:View.GONE);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(2131427617);
        builder.setView(root);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        
		final AlertDialog passwordAlertDialog = builder.create();
		SoftInputHelper.adjustSoftInputMode(passwordAlertDialog);
		passwordAlertDialog.show();
		// Handlers go on the buttons after show(), so a failed check can keep the dialog open.
		passwordAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PasswordSetClickListener(this, newcode, confirmePassword, passwordAlertDialog));
		passwordAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new PasswordCancelClickListener(this,passwordAlertDialog));
	}
    
	public static Bitmap setBitmapMask(Bitmap bitmap , int dstWidth, int dstHeight) {
		Bitmap im = null;
		// Create paint
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);

		int orgWidth = bitmap.getWidth();
		int orgHeight = bitmap.getHeight();
		float scaleXY = 0;
		// Scales uniformly so the bitmap covers the whole target, anchored at the top-left, and
		// cuts off whatever overflows. For example, 200x400 into 100x100 gives 200 < 400, so the
		// scale is 0.5 and the bottom half is dropped.
		if (((float) orgWidth * dstHeight / dstWidth) < orgHeight) {
			scaleXY = (float) dstWidth / orgWidth;
		} else {
			scaleXY = (float) dstHeight / orgHeight;
		}

		try {
			im = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
			Canvas cs = new Canvas(im);

			cs.save();
			cs.scale(scaleXY, scaleXY);
			cs.drawBitmap(bitmap, 0, 0, paint);
			cs.restore();

		} catch (Exception e) {

		}
		// Null when createBitmap throws, for example on a zero or negative target size. The source
		// bitmap is left unrecycled.
		return im;
	}
	static public void saveBookWidgetCoverThumb(Context context, boolean isStatic, NoteBook book, NotePage pages){
		
		PageManager pageManager = new PageManager(context);
		try {
			Bitmap bmp = NoteBookPickerActivity.getWidgetThumbnail(context, pageManager, isStatic,book, pages, book.getBookColor(), book.getBookPattern());
			if (bmp != null) {
				// The widget thumbnail is written into the page's own directory.
				File coverThumbFile= new File(pages.getFilePath(), "thumb_widget.info");
				if (!coverThumbFile.exists()) {
					coverThumbFile.createNewFile();
				}

				FileOutputStream os = new FileOutputStream(coverThumbFile);
				BufferedOutputStream bos = new BufferedOutputStream(os);
				
				// PNG is lossless, so the quality value of 100 has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
				// Recycled straight after compress, so bmp must not be used after this line.
				bmp.recycle();
				bos.close();
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public static void setFirstIn(int state) {
		mFirstIn = state;
	}
	

	final void showLoginWebstorageDialog(int entry_point, String invokeActivity) {
		// No login dialog is shown when MetaData.isATT() is true.
		if(MetaData.isATT()){
			return;
		}
		// Only one login dialog at a time. The flag stays set until something else clears it.
		if(bIsLoginShowing) return;
		bIsLoginShowing = true;
		AlertDialog.Builder builder = null;
		
		LayoutInflater factory = (LayoutInflater)this.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View root = factory.inflate(2130968752, null, false);

		if(MetaData.AppContext == null) {
			MetaData.AppContext = this.getApplicationContext();
		}
		
    	getIntent();
		mIntentFrom = entry_point;
		mInvokeActivity = invokeActivity;
		show = (TextView)root.findViewById(2131821164);
		account = (AutoCompleteTextView)root.findViewById(2131821161);
		TextViewHelper.setSentenceCapitalization(account);
		password = (EditText)root.findViewById(2131821162);
		builder = new AlertDialog.Builder(this);
		getAccountList();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 2130968576, accountlist);
		account.setAdapter(adapter);
		builder.setView(root);

		builder.setNeutralButton(2131427750, null);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, null);

		mLoninDialog = builder.create();
		SoftInputHelper.adjustSoftInputMode(mLoninDialog);
		account.setOnClickListener(new AccountDropdownClickListener(this));
		// One-shot restore of the last account, with focus moved to the password field.
		if(mIsSettingWifi){
			account.setText(mLastAccount);
			password.requestFocus();
			mIsSettingWifi = false;
		}

		mLoninDialog.setCanceledOnTouchOutside(false);
		// The dismiss listener is attached only after show(), and only when the activity is not
		// finishing.
		mLoninDialog.setOnDismissListener(null);
		mLoninDialog.setTitle(mContext.getResources().getString(2131427751));

		if (this != null && !this.isFinishing()) {
		mLoninDialog.show();
		mLoninDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new LoginSubmitClickListener(this));
		mLoninDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new LoginDismissClickListener(this));
		mLoninDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new RegisterClickListener(this));
        mLoninDialog.setOnDismissListener(new LoginDialogDismissListener(this));
		}
	}
	
	public static void setConfigurationChangeBy(int what) {
		sConfigurationChange = what;
	}
	
	static public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// False when there is no active network at all.
		if(netInfo != null) {
			return netInfo.isAvailable();
		}
		return false;
	}

	final void setDisplayType(int type){
		switch (type) {
		case 0:
			displayDefaultType();
			// Share mode replaces the action bar with the custom mbook_actionbar view.
			if(isShareMode()){
				if(mActionBar!=null){
					mActionBar.setCustomView(mbook_actionbar);
					mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
					mActionBar.setDisplayShowTitleEnabled(true);
					mActionBar.setTitle(2131427858);
					mbook_actionbar.findViewById(2131820629).setVisibility(View.VISIBLE);
					mbook_actionbar.findViewById(2131820630).setOnClickListener(new ShareBackClickListener(this));
				}
			}else{
				if (mActionBar != null)
					mActionBar.setTitle(NoteBookViewString);
			}
			break;
		case 1:
			displayBookmarkOnly();
			break;
		case 2:
			displayTimeStampOnly();
			break;
		case 3:
			displayAllPageView();

			break;
		case 5:
			displayPersonal();
			break;
		// Types 4 and above 5 change nothing on screen but are still stored below.
		default:
			break;
		}
		mCurrentDisplayIndex = type;
	}

	
	private void showAddBookDialog(boolean isVisible, boolean bResume) {
	    // A dialog is created only if none exists and either the caller asks for one or the static
	    // flag says one was showing.
	    if (mAddBookDialog == null && isVisible) {    
	        createAddBookDialog("");
	    }
	    else if (mAddBookDialog == null && mIsAddBookDialogShow) {
	    	createAddBookDialog("");
	    }
	    
	    if (bResume && mPageGridFragment != null) {
            FragmentManager fm = mPageGridFragment.getChildFragmentManager();
            AddNewDialogFragment dialog = (AddNewDialogFragment)fm.findFragmentByTag("AddNewDialogFragment");
			if(dialog != null) {
				String draftName = "";
            	Boolean draftMemoFlag;
            	// A dialog that has a draft is replaced by a new instance carrying the draft name
            	// and flag, under the same tag, so later lookups still find it.
            	if(dialog.hasDraft()){
            		draftName = dialog.getDraftName();
            		draftMemoFlag = dialog.getDraftFlag();
            		dialog.dismiss();
            		AddNewDialogFragment newDialog = AddNewDialogFragment.newInstance(draftName, draftMemoFlag);
            		newDialog.show(fm.beginTransaction(),"AddNewDialogFragment");
            	}
			}
	    }

	}
	
	private void showEditCoverDialog() {
		
		if (mEditBookCoverDialog != null && mEditBookCoverDialog.isShowing()) {	
			// Title text and selected index are read before dismiss so that the rebuilt dialog can
			// get them back.
			editCoverTitleText = editCoverTitle.getText().toString();
			int index = mEditBookCoverAdapter.getSelectedIndex();
			mEditBookCoverDialog.dismiss();
			// Index 0 while the chooser dialog is showing counts as the take-photo state, and the
			// rebuilt dialog is told the opposite.
			boolean isTakePhotoStatus = (index == 0 && mEditCoverChooseDialog != null && mEditCoverChooseDialog.isShowing());
			editBookCoverDialog(mEditBookCoverBook, !isTakePhotoStatus);
			// The index is reapplied only after editBookCoverDialog has rebuilt the dialog.
			mEditBookCoverAdapter.setSelectedIndex(index);
			if (mEditBookCoverAdapter.isScrollPending()) {
				mEditBookCoverAdapter.resetScrollPending();
			}
			if (isTakePhotoStatus) {
				removeDialog(29);
				showDialog(29);
			}
		}
		else
			removeDialog(29);
	}
}

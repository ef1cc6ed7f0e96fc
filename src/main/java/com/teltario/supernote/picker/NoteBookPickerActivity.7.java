package com.teltario.supernote.picker;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.teltario.commonui.drawerlayout.DrawerLayout;
import com.teltario.commonui.drawerlayout.DrawerToggle;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.ga.GACollector;
import com.teltario.supernote.widget.InitSyncFilesInfoHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class NoteBookPickerActivity extends Activity {

	static BookHwrTask mBookHWRTask;
	private static TextView mExport2PdfDirTextView;
	private static TextView mExportDirTextView;
	static EditText mExportFileNameEditText;
	static EditText mExportPDFFileNameEditText;
	static int mDisplayType = -1;
	private static boolean mBackFromEditor = false;
	private static boolean mHasCreated = false;
	private static boolean mIsFirstLoad = true;
	private AllPageViewFragment mAllPageViewFragment;
	BookCase mBookcase;
	Context mContext;
	DrawerLayout mDrawerLayout;
	private DrawerToggle mDrawerToggle;
	private AllPageViewFragment mFavoritesPageFragment;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private FrameLayout mLeftSideLayout;
	NoteBookPageGridFragment mPageGridFragment;
	SharedPreferences mPreference;
	Resources mResources;
	private TimeStampViewFragment mTimestampViewFragment;
	private LinearLayout mbook_actionbar;
	private Dialog mAddBookDialog = null;
	PopupWindow mCloudPopupWindow = null;
	private View mStateBar = null;
	private AlertDialog mEditCoverChooseDialog = null;
	HashMap<Long, String> mImportOptionsMap = new HashMap<Long, String>();
	private boolean mIsShowAddDialog = false;
	private Bundle currentInstanceBundle = null;
	private int mCurrentDrawerIndex = 0;

	private final View.OnClickListener stateBarClickListener = new StateBarClickListener(
			this);
	
	private final View.OnDragListener dragListener = new PageDragListener(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// A count above 1 only removes the four page fragments and clears the static load flags;
		// otherwise the layout, drawer and fragments are rebuilt for the new configuration. Both
		// branches reset the count to 1.
		if (getConfigurationChangeBy() > 1) {
			setConfigurationChangeBy(1);

			if (mFragmentManager == null) {
				mFragmentManager = getFragmentManager();
			}
			mFragmentTransaction = mFragmentManager.beginTransaction();
			if (mFavoritesPageFragment != null) {
				mFragmentTransaction.remove(mFavoritesPageFragment);
			}
			if (mAllPageViewFragment != null) {
				mFragmentTransaction.remove(mAllPageViewFragment);
			}
			if (mTimestampViewFragment != null) {
				mFragmentTransaction.remove(mTimestampViewFragment);
			}
			if (mPageGridFragment != null) {
				mFragmentTransaction.remove(mPageGridFragment);
			}
			mFragmentTransaction.commit();
			mIsFirstLoad = false;
			mHasCreated = false;
		} else {
			setConfigurationChangeBy(1);
			if (mDrawerToggle != null) {
				mDrawerToggle.onConfigurationChanged(newConfig);
			}
			setContentView(2130968665);
			mFragmentManager = getFragmentManager();

			mLeftSideLayout = (FrameLayout) findViewById(2131820935);
			mLeftSideLayout.setOnDragListener(dragListener);
			int displayType = mPreference.getInt(
					mResources.getString(2131427564), 0);

			// The static value wins unless it is -1 (its initial value) or 99; in those cases the
			// saved preference is used, defaulting to 0.
			setDisplayType((mDisplayType == -1 || mDisplayType == 99) ? displayType
					: mDisplayType);

			mStateBar = findViewById(2131820932);
			View mSpaceBar = findViewById(2131820918);

			if (!MetaData.isATT()) {
				mStateBar.setOnClickListener(stateBarClickListener);
				mSpaceBar.setOnClickListener(stateBarClickListener);
			} else {
				mStateBar.setVisibility(View.GONE);
				mSpaceBar.setVisibility(View.GONE);
			}
			initDrawerLayout();

			if (mbook_actionbar == null) {
				mbook_actionbar = (LinearLayout) View.inflate(this, 2130968600, null);
			}

			// This local transaction hides the field of the same name. Detaching and reattaching
			// in one commit makes the fragments recreate their views inside the layout just set.
			FragmentTransaction mFragmentTransaction = getFragmentManager()
					.beginTransaction();
			detachFragment(mFragmentTransaction);
			reAttachFragment(mFragmentTransaction);
			mFragmentTransaction.commit();

			updateSyncStatusBar();
			showAddBookDialog(false, true);
			showEditCoverDialog();
		}
		// This runs after either branch. Share mode forces the drawer back to item 0 and locks it,
		// so the item must be switched before the drawer is disabled.
		if (mDrawerLayout != null) {
			if(isShareMode()){
				if(mCurrentDrawerIndex != 0){
					selectItem(0);
				}
				setDrawerEnabled(false);
			}
			else{
				setDrawerEnabled(true);
			}
		}
		// supernote popup window for onconfigurationchanged
		if (mCloudPopupWindow != null && mCloudPopupWindow.isShowing()) {
			mCloudPopupWindow.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mContext = this;
		currentInstanceBundle = savedInstanceState;
		super.onCreate(savedInstanceState);
		initPerference();
		// These flags are static and outlive an instance, so every new activity resets them before
		// any early return below.
		mIsFirstLoad = true;
		mHasCreated = false;
		
		
		checkWidgetOneInstalledOrNot();
		if (getIntent().getBooleanExtra("START_FROM_WIDGET", false)) {
			mIsShowAddDialog = true;
		}
		
		if(getIntent().getBooleanExtra("START_FROM_WIDGET", false)){
			MetaData.ADD_BOOK_FROM_WIDGET = true;
		}
		
		// When this preference is false (it defaults to true) and a deferred page loads, onCreate
		// returns before createActivity, so no layout or fragments are set up here.
		if (!mPreference.getBoolean(
				getResources().getString(2131427557), true)
				&& loadPageFromDoItLater()) {
			return;
		}
		// A jump to the last page is only tried outside share and import mode, when not returning
		// from the editor, when a last page exists and when not launched from the widget. The jump
		// also needs the flag in the "SuperNote" preferences to be true.
		if (!isShareMode()
				&& !isImportMode()
				&& isDirectToEditor()
				&& !mBackFromEditor
				&& existLastPage() && !MetaData.ADD_BOOK_FROM_WIDGET) {
			SharedPreferences sharedPreferences = this
					.getSharedPreferences("SuperNote", Context.MODE_PRIVATE);
			if (sharedPreferences.getBoolean(
					getResources().getString(2131427591), false)) {
				// A true result ends onCreate early and skips createActivity and the sync-info
				// task.
				if (checkLoadLast()) {
					return;
				}
			}
		}
		createActivity();
		// The sync-info task is started only if nothing is initialised yet and no copy is running,
		// so repeated creates do not queue duplicates.
		if(!InitSyncFilesInfoHelper.isSyncFilesInfoInited() && !InitSyncFilesInfoHelper.InitSyncFilesInfoAsyncTask.isTaskRunning()) {
			new InitSyncFilesInfoHelper.InitSyncFilesInfoAsyncTask().execute();
		}
		
		if (getIntent().getBooleanExtra("START_FROM_WIDGET", false)) {
			if(!MetaData.SuperNoteUpdateInfoSet.containsKey(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_WIDGET_DATA_INVALID)){
				MetaData.SuperNoteUpdateInfoSet.put(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_WIDGET_DATA_INVALID, null);
			}
			MetaData.SuperNoteUpdateInfoSet.clear();
		}
		if (MetaData.IS_GA_ON){
			GACollector ga = new GACollector(mContext);
			ga.openSuperNote();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		View view = null;
		// Any id not listed falls to the default branch and yields null, so no dialog is created
		// for it.
		switch (id) {
		case 6:
			// The args bundle must not be null here, because it is read without a check. Cases 14,
			// 22, 24 and 25 rely on the same rule.
			String pathMessage = mResources.getString(2131427631) + "\n"
					+ args.getString("path");
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895)).setText(pathMessage);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427632);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setNegativeButton(android.R.string.cancel,
					new ImportCancelListener(this));
			dialog = builder.create();
			break;
		case 7:
			// The cancel button has no listener, so pressing it only dismisses the dialog and
			// cannot stop the work behind it. Cases 13 and 21 work the same way.
			dialog = new ProgressDialog(mContext);
			((ProgressDialog) dialog)
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setTitle(2131427632);
			((ProgressDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE, mResources
					.getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
			break;
		case 8:
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(2131427634);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427632);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok,
					new ImportCompleteOkListener(this));
			dialog = builder.create();
			break;
		case 9:
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(2131427721);
			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427630);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setNegativeButton(android.R.string.cancel, null);
			dialog = builder.create();
			break;
		case 10:
			dialog = new ProgressDialog(mContext);
			((ProgressDialog) dialog)
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setTitle(2131427630);
			break;
		case 12:
			StringBuffer exportPath = new StringBuffer(mPreference
					.getString(mResources.getString(2131427577),
							MetaData.EXPORT_DIR));
			File exportDir = new File(exportPath.toString());
			// mkdirs also returns false when the folder already exists, so the result is judged by
			// exists(). If the saved folder cannot be created, the default export folder is used
			// instead.
			exportDir.mkdirs();
			if (!exportDir.exists()) {
				exportPath.delete(0, exportPath.length());
				exportPath.append(MetaData.EXPORT_DIR);
			}
			View export_view = View.inflate(this, 2130968645, null);
			// The dialog's views are kept in static fields so code outside this method can read
			// the chosen folder and file name.
			mExportDirTextView = (TextView) export_view
					.findViewById(2131820858);
			mExportFileNameEditText = (EditText) export_view
					.findViewById(2131820857);
			TextView exportFileNameTextView = (TextView) export_view
					.findViewById(2131820856);
			// the file name fields are only shown when renaming is requested
			if (args == null || !args.getBoolean("rename", false)) {
				mExportFileNameEditText.setVisibility(View.GONE);
				exportFileNameTextView.setVisibility(View.GONE);
			}

			mExportDirTextView.setText(exportPath);
			export_view.findViewById(2131820859)
					.setOnClickListener(new ExportFolderSelectListener(this, exportPath));
			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427758);
			builder.setView(export_view);
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setNegativeButton(android.R.string.cancel,
					new ExportCancelListener(this));
			dialog = builder.create();
			break;
		case 13:
			dialog = new ProgressDialog(mContext);
			((ProgressDialog) dialog)
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setTitle(2131427758);
			((ProgressDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE, mResources
					.getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
			break;
		case 14:
			String exportMessage = args.getString("msg",
					mResources.getString(2131427758));
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(exportMessage);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427776);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok,
					new AfterExport2NoteOkListener(this));
			dialog = builder.create();
			break;
		case 17:
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(2131427635);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427631);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok, null);
			dialog = builder.create();
			break;
		case 18:
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(2131427633);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427776);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok, null);
			dialog = builder.create();
			break;
		case 20:
			StringBuffer outputPath = new StringBuffer(mPreference
					.getString(
							mResources.getString(2131427580),
							MetaData.EXPORT_PDF_DIR));
			File exportPDFDir = new File(outputPath.toString());
			// The same rule as the note export applies here: a saved PDF folder that cannot be
			// created falls back to the default PDF folder.
			exportPDFDir.mkdirs();
			if (!exportPDFDir.exists()) {
				outputPath.delete(0, outputPath.length());
				outputPath.append(MetaData.EXPORT_PDF_DIR);
			}
			View export_view_for_pdf = View.inflate(this,
					2130968645, null);
			mExport2PdfDirTextView = (TextView) export_view_for_pdf
					.findViewById(2131820858);
			mExportPDFFileNameEditText = (EditText) export_view_for_pdf
					.findViewById(2131820857);
			TextView exportPDFFileNameTextView = (TextView) export_view_for_pdf
					.findViewById(2131820856);
			// the file name fields are only shown when renaming is requested
			if (args == null || !args.getBoolean("rename", false)) {
				mExportPDFFileNameEditText.setVisibility(View.GONE);
				exportPDFFileNameTextView.setVisibility(View.GONE);
			}

			mExport2PdfDirTextView.setText(outputPath);
			View export_button_2Pdf = export_view_for_pdf
					.findViewById(2131820859);
			export_button_2Pdf.setOnClickListener(new SecondFolderSelectListener(this, outputPath));
			AlertDialog.Builder builf_2Pdf = new AlertDialog.Builder(mContext);
			builf_2Pdf.setCancelable(false);
			builf_2Pdf.setTitle(2131427758);
			builf_2Pdf.setView(export_view_for_pdf);
			builf_2Pdf.setPositiveButton(android.R.string.ok, null);
			builf_2Pdf.setNegativeButton(android.R.string.cancel,
					new RemoveDialog20Listener(this));
			dialog = builf_2Pdf.create();
			break;
		case 21:
			dialog = new ProgressDialog(mContext);
			((ProgressDialog) dialog)
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE, mResources
					.getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
			((ProgressDialog) dialog).setTitle(2131427758);
			break;
		case 22:
			String exportPdfMessage = args.getString("msg",
					mResources.getString(2131427758));
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(exportPdfMessage);
			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427776);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok,
					new AfterExport2PdfOkListener(this));
			dialog = builder.create();
			break;
		case 23:
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(2131427633);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427776);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok, null);
			dialog = builder.create();
			break;
		case 24:
			// A missing "BookId" becomes 0.
			Long bookId1 = args.getLong("BookId", 0L);
			View dialogView = View.inflate(this, 2130968659, null);
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(2131427767);
			builder.setView(dialogView);
			builder.setPositiveButton(android.R.string.ok,
					new BookHwrConfirmListener(this, bookId1));
			builder.setNegativeButton(android.R.string.cancel,
					new BookHwrCancelListener(this));
			dialog = builder.create();
			break;
		case 25:
			Long bookId = args.getLong("BookId", 0L);
			// This lookup uses the id as given. A missing id means 0 is looked up.
			NoteBook mNoteBook = mBookcase.getNoteBook(bookId.longValue());
			builder = new AlertDialog.Builder(mContext);
			View dialogLayoutView = View.inflate(this, 2130968660, null);
			ProgressBar dialogBar = (ProgressBar) dialogLayoutView
					.findViewById(2131820896);
			TextView dialogTextView = (TextView) dialogLayoutView
					.findViewById(2131820895);
			BookHwrTask bookHwrTask = new BookHwrTask(this, mNoteBook, dialogBar,
					dialogTextView);
			// The running task is kept in a static field so it can be reached after this method
			// returns.
			mBookHWRTask = bookHwrTask;

			builder.setTitle(2131427767);
			builder.setView(dialogLayoutView);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setCancelable(false);

			dialog = builder.create();
			// The dialog is handed to the task before it starts, so the task holds it from its
			// first callback. The work starts as soon as the dialog is created, not when it is
			// shown.
			bookHwrTask.setDialog(dialog);
			bookHwrTask.execute();
			break;
		case 26:
			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427632);
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setNegativeButton(android.R.string.cancel,
					new ImportOptionsCancelListener(this));

			ArrayList<String> archiveList = new ArrayList<String>();
			archiveList.add(mResources.getString(2131427780));
			// Entry 0 is the fixed resource string. The options follow in HashMap iteration order,
			// not key order, so index i refers to the (i-1)th value of values(). For example, two
			// options give three items, all starting checked.
			archiveList.addAll(mImportOptionsMap.values());
			int size = archiveList.size();
			boolean[] isChecked = new boolean[size];
			for (int i = 0; i < size; i++) {
				isChecked[i] = true;
			}
			// The listener receives the same checked array that the dialog updates.
			builder.setMultiChoiceItems(archiveList.toArray(new String[0]), isChecked, new SelectAllItemsListener(this, isChecked));
			dialog = builder.create();
			break;
		case 27:
			dialog = new ProgressDialog(mContext);
			((ProgressDialog) dialog)
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setTitle(2131427775);
			break;
		case 28:
			builder = new AlertDialog.Builder(this);
			view = View.inflate(this, 2130968693, null);
			builder.setTitle(2131427794);
			builder.setView(view);
			builder.setNegativeButton(android.R.string.cancel, null);
			dialog = builder.create();
			break;

		case 29:
			builder = new AlertDialog.Builder(this);
			view = View.inflate(this, 2130968693, null);
			builder.setTitle(2131427852);
			builder.setView(view);
			// The dialog is kept in a field so other methods can reach it after creation. The
			// add-book dialog in case 30 is kept the same way.
			mEditCoverChooseDialog = builder.create();
			mEditCoverChooseDialog.setOnCancelListener(new CoverAdapterCancelListener(this));
			dialog = mEditCoverChooseDialog;
			break;

		case 30:
			builder = new AlertDialog.Builder(this);
			view = View.inflate(this, 2130968693, null);
			builder.setTitle(2131427951);
			builder.setView(view);
			mAddBookDialog = builder.create();
			mAddBookDialog.setOnCancelListener(new AddBookCancelListener(this));
			dialog = mAddBookDialog;
			break;
		case 31:
			view = View.inflate(this, 2130968670, null);
			((TextView) view.findViewById(2131820895))
					.setText(2131427634);

			builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false);
			builder.setTitle(2131427967);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok,
					new ImportResultOkListener(this));
			dialog = builder.create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

}

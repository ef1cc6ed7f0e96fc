package com.teltario.supernote.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.teltario.supernote.CryptoUtil;
import com.teltario.supernote.R;
import com.teltario.supernote.data.DataRecord;
import com.teltario.supernote.data.DataRecordReader;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.data.WebAccountTable;
import com.teltario.supernote.ui.input.TextViewHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NoteBookPickerActivity extends Activity {

    Context mContext;

    NoteBookPageGridFragment mPageGridFragment;

    static int                mDisplayType             = -1;

    static boolean            mIsImportTasRunning      = false;
    static boolean            mIsCloudSyncingTaskRunning= false;

    static ImportTask         mImportTask              = null;
    private static BookTransferTask mCloudSyncingTask  = null;
    private static DeletePagesTask  mDeletePagesTask   = null;
    private static CopyPageTask     mCopyPageTask      = null;
    private static MovePageTask     mMovePageTask      = null;

    private TextView          mStatesync;
    TextView                  mNoSync;
    private ImageView         mSyncImage;

    private FrameLayout mLeftSideLayout;

    private Animation         mSyncProgressAnimation   = null;

    static boolean            mislocked                = true;
    static boolean            mIsAddBookDialogShow     = false;

    Resources mResources;
    SharedPreferences mPreference;

    // book cover
    EditText mEditBookCoverEditText = null;
    AlertDialog mEditBookCoverDialog = null;
    private NoteBook mEditBookCoverBook = null;
    CoverPickerAdapter mEditBookCoverAdapter = null;
    HashMap<Long, String> mImportOptionsMap = new HashMap<Long, String>();
    // view models
    private FragmentManager mFragmentManager;
    private AllPageViewFragment mAllPageViewFragment;
    private AllPageViewFragment mFavoritesPageFragment;
    private TimeStampViewFragment mTimestampViewFragment;
    private Bitmap failedImage, successImage, progressImage;

    // navigation drawer items
    private ArrayList<LinearLayout> itemViewList;
    private ArrayList<TextView> textViewList;
    private ArrayList<TextView> numViewList;
    private TextView numView1;
    private TextView numView2;
    private TextView numView3;
    private TextView numAllPage;

    String editCoverTitleText = "";
    EditText editCoverTitle = null;

    private void startImportTask(Bundle args) {
    	
    	String path = args.getString("path");
    	boolean issnb = checkIsSnb(path);
    	int fileversion = 0;

    	//Get file version
    	fileversion = getImportFileVersion(path, issnb );

    	// A version of 0 means the archive cannot be imported, so only dialog 17 is shown and no
    	// task starts.
    	if (fileversion == 0) { //File version not supported -- maybe an old one
    		showDialog(17);
    	}else if(mIsImportTasRunning == false){
    		// Cleared first so the options dialog never lists books from an earlier archive.
    		mImportOptionsMap.clear();
    		
    		if (issnb == false)
    		{
    			switch (fileversion)
    			{
    			case 3:
    			case 771:
    				{
    					boolean supportImportOption = false;

    					// Multiple books import ...
    					try
    					{
    						ZipFile zip = new ZipFile(path);
    						Enumeration<?> entries = zip.entries();
    						while (entries.hasMoreElements())
    						{
    							ZipEntry entry = (ZipEntry) entries.nextElement();
    							String entryName = entry.getName();
    							if (entryName.equals("books.list"))
    							{
    								BufferedInputStream bookListIs = new BufferedInputStream(zip.getInputStream(entry));
    								DataRecordReader bookListDS = new DataRecordReader(
    										bookListIs, Integer.MAX_VALUE);

    								// Item fields count only between a list start and a list end
    								// record. Code and name are taken only between an item start
    								// and an item end record.
    								boolean inBookListRecordSet = false;
    								boolean inBookItemRecordSet = false;
    								// These carry over between items. An item with no code or name
    								// record reuses the previous item's values.
    								long itemKey = 0;
    								String itemValue = "";
    								
    								DataRecord bookLRecord = bookListDS.readNextRecord();
    								while (bookLRecord != null)
    								{
    									switch (bookLRecord.getId())
    									{
    									case 18874368: // book list start
    										inBookListRecordSet = true;
    										break;
    									case 18939903: // book list end
    										inBookListRecordSet = false;
    										break;
    									case 18939904: // book item start
    										if (inBookListRecordSet)
    											inBookItemRecordSet = true;
    										break;
    									case 18939905: // book item code
    										if (inBookItemRecordSet)
    											itemKey = bookLRecord.getLongValue();
    										break;
    									case 18939906: // book item name
    										if (inBookItemRecordSet)
    											itemValue = bookLRecord.getStringValue();
    										break;
    									case 19005439: // book item end
    										if (inBookItemRecordSet){
    											inBookItemRecordSet = false;
    											// Two items with the same code leave one entry,
    											// holding the name read last.
    											mImportOptionsMap.put((long) itemKey, itemValue);
    										}
    										break;
    									default:
    										break;
    									}
    									bookLRecord = bookListDS.readNextRecord();
    								}
    								bookListIs.close();
    								// Set once books.list has been read, even if it held no items.
    								// The options dialog is then shown with an empty map.
    								supportImportOption = true;
    								// Stops at the first books.list entry, and later entries are
    								// not scanned.
    								break;
    							}
    						}
    						zip.close();
    					} catch (IOException e)
    					{
    						e.printStackTrace();
    					}

    					if (supportImportOption)
    					{
   							Bundle args1 = new Bundle();
                			args1.putString("path", path);
                			args1.putInt("version", fileversion);
                			args1.putBoolean("issnb", issnb);
                			showDialog(26, args1);
    					}
    					else
    					{
    						// With no books.list, the archive is imported as a whole and there are
    						// no per-book options.
    						mImportTask = new NoteBookImportTask(this, path, null, false, fileversion);
    						if (mImportTask != null && !mImportTask.isCancelled()){
    							mImportTask.execute();
    						}
    					}
    					break;
    				}
    			default:
    				// Other versions of a non-snb file start nothing.
    				mImportTask = null;
    			}
    		}
    		else
    		{
    			// An snb file is read only for versions 3 and 771.
    			if (fileversion != 3 && fileversion != 771)
    			{
    				mImportTask = null;
    			}
    			else
    			{
                    // read the book titles from the note.db inside the archive
    		        Cursor self = null;

    		        try {
					    String source = "note.db";
					    String database = "note.db";
					    // copy ZipFile(note.db) to the data directory
					    ZipFile zipFile = new ZipFile(new File(path));
					    // The entry is built from its name only. ZipFile looks it up by that name
					    // in the archive.
					    ZipEntry zipEntry = new ZipEntry(source);
					    BufferedOutputStream outputStream = null;
					    // Always written to the same path, so each import overwrites the note.db
					    // from the previous one.
					    File outputDir = new File(MetaData.DATA_DIR, database);
					
					    outputStream = new BufferedOutputStream(new FileOutputStream(outputDir));
					
					    InputStream is = zipFile.getInputStream(zipEntry);
					    copyZipFile(is, outputStream);
					    outputStream.close();

    				    // Opened read-only because the copy is only used to list book titles.
    				    SQLiteDatabase mAssSQLite = SQLiteDatabase.openDatabase(outputDir.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
    				    self = mAssSQLite.query("Book", null, null, null, null, null, null);

    					self.moveToFirst();
    					int created_date_colIdx, title_colIdx;
    					while(!self.isAfterLast())
    					{
    						created_date_colIdx = self.getColumnIndex("created_date");
    						// Rows are skipped when the column is missing. Entries are keyed by
    						// created_date, so books with the same created_date keep only the last
    						// title.
    						if(created_date_colIdx >= 0)
							{
    							long created = self.getLong(created_date_colIdx);
    							String title = "";
    							title_colIdx = self.getColumnIndex("title");
    							if(title_colIdx >= 0)
    							{
    								title = self.getString(title_colIdx);
    								mImportOptionsMap.put(created, title);
    							}
							}

    						self.moveToNext();
    					}
    					self.close();

					    mAssSQLite.close();
    					
    			        // An empty map shows nothing and starts no import. Any exception in this
    			        // block is printed and swallowed the same way.
    			        if (mImportOptionsMap.size() > 0)
                        {
                            Bundle args1 = new Bundle();
                            args1.putString("path", path);
                            args1.putInt("version", fileversion);
                            args1.putBoolean("issnb", issnb);
                            showDialog(26, args1);
                        }
    		        }
    		        catch (Exception e) {
    		            e.printStackTrace();
    		        } finally {
    		            if (self != null) self.close();
    		        }
    			}
    		}
    	}
	}
    
    /**
     * A null account sets CurUserAccount to 0, which updateSyncStatusBar treats as logged out.
     */
    final void updateBookList(String uAccount)
    {
        // look up the account in the database, adding it when missing
        long accountId = 0;
        if (uAccount != null )
        {
            ContentResolver cr = mContext.getContentResolver ();
            Cursor cr1 = cr.query(WebAccountTable.uri, null, "account_name = ?", new String []{uAccount}, null);
            if (cr1.getCount () > 0)
            {
                cr1.moveToFirst ();
                // The id is read from column index 1 of the first matching row, so it depends on
                // the table's column order.
                accountId = cr1.getLong (1);
            }
            else
            {
                // A new account gets the current time in milliseconds as its id, stored with an
                // empty password.
                accountId = System.currentTimeMillis ();
                ContentValues vt = new ContentValues ();
                vt.put ("account_id", accountId);
                vt.put ("account_name", uAccount);
                vt.put ("account_password", "");
                cr.insert(WebAccountTable.uri, vt);
            }
            cr1.close ();
        }
        MetaData.CurUserAccount = accountId;
    }
    
    private void updateDrawerItemColor(int index){
        // An index outside either list changes nothing. The loop runs over textViewList, so
        // itemViewList must be at least as long.
        if(index < textViewList.size() && index < numViewList.size()){
            for(int i = 0 ; i < textViewList.size() ; i ++ ){
            
                if( i == index){
                    textViewList.get(i).setSelected(true);
                    numViewList.get(i).setSelected(true);
                    itemViewList.get(i).setSelected(true);
                    textViewList.get(i).setTextSize(getResources().getInteger(R.integer.navigation_listview_item_selected_textsize));
                    numViewList.get(i).setTextSize(getResources().getInteger(R.integer.navigation_listview_item_selected_textsize));
                }else{
                    textViewList.get(i).setSelected(false);
                    numViewList.get(i).setSelected(false);
                    itemViewList.get(i).setSelected(false);
                    textViewList.get(i).setTextSize(getResources().getInteger(R.integer.navigation_listview_item_unselected_textsize));
                    numViewList.get(i).setTextSize(getResources().getInteger(R.integer.navigation_listview_item_unselected_textsize));
                }
            
            }
        }
    }

    final void updateDrawerNumText()
    {
        // If any count view is not bound yet, no count is updated at all.
        if(numView1 == null || numView2 == null || numView3 == null || numAllPage == null){
            return;
        }else{
            numView1.setText(String.valueOf(getAllBookCount()));
            numView2.setText(String.valueOf(getBookmarkCount()));
            numView3.setText(String.valueOf(getTimeStampCount()));
            numAllPage.setText(String.valueOf(getAllPageCount()));
        }

    }

    final void updateDrawerStatus()
    {
        updateDrawerNumText();
    }

    public static void updateLockedstate(boolean b)
    {
        mislocked = b;
    }


    final void updateSyncStatusBar()
    {
        if (!MetaData.isATT())
        {
            SharedPreferences shareName = getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
            String pref_user = shareName.getString(getResources().getString(R.string.preference_key_user_name), null);
            // Sync status is shown only for a logged-in account, meaning an id above 0 and a
            // stored user name that is not empty.
            if (MetaData.CurUserAccount > 0 && pref_user!=null && !pref_user.equals(""))
            {
                String userName;
                try{
                    userName = CryptoUtil.decryptFromHex("crypto-key-placeholder", pref_user);
                } catch (Exception e) {
                    e.printStackTrace();
                    userName = null;
                }
                   
                mNoSync.setText(userName);
            	
                if (MetaData.Sync_Result == -1) // in progress
                {
                    // update UI
                    int progress = 0;
                    if (MetaData.SyncTotalPage > 0)
                    {
                        // The division is done in double so partial progress does not truncate to
                        // 0. For example, 1 of 3 pages gives 33, and 49 of 50 gives 98.
                        progress = (int) ((MetaData.SyncCurrentPage / (double) MetaData.SyncTotalPage) * 100);
                    }
                    // Capped at 98 so "100%" is never shown while the sync is still in progress.
                    if (progress > 98)
                    {
                        progress = 98;
                    }

                    mSyncImage.setImageBitmap(progressImage);
                    mSyncImage.setAnimation(mSyncProgressAnimation);
                    mStatesync.setText(getResources().getString(R.string.Sync_Progress) + progress+ "%");
                }
                else if (MetaData.Sync_Result == -2) // failed
                {
                    mStatesync.setText(getResources().getString(R.string.sync_fail));
                    mSyncImage.setImageBitmap(failedImage);
                    mSyncImage.setAnimation(null);
                    
                    // The version list is cleared after its toast, so each list of versions is
                    // reported once.
                    int file_int = MetaData.NotSupportedVersionList.size();
                    /* for Version compatible */
                    if (0 < file_int)
                    {
                        String showFv = "";
                        String notFv = "";
                        // The message depends on the compatibility flag. After the first message
                        // the flag is set back to true.
                        if(!MetaData.IsFileVersionCompatible){
                            showFv = showFv + "(";
                            int i = 0;
                            for (String V: MetaData.NotSupportedVersionList) {
                                // Builds a list such as "(2, 5)" from the entries "2" and "5",
                                // with a comma between entries only.
                                showFv = showFv + V;
                                if(i != file_int-1){
                                    showFv = showFv + ", ";
                                }
                                i++;
                            }
                            
                            showFv = showFv + ")";
                            notFv = String.format(mContext.getString(R.string.sync_fail_versionNO), showFv);
                            MetaData.IsFileVersionCompatible = true;
                        } else {
                            
                            showFv = showFv + "(";
                            int i = 0;
                            for (String V: MetaData.NotSupportedVersionList) {
                                showFv = showFv + V;
                                if(i != file_int-1){
                                    showFv = showFv + ", ";
                                }
                                i++;
                            }
                            
                            showFv = showFv + ")";
                            
                            notFv = String.format(mContext.getString(R.string.sync_fail_versionNO2), showFv);
                        }
                        Toast.makeText(this, notFv, Toast.LENGTH_LONG).show();
                        MetaData.NotSupportedVersionList.clear();
                    }
                } 
                else if (MetaData.Sync_Result == -3) // succeeded
                {
                    mSyncImage.setImageBitmap(successImage);
                    mSyncImage.setAnimation(null);
                    mStatesync.setText(MetaData.SyncSucessTime);
                    int file_int = MetaData.NotSupportedVersionList.size();

                    /* for Version compatible */
                    if ((MetaData.IsFileVersionCompatible)&&(0 < file_int))
                    {
                        String showFv = "";
                        String notFv = "";

                        showFv = showFv + "(";
                        int i = 0;
                        for (String V: MetaData.NotSupportedVersionList) {
                            showFv = showFv + V;
                            if(i != file_int-1){
                                showFv = showFv + ", ";
                            }
                            i++;
                        }
                        showFv = showFv + ")";
                        notFv = String.format(mContext.getString(R.string.sync_fail_versionNO2), showFv);
                        Toast.makeText(this, notFv, Toast.LENGTH_LONG).show();
                        MetaData.NotSupportedVersionList.clear();
                    }

                    updateDrawerNumText();
            
                } 
                else if (MetaData.Sync_Result == -4){ // no change
                    mStatesync.setText("");
                    mSyncImage.setImageBitmap(null);
                    mSyncImage.setAnimation(null);
                }

                try {
                    // result is not used
                    CryptoUtil.decryptFromHex("crypto-key-placeholder", pref_user);
                } catch (Exception e) {
                }
            } 
            else
            {
                // The view null checks are made only in this logged-out branch.
                if (null != mSyncImage && null != mStatesync)
                {
                    mSyncImage.setImageBitmap(null);
                    mSyncImage.setAnimation(null);
                    mStatesync.setText("");
                    mNoSync.setText(getResources().getString(R.string.no_login));
                }
            }
        }
    }

    public void changeBookStatus(Activity activity, ArrayList<Long> bookIds, ArrayList<Long> intoBookIds){
        // The flag is static, so a transfer requested while one is running is dropped without
        // notice.
        if (mIsCloudSyncingTaskRunning)  
            return; 
        
        mCloudSyncingTask = new BookTransferTask(this, this, bookIds, intoBookIds);
        // Runs on the thread pool executor so it is not queued behind other AsyncTasks on the
        // default serial executor.
        mCloudSyncingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
    }
    
    void checkPersonal(){
        if(!mPreference.getBoolean(mResources.getString(R.string.Lock_Personal_Info), false))
        {
            setDisplayType(0);
        }
    }
    public void confirmCopyPages(NoteBook destination) {
        // Proceeds only when a copy task already exists and is idle; otherwise nothing happens.
        // Any earlier dialog with this tag is removed before a new one is shown.
        if (mCopyPageTask != null && mCopyPageTask.isTaskRunning() == false) { 
            mCopyPageTask.setDestinationBook(destination);
            final FragmentTransaction ft = mFragmentManager.beginTransaction();
            Fragment prev = mFragmentManager.findFragmentByTag("CopyPageDialogFragment");
            if (prev != null && prev.isAdded()) {
                ft.remove(prev);
            }
            ft.commit();

            Bundle args = new Bundle();
            args.putInt("style", 8);
            args.putString("title", destination.getTitle());
            CopyPageDialogFragment.newInstance(args).show(mFragmentManager, "CopyPageDialogFragment");
        }
    }
    public void confirmDeletePages(SortedSet<SimplePageInfo> pageInfos) {
        // A running delete task is never replaced. Its pages stay as they were and the new request
        // is ignored.
        if (mDeletePagesTask == null || mDeletePagesTask.isTaskRunning() == false) {
            mDeletePagesTask = new DeletePagesTask(this, pageInfos);
        }
    }
    public void confirmMovePages(NoteBook destination) {
        // Follows the same rules as confirmCopyPages, using the move task and its own dialog tag.
        if (mMovePageTask != null && mMovePageTask.isTaskRunning() == false) { 
            mMovePageTask.setDestinationBook(destination);
            final FragmentTransaction ft = mFragmentManager.beginTransaction();
            Fragment prev = mFragmentManager.findFragmentByTag("MovePageDialogFragment");
            if (prev != null && prev.isAdded()) {
                ft.remove(prev);
            }
            ft.commit();

            Bundle args = new Bundle();
            args.putInt("style", 2);
            args.putString("title", destination.getTitle());
            MovePageDialogFragment.newInstance(args).show(mFragmentManager, "MovePageDialogFragment");
        }
    }

    public void createAddBookDialog(String bookname)
    {
        // When storage is full only a toast is shown, and the dialog-shown flag stays unchanged.
        if (MetaData.isSDCardFull())
        {
            MetaData.showFullNoAddToast(this);
        }
        else
        {
            Bundle args = new Bundle();
            args.putString("bookname", bookname);
            showDialog(30, args);
            mIsAddBookDialogShow = true;
        }
    }
    
    public NotePage createNewPageAndLoad(NoteBook notebook)
    {
        // The page takes its style and size from the notebook. It is registered both in the book
        // and in PageManager.
        NotePage page = new NotePage(getApplicationContext(), notebook.getId().longValue());
        page.setPageStyle(notebook.getPageStyle());
        page.setPageSize(notebook.getPageSize());
        notebook.addPage(page);
        PageManager.getInstance(mContext).addPage(page);
    	return page;
    }

    public void deleteBook(Activity activity, Long bookId)
    {
        Bundle args = new Bundle();
        args.putLong("BookId", bookId);
        showDialog(9, args); // dialog handled in onCreateDialog
    }
    
    public void deleteBook(Activity activity, ArrayList<Long> bookIds){
    	Bundle args = new Bundle();
    	// BookId -1 plus BookIdList marks the multi-book request. The single-book overload sets
    	// only BookId.
    	args.putLong("BookId", -1L);
    	
    	long []bookIds_array = new long[bookIds.size()];
    	for(int i=0;i< bookIds.size();i++)
    		bookIds_array[i] = bookIds.get(i);
    	
    	args.putLongArray("BookIdList", bookIds_array);
    	showDialog(9, args);
    }

    public void deleteDir(File dir)
    {
        // Deletes depth-first because File.delete fails on a directory that is not empty. Failed
        // deletions are ignored.
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (String deleteFile : children)
            {
                deleteDir(new File(dir, deleteFile));
            }
        }
        dir.delete();
    }

    
    public void detachFragment(final FragmentTransaction ft) {
        // The manager is fetched again here, so this works before other setup has stored it.
        mFragmentManager = getFragmentManager();
        // Types 0 to 3 map to fragment tags. Any other value, such as -1 or 99, detaches nothing.
        switch (mDisplayType) {
            case 0:
                mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
                if (mPageGridFragment != null) {
                    ft.detach(mPageGridFragment);
                }
                break;
            case 1:
                mFavoritesPageFragment = (AllPageViewFragment) mFragmentManager.findFragmentByTag("FavoritesPageFragment");
                if (mFavoritesPageFragment != null) {
                    ft.detach(mFavoritesPageFragment);
                }
                break;
            case 2:
                mTimestampViewFragment = (TimeStampViewFragment) mFragmentManager.findFragmentByTag("TimeStampViewFragment");
                if (mTimestampViewFragment != null) {
                    ft.detach(mTimestampViewFragment);
                }
                break;
            case 3:
                mAllPageViewFragment = (AllPageViewFragment) mFragmentManager.findFragmentByTag("AllPageViewFragment");
                if (mAllPageViewFragment != null) {
                    ft.detach(mAllPageViewFragment);
                }
                break;
            default:
                break;
        }
    }

    public void displayPageGridView(Long bookId, boolean forceClearSelectedPages)
    {
        mLeftSideLayout.setVisibility(View.VISIBLE);
        // 99 lies outside 0 to 3, so detachFragment leaves the book grid attached.
        mDisplayType = 99; // book grid
    }


    void displayPersonal() {
        setActionBarHomeUp(true);
        
        // Without the lock preference the personal view opens at once; with it, a password is
        // requested first.
        if(!mPreference.getBoolean(mResources.getString(R.string.Lock_Personal_Info), false))
        {
        	setDisplayType(0);
        }
        else{
        	inputPassword();
        }
        
        updateLockedstate(false);
    }

    public void editBookCoverDialog(final NoteBook book, boolean unlock) {
        // Kept so the cover listeners can find the book being edited.
        mEditBookCoverBook = book;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.cover_picker_layout, null);
        GridView tagSelectionGrid = (GridView) layout
                .findViewById(R.id.tagSelectionGrid);
        
        editCoverTitle = (EditText) layout.findViewById(R.id.editCoverTitle);
        editCoverTitle.setHint(book.getTitle());
        mEditBookCoverEditText = editCoverTitle;
        // Text saved earlier is restored once and then cleared, so it does not appear in the next
        // dialog.
        if (editCoverTitleText.equals("")==false) {
            editCoverTitle.setText(editCoverTitleText);
            editCoverTitleText="";
        }
        
        TextViewHelper.setSentenceCapitalization(editCoverTitle);

        mEditBookCoverAdapter = new CoverPickerAdapter(mContext, book, tagSelectionGrid, this);
        tagSelectionGrid.setAdapter(mEditBookCoverAdapter);
        // Null listeners here. Real ones are attached through getButton after show(), so a click
        // does not dismiss the dialog automatically.
        dialog.setPositiveButton(R.string.menu_done, null);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setView(layout);
        mEditBookCoverDialog = dialog.create();
        mEditBookCoverAdapter.setDialog(mEditBookCoverDialog);
        // Must come before show(), since a window feature cannot be requested once the dialog
        // content exists.
        mEditBookCoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mEditBookCoverDialog.show();
        // getButton returns the buttons only after show() has created them.
        mEditBookCoverDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new CancelEditBookCoverClickListener(this));
        mEditBookCoverDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new SaveBookCoverClickListener(this));
        if (unlock) {
            editCoverTitle.requestFocus();
            com.teltario.supernote.ui.input.SoftInputHelper.showSoftInput(editCoverTitle);
        }
       
        int dialogWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_size_width_824_2);
        int dialogHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_size_height_824_2);
        // Set after show() so the fixed size applies to the window that was created.
        mEditBookCoverDialog.getWindow().setLayout(dialogWidth, dialogHeight);
        
        mEditBookCoverDialog.setOnCancelListener(new BookCoverCancelListener(this));
    }
}

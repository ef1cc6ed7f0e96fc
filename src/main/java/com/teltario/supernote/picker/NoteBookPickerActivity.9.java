package com.teltario.supernote.picker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemProperties;
import android.view.View;
import android.widget.RelativeLayout;
import com.teltario.commonui.drawerlayout.DrawerLayout;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.data.MemoboardTable;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.data.PageTable;
import com.teltario.supernote.data.TimestampTable;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.SortedSet;

/**
 * Activity hosting the page grid, all-pages, favorites, personal and time-stamp fragments. It
 * starts copy, move and delete tasks and keeps flags that say whether bookmarks, time stamps and
 * memos exist.
 */
public class NoteBookPickerActivity extends Activity
{
	public boolean mHasBookMark = false;
	public boolean mHasTimeStamp = false;
	public boolean mHasMemo = false;

    /**
     * Static, so a running task outlives this activity instance and a recreated activity can
     * reattach dialogs to it.
     */
    private static DeletePagesTask mDeletePagesTask = null;
    private static CopyPageTask mCopyPageTask = null;
    private static MovePageTask mMovePageTask = null;

    /**
     * Static and true by default. It is passed to the copy and move dialogs as "isPrivate",
     * whatever the caller passes in.
     */
    static boolean mislocked = true;
	
    private View mStateBar = null;

    private AllPageViewFragment mAllPageViewFragment;
    BookCase mBookcase;
    Context mContext;
    private AllPageViewFragment mFavoritesPageFragment;
    NoteBookPageGridFragment mPageGridFragment;
    NoteBookPageGridFragment mPersonalPageFragment;
    SharedPreferences mPreference;
    Resources mResources;
    private TimeStampViewFragment mTimestampViewFragment;
    
    private FragmentManager mFragmentManager;

    /**
     * Writes the book cover as a PNG named thumb.info in the book folder. A null bitmap writes
     * nothing. Any failure is printed and swallowed.
     */
    public void saveBookCoverThumb(PageManager mPageManager, boolean mIsBooksProcessed, NoteBook mSavedBook, NotePage mSavePage) {
    	try
    	{
		    // Create thumb.info
		    Bitmap bitmap = getThumbnailNoBackground(mPageManager, mIsBooksProcessed, mSavedBook, mSavePage, mSavedBook.getBookColor(), mSavedBook.getPaperType());
		    if (bitmap != null) {
		    	File mThumb = new File(mSavedBook.getBookPath(), "thumb.info");
		    	if (!mThumb.exists()) {
		    		mThumb.createNewFile();
		    	}
		    	FileOutputStream mThumbnailFile = new FileOutputStream(mThumb);
		    	BufferedOutputStream mOutputStream = new BufferedOutputStream(mThumbnailFile);
		    	// PNG is lossless, so the quality value 100 has no effect.
		    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, mOutputStream);
		    	// The bitmap is recycled right after compressing and must not be used past this
		    	// point.
		    	bitmap.recycle();
		    	mOutputStream.close();
		    	mThumbnailFile.close();
		    }
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    ////////////////////////////////////////////////////////////////
    // Copy

    public void selectCopyDestBook(NoteBook destBook) {

        // A second request is ignored while a copy runs, so the running task and its dialog are
        // never replaced.
        if (mCopyPageTask != null && mCopyPageTask.isTaskRunning()) {
            return;
        }

        mCopyPageTask = new CopyPageTask(this, destBook);

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        // Removes a dialog left over under the same tag so two copy dialogs are not stacked.
        Fragment prev = mFragmentManager.findFragmentByTag("CopyPageDialogFragment");
        if (prev != null && prev.isAdded())
            ft.remove(prev);
        ft.commit();

        //show
        Bundle args = new Bundle();
        // Style 1 is used when the destination book is already known; the selected-pages variant
        // passes 7.
        args.putInt("style", 1);
        CopyPageDialogFragment newFragment = CopyPageDialogFragment.newInstance(args);
        newFragment.show(mFragmentManager, "CopyPageDialogFragment");

    }

    public void selectCopyDestBook(SortedSet<SimplePageInfo> selectedPages, boolean isPrivate) {
        if (mCopyPageTask != null && mCopyPageTask.isTaskRunning()) {
            return;
        }

        mCopyPageTask = new CopyPageTask(this, selectedPages);

        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("CopyPageDialogFragment");
        if (prev != null && prev.isAdded())
            ft.remove(prev);
        ft.commit();

        //show
        Bundle args = new Bundle();
        args.putBoolean("isPrivate", mislocked);
        args.putInt("style", 7);
        CopyPageDialogFragment newFragment = CopyPageDialogFragment.newInstance(args);
        newFragment.show(mFragmentManager, "CopyPageDialogFragment");

    }

    /**
     * The destination can only be changed before the task starts running.
     */
    public void setCopyPageDestBook(NoteBook noteBook) {
        if (mCopyPageTask != null && !mCopyPageTask.isTaskRunning())
            mCopyPageTask.setDestBook(noteBook);
    }

    /**
     * A dialog is only attached to a running task, so a recreated dialog can take over progress
     * display.
     */
    public void setCopyPagesProgressDialog(ProgressDialog dialog) {
        if (mCopyPageTask != null && mCopyPageTask.isTaskRunning())
            mCopyPageTask.setDialog(dialog);
    }


    ////////////////////////////////////////////////////////////////
    // Move

    public void selectMoveDestBook(NoteBook destBook, boolean includePrivate) {

        if (mMovePageTask != null && mMovePageTask.isTaskRunning()) {
            return;
        }

        mMovePageTask = new MovePageTask(this, destBook);

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        Fragment prev = mFragmentManager.findFragmentByTag("MovePageDialogFragment");
        if (prev != null && prev.isAdded())
            ft.remove(prev);
        ft.commit();

        //show
        Bundle args = new Bundle();
        args.putInt("style", 1);
        args.putBoolean("isPrivate", mislocked);
        MovePageDialogFragment newFragment = MovePageDialogFragment.newInstance(args);
        newFragment.show(mFragmentManager, "MovePageDialogFragment");

    }

    public void selectMoveDestBook(SortedSet<SimplePageInfo> selectedPages, boolean isPrivate) {
        if (mMovePageTask != null && mMovePageTask.isTaskRunning()) {
            return;
        }

        mMovePageTask = new MovePageTask(this, selectedPages);

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        Fragment prev = mFragmentManager.findFragmentByTag("MovePageDialogFragment");
        if (prev != null && prev.isAdded())
            ft.remove(prev);
        ft.commit();

        //show
        Bundle args = new Bundle();
        args.putInt("style", 1);
        args.putBoolean("isPrivate", mislocked);
        MovePageDialogFragment newFragment = MovePageDialogFragment.newInstance(args);
        newFragment.show(mFragmentManager, "MovePageDialogFragment");

    }

    public void setMovePageDestBook(NoteBook noteBook) {
        if (mMovePageTask != null && !mMovePageTask.isTaskRunning())
            mMovePageTask.setDestBook(noteBook);
    }

    public void setMovePagesProgressDialog(ProgressDialog dialog) {
        if (mMovePageTask != null && mMovePageTask.isTaskRunning())
            mMovePageTask.setDialog(dialog);
    }

    public void setDeletePageProgressDialog(ProgressDialog dialog) {
        if (mDeletePagesTask != null && mDeletePagesTask.isTaskRunning())
            mDeletePagesTask.setDialog(dialog);
    }

    void setActionBarHomeUp(boolean isVisable){
        ActionBar mActionBar = getActionBar();
        if(mActionBar != null){
        	mActionBar.setDisplayHomeAsUpEnabled(isVisable);
        	mActionBar.setHomeButtonEnabled(isVisable);
        }
    }
    
	/**
	 * Sets mHasMemo when at least one memo that is not hidden belongs to a book visible to the
	 * current account. It stops at the first match.
	 */
	public void updateMemoStatus(){
		mHasMemo = false;
        Cursor mCursor;
        Cursor mCursorTmp;
        //memo board
        mCursor = mContext.getContentResolver().query(MemoboardTable.uri, null, "is_hidden = 0", null, null);
        if (mCursor != null && mCursor.getCount()>0) {
        	mCursor.moveToFirst();
            while (!mCursor.isAfterLast())
            {
                // Look up the book the memo belongs to.
                String Crestr = Long.toString(mCursor.getLong(2));
	                // Rows with userAccount 0 count for every account.
	                mCursorTmp = mContext.getContentResolver().query(BookTable.uri, null, "created_date = ? AND ((userAccount = 0) OR (userAccount = ?))",
	                		new String[] { Crestr,  Long.toString(MetaData.CurUserAccount)}, null);
	                if (mCursorTmp!=null&&mCursorTmp.getCount()>0) {
	                	mHasMemo = true;
	                	mCursorTmp.close();
						break;
	                }
	                mCursorTmp.close();
                mCursor.moveToNext();
            }
        }
        mCursor.close();
	}
	
	/**
	 * Sets mHasTimeStamp from the first time stamp whose page exists for this account. While
	 * locked, that page must also be in a book whose column 6 is 0.
	 */
	public void updateTimeStampstatus(){
        boolean tmpislocked = islocked();
		
		mHasTimeStamp = false;
        Cursor mCursor;
        Cursor mCursorTmp;
        Cursor mCursor2Tmp;
        //smart tag 
        mCursor = mContext.getContentResolver().query(TimestampTable.uri, null, null , null, null);
        if (mCursor != null && mCursor.getCount()>0) {
        	mCursor.moveToFirst();
            while (!mCursor.isAfterLast())
            {
                // Look up the page the time stamp belongs to.
                String Crestr = Long.toString(mCursor.getLong(3));
	                mCursorTmp = mContext.getContentResolver().query(PageTable.uri, null, "created_date = ? AND ((userAccount = 0) OR (userAccount = ?))",
	                		new String[] { Crestr,  Long.toString(MetaData.CurUserAccount)}, null);
	                if (mCursorTmp!=null&&mCursorTmp.getCount()>0) {
	                    if(tmpislocked){
	                    	// Reset so that only a qualifying book below can turn it back on.
	                    	mHasTimeStamp = false;
                            mCursorTmp.moveToFirst();
                            while (!mCursorTmp.isAfterLast())
                            {
                                // Get the book id from note page info database.
                                String Crestr2 = Long.toString(mCursorTmp.getLong(1));
	                                mCursor2Tmp = mContext.getContentResolver().query(BookTable.uri, null, "created_date = ?", new String[] { Crestr2 }, null);
	                                if (mCursor2Tmp!=null&&mCursor2Tmp.getCount()>0) {
	                                    mCursor2Tmp.moveToFirst();
	                                    // Only pages of a book that is not private count while locked.
	                                    if(mCursor2Tmp.getInt(6) == 0){
	                                    	mHasTimeStamp = true;	
		                                	mCursor2Tmp.close();
		                                    break;
	                                    }
	                                }
	                                mCursor2Tmp.close();
                                mCursorTmp.moveToNext();
                            }
	                    }else{
	                    	mHasTimeStamp = true;
	                    }
	                    mCursorTmp.close();
					    // Leaves the outer loop whatever the locked check found, so later time
					    // stamps are not examined.
					    break;
	                }
	                mCursorTmp.close();
                mCursor.moveToNext();
            }
        }
        mCursor.close();
	}
	
	/**
	 * Sets mHasBookMark when a bookmarked, undeleted page is visible to this account. While
	 * locked, the page's book must also have column 6 equal to 0.
	 */
	public void updateBookmarkstatus(){
        boolean tmpislocked = islocked();
		
        Cursor mCursor;
        Cursor mCursor2Tmp;
        
        //is_bookmark
        mCursor = mContext.getContentResolver().query(PageTable.uri, null, "(is_deleted = 0 AND is_bookmark = 1 AND ((userAccount = 0) OR (userAccount = ?)))",
        		new String[] {Long.toString(MetaData.CurUserAccount)}, null);
        if (mCursor!=null&&mCursor.getCount()>0) {
            if(tmpislocked){
            	mHasBookMark = false;
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast())
                {
                    // Get the book id from note page info database.
                    String Crestr2 = Long.toString(mCursor.getLong(1));
	                    mCursor2Tmp = mContext.getContentResolver().query(BookTable.uri, null, "created_date = ?", new String[] { Crestr2 }, null);
	                    if (mCursor2Tmp!=null&&mCursor2Tmp.getCount()>0) {
	                        mCursor2Tmp.moveToFirst();
	                        // Only pages of a book that is not private count while locked.
	                        if(mCursor2Tmp.getInt(6) == 0){
	                        	mHasBookMark = true;	
	                        	mCursor2Tmp.close();
	                            break;
                            }
                        }
                        mCursor2Tmp.close();
                    mCursor.moveToNext();
                }
            }else{
            	mHasBookMark = true;
            }
	    }else{
	    	mHasBookMark = false;
	    }
        mCursor.close();
	}
	
	public void updateFragment() {
		// The manager is fetched lazily because other methods may run before it is assigned.
		if(mFragmentManager == null){
			mFragmentManager = getFragmentManager();
		}
        // Once the manager is destroyed, nothing is refreshed.
        if(!mFragmentManager.isDestroyed())
        {
			// Runs queued commits first so fragments added by them are found by tag below.
			mFragmentManager.executePendingTransactions();
	        mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
	        if (mPageGridFragment != null) {
	        	mPageGridFragment.reloadPages();
	        	mPageGridFragment.refreshView();
	        }
	        mAllPageViewFragment = (AllPageViewFragment) mFragmentManager.findFragmentByTag("AllPageViewFragment");
	        if (mAllPageViewFragment != null){
	        	mAllPageViewFragment.reloadPages();
	        	mAllPageViewFragment.refreshView();
	        }
	        
	        mFavoritesPageFragment = (AllPageViewFragment) mFragmentManager.findFragmentByTag("FavoritesPageFragment");
	        if (mFavoritesPageFragment != null){
	        	mFavoritesPageFragment.reloadPages();
	        	mFavoritesPageFragment.refreshView();
	        }
	        
	        mPersonalPageFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("PersonalPageFragment");
	        if (mPersonalPageFragment != null) {
	        	// The personal fragment is reloaded from the private book id rather than with
	        	// reloadPages.
	        	long privateBookID = mBookcase.getPrivateBookId();
	        	mPersonalPageFragment.loadBook(privateBookID);
	        	mPersonalPageFragment.refreshView();
	        }
	        
	        mTimestampViewFragment = (TimeStampViewFragment) mFragmentManager.findFragmentByTag("TimeStampViewFragment");
	        if(mTimestampViewFragment != null)
	        	mTimestampViewFragment.reloadPages();
	        updateSyncStatusBar();
        }

	}
	
	/**
	 * Reloads only the grid without refreshing its view. It expects mFragmentManager to be set
	 * already.
	 */
	public void updateFragment_edit() {
		mFragmentManager.executePendingTransactions();
        mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
        if (mPageGridFragment != null) {
        	mPageGridFragment.reloadPages();
        }
	}
	
	/**
	 * Same lookups as updateFragment, but it reloads data without calling refreshView and without
	 * the destroyed check.
	 */
	public void updateUI() {
		
		if(mFragmentManager == null){
			mFragmentManager = getFragmentManager();
		}
		
		mFragmentManager.executePendingTransactions();
        mPageGridFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("NoteBookPageGridFragment");
        if (mPageGridFragment != null) {
        	mPageGridFragment.reloadPages();
        }
        mAllPageViewFragment = (AllPageViewFragment) mFragmentManager.findFragmentByTag("AllPageViewFragment");
        if (mAllPageViewFragment != null){
        	mAllPageViewFragment.reloadPages();
        }
        
        mFavoritesPageFragment = (AllPageViewFragment) mFragmentManager.findFragmentByTag("FavoritesPageFragment");
        if (mFavoritesPageFragment != null){
        	mFavoritesPageFragment.reloadPages();
        }
        
        mPersonalPageFragment = (NoteBookPageGridFragment) mFragmentManager.findFragmentByTag("PersonalPageFragment");
        if (mPersonalPageFragment != null) {
        	long privateBookID = mBookcase.getPrivateBookId();
        	mPersonalPageFragment.loadBook(privateBookID);
        }
        
        mTimestampViewFragment = (TimeStampViewFragment) mFragmentManager.findFragmentByTag("TimeStampViewFragment");
        if(mTimestampViewFragment != null){
        	mTimestampViewFragment.reloadPages();
        }
        updateSyncStatusBar();

	}

	public void updateLastSyncTime(String downTime){
    	// Stores the time first, then reads it back, so MetaData holds the value that was
    	// persisted.
    	putLastSyncTime(downTime);		
    	MetaData.LAST_SYNC_TIME = getLastSyncTime();
	}
	
    public void setDrawerEnabled(boolean enabled){
        if (enabled) {
            if (mDrawerLayout != null) {
                mDrawerLayout.setDrawerLockMode(0);
            }
        } else {
            if (mDrawerLayout != null && mDrawerList != null)
                mDrawerLayout.setDrawerLockMode(1, mDrawerList);
        }
    }
    DrawerLayout mDrawerLayout;
	private RelativeLayout mDrawerList;
	
    public void setNavigationDrawerBackground(int resId)
    {
        mDrawerLayout.setBackgroundColor(resId);
    }
    
    public void showLoginDialog(int reason,String LogoActivity) {
    	String tmptext =  SystemProperties.get("ro.build.asus.sku");
    	
    	// Only builds whose "ro.build.asus.sku" property is "CN" get this confirmation dialog
    	// first; others go straight to the web storage login.
    	if(tmptext.equals("CN")){
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(getResources().getString(2131427956));
	        builder.setMessage(getResources().getString(2131427957));
			
	        builder.setPositiveButton(android.R.string.ok, null);
	        builder.setNegativeButton(android.R.string.cancel, null);
	        AlertDialog tmpDialog = builder.create();
	        // getButton returns null until the dialog is shown, so the listeners are set after
	        // show().
	        tmpDialog.show();
	        // A listener set directly on the button replaces the default one that dismisses the
	        // dialog. The listener gets the dialog so it can close it itself.
	        tmpDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new LoginOkClickListener(this, tmpDialog, reason,LogoActivity));
	        tmpDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new LoginCancelClickListener(this, tmpDialog));
    	} else {
			showLoginWebstorageDialog(reason, LogoActivity);    		
    	}
	}

	public void showBookHWRDialog(Activity activity, Long tBookId) {
		Bundle bundle = new Bundle();
		bundle.putLong("BookId", tBookId);
		// Dialog ids and the "BookId" bundle key must match what the dialog creation code expects.
		showDialog(24,bundle);
	}
	
	public void showBookHWRStatusDialog(Activity activity, Long tBookId) {
		Bundle bundle = new Bundle();
		bundle.putLong("BookId", tBookId);
		showDialog(25,bundle);
	}
	
	public void showMenu() {
		showDialog(29);
	}
	
	public void showHideDialog() {
		// The hide dialog needs both the preference flag and the grid's consent. mPageGridFragment
		// is only assigned by the update methods, so one of them must have run.
		if(mPreference.getBoolean(mResources.getString(2131427559), false))  {
			if(mPageGridFragment.canShowHideDialog() != false) {
				mPageGridFragment.showHideDialog();
			}
			
		}
	}

	public void showStateBar(Boolean IsSync){
		// On isATT builds the bar's visibility is left unchanged.
		if(!MetaData.isATT()){
			if(IsSync)
				mStateBar.setVisibility(View.VISIBLE);
			else
				mStateBar.setVisibility(View.INVISIBLE);
		}
	}
}

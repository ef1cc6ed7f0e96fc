/*
 * Gives notebooks new ids for upload or download. Each book and each of its pages gets a new id
 * taken from the current time, files are renamed to match, and the old records are replaced by the
 * renamed ones. doInBackground runs transferBook for every cloud id with autoUpload on, then for
 * every local id with it off. Sync is disabled in onPreExecute and re-enabled in onPostExecute, so
 * it stays off for the whole run. MetaData.TransferringBookIdList holds a book's old and new ids
 * while it is moved, and progress codes 1, 2 and 3 pick the dialog title, while 0 only moves the
 * bar.
 */
package com.teltario.supernote.picker;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.data.TimestampTable;
import com.teltario.supernote.sync.SyncManager;
import com.teltario.supernote.sync.SyncUtils;

import java.io.File;
import java.util.ArrayList;

class BookTransferTask2 extends AsyncTask<Void, Integer, Void> {
	/**
	 * Books listed here are moved with autoUpload on, so they get normalized ids and the current
	 * account as owner.
	 */
	private ArrayList<Long> cloudBookIds;
	/**
	 * Books listed here get raw timestamps as ids and owner 0.
	 */
	private ArrayList<Long> localBookIds;
	
	/**
	 * Written on the worker thread before each publishProgress and read back in onProgressUpdate.
	 */
	private int pagesDone;
	private int totalPages;
	private String bookTitle;
	
	private ProgressDialog mProgressDialog;
	
	PickerActivity activity;
	
	/**
	 * Moves one book to a new id; autoUpload selects normalized timestamps and the current account
	 * as owner, otherwise raw time and owner 0.
	 */
	private void transferBook(long bookId, boolean autoUpload){
		MetaData.TransferringBookIdList.add(bookId);
		
		// If the book being moved is the current one, the selection moves to the book at the next
		// index, or to 0 when there is none or that index leads back to this same book. The UI is
		// then told through a SYNC_UPDATE_UI broadcast.
		if(activity.mBookcase.getCurrentBookId() == bookId){
			NoteBook nextBook;
			long updateCurrentBookId;
			
			nextBook = activity.mBookcase.getBookAt(activity.mBookcase.getNextBookIndex());
			if(nextBook != null){
				updateCurrentBookId = nextBook.getCreatedTime();
				if(updateCurrentBookId == bookId){
					updateCurrentBookId = 0L;
				}
			} else {
				updateCurrentBookId = 0L;
			}
			activity.mBookcase.setCurrentBookId(updateCurrentBookId);
			
			try {
                Intent intent = new Intent(MetaData.SYNC_UPDATE_UI);
                activity.mContext.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		
		String oldBookId = Long.toString(bookId);
		String newBookId;
		long newId;
		NoteBook book;
		int bookPosition;
		PageManager pageManager;
		int pageCount;
		
		long newPageId;
		long pageTime;
		String oldPageId;
		String newTimestampForPage;
        long newTimestampForComp = System.currentTimeMillis();
		
        if (autoUpload) {
            newTimestampForComp = SyncUtils.normalizeTimestamp(newTimestampForComp);
        }
        
        // The new book id is the current time, passed through SyncUtils.normalizeTimestamp for
        // uploads.
        newId = newTimestampForComp;
        newBookId = Long.toString(newId);
		
		book = activity.mBookcase.getNoteBook(bookId);
		// A missing book only undoes the list entry added above, since nothing else has been
		// changed yet.
		if (book == null) {
			// the book does not exist
			// remove from MetaData.TransferringBookIdList
			MetaData.TransferringBookIdList.remove(bookId);
			return;
		}		
		// The position is read before deleteBook, so the renamed book goes back into the same
		// slot.
		bookPosition = activity.mBookcase.getBookPosition(bookId);
		
		// Version 1 books are converted first. Each version 1 page gets its content loaded and a
		// thumbnail built. The book is then marked version 3 and its old "paintbook" folder is
		// removed.
		if(book.getVersion() == 1){
			pagesDone = 0;
			bookTitle = book.getTitle();
			// The dialog maximum is the page count plus one.
			totalPages = book.getPageCount() + 1;
			publishProgress(1);
			
			pageManager = new PageManager(activity.mContext);
			pageCount = book.getPageCount();
			for(int i = 0; i < pageCount; i++){
				NotePage page = book.getNotePage(book.getPageIdAt(i));
				if (page == null){
					continue;
				}
				// Only version 1 pages are loaded and given a new thumbnail, and pagesDone counts
				// only these pages.
				if (page.getVersion() == 1) {
					pageManager.loadPage(page);
					page.setContent(pageManager.getNoteItems(), pageManager.getDoodleItems());
					activity.genThumb(pageManager, true, page, 
												(book.getPageSize() == 2));
					pagesDone++;
	    			publishProgress(0);
				}
			}
			
			book.setVersion(3);
			File paintBookFile = new File(MetaData.DATA_DIR
					+ book.getCreatedTime(), "paintbook");
			if (paintBookFile.exists()) {
				NoteBook.deleteDir(paintBookFile);
			}
		}
		// The counters reset for the move phase, and code 2 or 3 sets the upload or download
		// title.
		pagesDone = 0;
		bookTitle = book.getTitle();
		totalPages = book.getPageCount() + 1;
		if(autoUpload){
			publishProgress(2);
		} else {
			publishProgress(3);
		}
		
        // The book folder is renamed first, because page files are later looked up inside the
        // folder named after the new book id.
        File oldBookFolder = new File(
                MetaData.DATA_DIR,
                oldBookId);
        oldBookFolder.renameTo(new File(
                MetaData.DATA_DIR,
                newBookId)
                );
        
        // The old record is deleted, and the same NoteBook object is re-added under the new id and
        // owner at its old position.
        activity.deleteBook(bookId);
       
        MetaData.TransferringBookIdList.add(newId);
        // give the book its new id
        
        book.setCreatedTime(newId);
        long owner = autoUpload ? MetaData.CurUserAccount : 0L;
        book.setUserId(owner);
        activity.mBookcase.addNoteBook(book, bookPosition);
        
		try {
            Intent intent = new Intent(MetaData.SYNC_UPDATE_UI);
            activity.mContext.sendBroadcast(intent);
            
            // Ids are copied first because the loop below deletes and re-adds pages on the book,
            // which changes what getPageIdAt returns.
            long[] pageIds = new long[book.getPageCount()];
        	pageCount = book.getPageCount();
        	for( int i = 0; i < pageCount; i++ ){
        		pageIds[i] = book.getPageIdAt(i);
        	}
        	long lastPageId = 0L;
        	for( long pageId : pageIds ){
        		oldPageId = Long.toString(pageId);
        		// This loops until the new id is strictly above the previous page's, so page ids
        		// stay unique and rising. E.g. two pages reaching here in millisecond 1000 make
        		// the second wait until the clock gives 1001, or until the normalized value rises
        		// for uploads.
        		do {
        			pageTime = System.currentTimeMillis();
        			
        			if (autoUpload) {
        				newPageId = SyncUtils.normalizeTimestamp(pageTime);
        			} else {
        				newPageId = pageTime;
        			}
        		} while (newPageId <= lastPageId);
        		lastPageId = newPageId;
        		newTimestampForPage = Long.toString(newPageId);
        		
        		NotePage oldPage = book.getNotePage(pageId);
        		
        		// The page file is renamed inside the already renamed book folder.
        		File oldPageFile = new File(MetaData.DATA_DIR
                			+ newBookId, oldPageId);
                oldPageFile.renameTo(new File(MetaData.DATA_DIR
                			+ newBookId, newTimestampForPage));
                
                // The page object was read before deletePage and is re-added with the new id, the
                // raw pageTime as modified time, and the new owner book and user.
                activity.deletePage(book, pageId, autoUpload);
        		
                oldPage.setCreatedTime(newPageId);
                oldPage.setModifiedTime(pageTime);
                oldPage.setOwnerBookId(newId);
                oldPage.setUserId(owner);
                book.addPage(oldPage);
                
                // The page's rows in the timestamp table follow it to its new page id.
                updateOwner(pageId, newPageId);
                
                pagesDone++;
    			publishProgress(0);
        	}
        	
        	// Both ids leave the in-progress list once every page has moved, or when a step fails.
        	MetaData.TransferringBookIdList.remove(bookId);
			MetaData.TransferringBookIdList.remove(newId);
        	activity.mContext.sendBroadcast(intent);
		} catch (Exception e) {
			// Pages moved before the failure keep their new ids.
			e.printStackTrace();
			MetaData.TransferringBookIdList.remove(bookId);
			MetaData.TransferringBookIdList.remove(newId);
			activity.mContext.sendBroadcast(new Intent(MetaData.SYNC_UPDATE_UI));
		}
	}
	
	/**
	 * Rewrites the owner column of every TimestampTable row from the old id to the new one;
	 * transferBook calls it with page ids.
	 */
	private void updateOwner(long oldOwnerId, long newOwnerId) {
        // update timestamp table
        ContentValues updateValues = new ContentValues();
        updateValues.put("owner", newOwnerId);
        PickerActivity.mContentResolver.update(TimestampTable.uri, updateValues,
                "owner = ?", new String[] {
                    Long.toString(oldOwnerId)                 
                });
	}
	
	/**
	 * onProgressUpdate dereferences this dialog, so the activity must set it before the first
	 * progress update arrives.
	 */
	public void setDialog(ProgressDialog progressdialog) {
        mProgressDialog = progressdialog;
    }
	
    @Override
    protected Void doInBackground(Void... params) {
		if(cloudBookIds != null){
			for( long bookId : cloudBookIds ){
				transferBook(bookId, true);
			}
		}
		
		if(localBookIds != null){
			for( long bookId : localBookIds ){
				transferBook(bookId, false);
			}
		}
		
		return null;
    }
    
    @Override
	protected void onPostExecute(Void v){
        super.onPostExecute(v);
        
        // Dialog 25 is removed only when it is still showing, while the running flag and sync are
        // restored in every case.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            activity.removeDialog(25);
        }
        
        PickerActivity.mIsCloudSyncingTaskRunning = false;
        SyncManager.getInstance(activity.mContext).enableSync();
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        SyncManager.getInstance(activity.mContext).disableSync();
        PickerActivity.mIsCloudSyncingTaskRunning = true;
        activity.showDialog(25);
    }
    
    @Override
    protected void onProgressUpdate(Integer... values){
    	super.onProgressUpdate(values);
    	if (values == null){
    		return;
        }
    	String titleMessage;
        // Codes 1, 2 and 3 set the title and maximum from the fields transferBook wrote; every
        // code, including 0, then shows pagesDone.
        if (values[0].intValue() == 1){
            titleMessage = activity.mContext.getString(R.string.COVERVIEW_MSG);
            mProgressDialog.setTitle(titleMessage + bookTitle);
            mProgressDialog.setMax(totalPages);
        }
        if (values[0].intValue() == 2){
            titleMessage = activity.mContext.getString(R.string.UPLOAD_MSG);
            mProgressDialog.setTitle(titleMessage + bookTitle);
            mProgressDialog.setMax(totalPages);
        }
        if (values[0].intValue() == 3){
            titleMessage = activity.mContext.getString(R.string.DOWNLOAD_MSG);
            mProgressDialog.setTitle(titleMessage + bookTitle);
            mProgressDialog.setMax(totalPages);
        }
        mProgressDialog.setProgress(pagesDone);
    }
}

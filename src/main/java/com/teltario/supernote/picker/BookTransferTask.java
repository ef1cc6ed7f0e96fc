/*
 * Moves notebooks between local storage and the signed-in cloud account on a background thread.
 * Each book gets a new time-based id: its data directory and cover are renamed, and it is removed
 * and re-added at the same bookcase position. Every page is then renamed, re-owned and re-keyed in
 * the timestamp, doodle, item and attachment tables. Books at version 1 are first converted page
 * by page. Sync is disabled and dialog 27 shown for the whole run, and ids being moved stay in
 * MetaData.TransferringBookIdList until that book finishes.
 */
package com.teltario.supernote.picker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.teltario.supernote.R;
import com.teltario.supernote.data.AttachmentTable;
import com.teltario.supernote.data.DoodleTable;
import com.teltario.supernote.data.ItemTable;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.data.TimestampTable;
import com.teltario.supernote.sync.SyncManager;
import com.teltario.supernote.sync.SyncUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A dialog must be attached through attachProgressDialog before the first progress update, since
 * onProgressUpdate writes to mProgressDialog directly.
 */
class BookTransferTask extends AsyncTask<Void, Integer, Void> {
    private ArrayList<Long> cloudBookIds;
    private ArrayList<Long> localBookIds;
    /**
     * Used as the dialog's maximum; it starts at 1 and then becomes the current book's page count.
     */
    private int pageCount = 0;
    /**
     * Progress shown in the dialog; it restarts at 1 for each phase of each book.
     */
    private int progress = 0;
    private String bookTitle = "";
    private ProgressDialog mProgressDialog;
    /**
     * Last title code seen in onProgressUpdate (1, 2 or 3) and 0 before any. It lets
     * attachProgressDialog rebuild the title on a new dialog.
     */
    private int progressType = 0;
    final NoteBookPickerActivity activity;
    
	// Ids of the books to move to the cloud and of the books to move back to local storage
	public BookTransferTask(final NoteBookPickerActivity activity2, Activity moveToActivity, ArrayList cloudBookIdSet, ArrayList localBookIdSet)  {
	    this.activity = activity2;
          // Each id list is copied into a new list, and null means no books go in that direction.
          if (cloudBookIdSet != null) {
              cloudBookIds = new ArrayList<Long>();
              cloudBookIds.addAll(cloudBookIdSet);
          } else {
              cloudBookIds = null;
          }
          if (localBookIdSet != null) {
              localBookIds = new ArrayList<Long>();
              localBookIds.addAll(localBookIdSet);
          } else {
              localBookIds = null;
          }
          // Gives the dialog a maximum of 1 until the first book reports its page count.
          pageCount = 1;
	}
	
	/**
	 * Re-points TimestampTable rows whose owner equals the old id to the new id, and sets their
	 * userAccount to the current account when going to the cloud or to 0 otherwise. transferBook
	 * calls this with old and new page ids.
	 */
	private void updatePageOwner(long lastBookId, long bookId, boolean isToCloud) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("owner", bookId);
        long userAccount = 0;
        if (isToCloud) {
            userAccount = MetaData.CurUserAccount;
        } 
        contentValues.put("userAccount", userAccount);
        NoteBookPickerActivity.mContentResolver.update(
                TimestampTable.uri, contentValues,   
              "owner = ?",
              new String[] {Long.toString(lastBookId)});
	}

	/**
	 * Moves one book in the direction given by isToCloud, in a fixed order: reserve the ids,
	 * convert an old-format book, rename the files, swap the book in the bookcase, then move each
	 * page.
	 */
	private void transferBook(long lastBookIdLong, boolean isToCloud) {
	    long bookIdLong;
        
	    // The old id is marked as in transfer first and is unmarked on every exit path below.
	    MetaData.TransferringBookIdList.add(lastBookIdLong);
        
        String lastBookId = Long.toString(lastBookIdLong);
        long averageTime = System.currentTimeMillis();
        // The new book id is the current time in milliseconds, passed through
        // SyncUtils.normalizeTimestamp when going to the cloud.
        if (isToCloud) {
            averageTime = SyncUtils.normalizeTimestamp(averageTime);
        } 
        bookIdLong = averageTime;
        String bookId = Long.toString(bookIdLong);
        
        NoteBook book = activity.mBookcase.getNoteBook(
                lastBookIdLong);
        // A book no longer in the bookcase is skipped after its id is released.
        if (book == null) {
            MetaData.TransferringBookIdList.remove(lastBookIdLong);
            return;
        }

        // The position is read before the book is deleted so it can be re-added at the same place.
        int position = activity.mBookcase
                .getNoteBookPosition(lastBookIdLong);
        
        // Books at version 1 are converted first. Each version 1 page is loaded, its items saved
        // and its thumbnail regenerated; then the book is set to version 3 and its paintbook
        // folder removed.
        if (book.getVersion() == 1) {
            progress = 1;
            bookTitle = book.getTitle();
            pageCount = book.getPageCount();
            
            publishProgress(new Integer[]{1});

            PageManager manager = new PageManager(
                    activity.mContext);

            for (int pos = 0, ps = book.getPageCount(); pos < ps; pos++) {
                long oldPageId = book
                        .getPageIdAt(pos);
                NotePage page = book.getNotePage(oldPageId);
                // Missing pages and pages not at version 1 are skipped and do not advance
                // progress.
                if (page == null || page.getVersion() != 1) {
                    continue;
                }
                manager.loadPage(page);
                page.saveItems(manager.getNoteItems(), manager.getDoodleItems());
                activity.genThumb(manager, true, page,
                        book.getBookType() == 2);
                
                progress ++;
                publishProgress(new Integer[]{0});
            }
            book.setVersion(3);
            File paintbookFile = new File(MetaData.DATA_DIR + book.getBookId(), "paintbook");
            
            if (paintbookFile.exists()) {
                NoteBook.deleteDir(paintbookFile);
            }
        }
        
        // Progress restarts at 1 for the move phase, and code 2 or 3 picks the dialog title for
        // the direction.
        progress = 1;
        bookTitle = book.getTitle();
        pageCount = book.getPageCount();
        
        if (isToCloud) {
            publishProgress(new Integer[]{2});
        } else {
            publishProgress(new Integer[]{3});
        }

        File oldPath = new File(MetaData.DATA_DIR, lastBookId);
        File newPath = new File(MetaData.DATA_DIR, bookId);
        oldPath.renameTo(newPath);
        
        // The cover already sits in the renamed directory, so only its id prefix changes.
        File oldPreview = new File(MetaData.DATA_DIR + bookId, lastBookId + "BookCover.jpg");
        File newPreview = new File(MetaData.DATA_DIR + bookId, bookId + "BookCover.jpg");
        if (oldPreview.exists()) {
            oldPreview.renameTo(newPreview);
        }

        // The old entry is deleted before the book, with its new id and user id, is re-added at
        // the saved position.
        activity.deleteBook(lastBookIdLong);

        // The new id is also marked as in transfer while the pages are moved.
        MetaData.TransferringBookIdList.add(bookIdLong);
        book.setBookId(bookIdLong);
        
        long owner = 0;
        if (isToCloud) {
            owner = MetaData.CurUserAccount;
        } else {
            owner = 0;
        }
        book.setUserId(owner);
        activity.mBookcase.addNoteBook(book, position);
        try {
            Intent intent = new Intent(MetaData.SYNC_UPDATE_UI);
            activity.mContext.sendBroadcast(intent);
            int size = book.getPageCount();
            long pageIdsLong[] = new long[size];

            // Page ids are copied first because the loop deletes and re-adds pages on this same
            // book.
            for (int i = 0; i < size; i++) {
                pageIdsLong[i] =  book.getPageIdAt(i);                    
            }
            long lastId = 0;
            for (long idLong : pageIdsLong) {
                String id = Long.toString(idLong);
                long modifiedTime = System.currentTimeMillis();
                long newId = modifiedTime;
                if (isToCloud) {
                    newId = SyncUtils.normalizeTimestamp(newId);
                }
                // Page ids must strictly increase. If two pages are handled in the same
                // millisecond 1000, the second gets 1001 instead of a duplicate.
                newId = Math.max(newId, lastId + 1);
                lastId = newId;
                String mLastIds = Long.toString(newId);
                NotePage currPage = book.getNotePage(idLong);

                // Page files are in the already renamed book directory and are renamed from the
                // old page id to the new one.
                File oldFile = new File(MetaData.DATA_DIR + bookId, id);
                File newFile = new File(MetaData.DATA_DIR + bookId, mLastIds);
                oldFile.renameTo(newFile);

                // The page is removed under its old id and added back with its new id,
                // modification time, owner book and user.
                activity.deletePage(book, idLong, isToCloud);

                long newPageId = newId;

                currPage.setPageId(newPageId);
                currPage.setModifiedTime(modifiedTime);
                currPage.setOwnerBookId(bookIdLong);
                currPage.setUserId(owner);
                book.addPage(currPage);
                
                // Timestamp rows, then doodle, item and attachment rows keyed by the old page id,
                // are moved to the new page id.
                updatePageOwner(idLong, newPageId, isToCloud);
                
                updateRecordIds(idLong, newPageId);

                progress++;
                publishProgress(new Integer[]{0});
                
                // When this is the widget's book, the widget change maps record old-to-new page
                // ids, and after the loop the book ids.
                if (MetaData.WIDGET_BOOK_ID == lastBookIdLong) {
                    replaceMapEntry(MetaData.Changed_Page_List,
                            idLong, newPageId);
                }
            }

            if (MetaData.WIDGET_BOOK_ID == lastBookIdLong) {
                replaceMapEntry(MetaData.Changed_Book_List,
                        lastBookIdLong, bookIdLong);
            }

            // Both ids are released and the UI is told to refresh.
            MetaData.IS_STATUS_CHANGED = true;
            MetaData.TransferringBookIdList.remove(lastBookIdLong);
            MetaData.TransferringBookIdList.remove(bookIdLong);
            activity.mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MetaData.TransferringBookIdList.remove(lastBookIdLong);
            MetaData.TransferringBookIdList.remove(bookIdLong);
            activity.mContext.sendBroadcast(new Intent(MetaData.SYNC_UPDATE_UI));
        }
    }
	
    // remove from old entries and add a new entry
    private void replaceMapEntry(HashMap<Long, Long> map, long mLastId,
            long pageId) {
        // If a key already maps to mLastId, that key is dropped and mLastId is mapped to pageId:
        // {5→10} with (10, 20) becomes {10→20}, and an empty map just gains 10→20. If several keys
        // map to mLastId, only the last one iterated is removed.
        if (!map.isEmpty() && map.containsValue(mLastId)) { // need to replace
                                                            // the inner pageId
            Long oldEntry = (long) 0;

            for (Map.Entry<Long, Long> entry : map.entrySet()) {
                if (mLastId == entry.getValue()) {
                    oldEntry = entry.getKey();
                }
            }
            map.remove(oldEntry);

            map.put(mLastId, pageId);
        } else {
            map.put(mLastId, pageId);
        }
    }
    
    /**
     * Rewrites _id from the old page id to the new one in the doodle, item and attachment tables,
     * in that order. An exception is only logged and skips the tables after it.
     */
    private void updateRecordIds(long id, long newId) {
        try {
            ContentValues valuesContentValues = new ContentValues();
            valuesContentValues.put("_id", newId);
            NoteBookPickerActivity.mContentResolver.update(DoodleTable.uri,
                    valuesContentValues, "_id = ?",
                    new String[] {Long.toString(id)});
            
            valuesContentValues = new ContentValues();
            valuesContentValues.put("_id", newId);
            NoteBookPickerActivity.mContentResolver.update(ItemTable.uri,
                    valuesContentValues, "_id = ?",
                    new String[] {Long.toString(id)});

            valuesContentValues = new ContentValues();
            valuesContentValues.put("_id", newId);
            NoteBookPickerActivity.mContentResolver.update(AttachmentTable.uri,
                    valuesContentValues, "_id = ?",
                    new String[] {Long.toString(id)});

        } catch (Exception e) {
            Log.i("morgan test", e.toString());
        }
    }
	
	/**
	 * Binds a new dialog and restores its maximum, title and progress from the task's current
	 * state. When progressType is 0, the title is left unset.
	 */
	public void attachProgressDialog(ProgressDialog mD) {
	    
      if (mProgressDialog != null) {
        mProgressDialog = null;
      }
      mProgressDialog = mD;
      mProgressDialog.setMax(pageCount);
      
      if (progressType == 1) {
        String title = activity.mContext.getString(R.string.processing_book);
        mProgressDialog.setTitle(title + bookTitle);
        mProgressDialog.setMax(pageCount);
      } else if (progressType == 2) {
        String title = activity.mContext.getString(R.string.moving_to_cloud_book);
        mProgressDialog.setTitle(title + bookTitle);
        mProgressDialog.setMax(pageCount);
      } else if (progressType == 3) {
        String title = activity.mContext.getString(R.string.removing_from_cloud_book);
        mProgressDialog.setTitle(title + bookTitle);
        mProgressDialog.setMax(pageCount);
      }
      mProgressDialog.setProgress(progress);
	}
	
	/**
	 * All cloud-bound books move first and then all local-bound ones, one at a time on the worker
	 * thread.
	 */
	@Override
	protected Void doInBackground(Void... params) {
        if (cloudBookIds != null) {
	        for (Long copyFromBookIdLong : cloudBookIds) {
	            // copied id of the book
	            transferBook(copyFromBookIdLong, true);
	        }
        }

        // Move from cloud to local
        if (localBookIds != null) {
            for (Long copyFromBookIdLong : localBookIds) {
                // copied id of the book
                transferBook(copyFromBookIdLong, false);
            }
        }
	    
		return null;
	}

	/**
	 * Runs on the UI thread. Code 1, 2 or 3 stores the phase and sets the title and maximum, while
	 * code 0 only updates the bar.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
	  super.onProgressUpdate(values);
	  
	  if (values == null) {
	    return;
	  }
	  
      if(values[0].intValue() == 1) {
        progressType = 1;
        String title = activity.getString(R.string.processing_book);
        mProgressDialog.setTitle(title + bookTitle);
        mProgressDialog.setMax(pageCount);
      } else if (values[0].intValue() == 2 ) {
        progressType = 2;
        String title = activity.getString(R.string.moving_to_cloud_book);
        mProgressDialog.setTitle(title + bookTitle);
        mProgressDialog.setMax(pageCount);
      } else if (values[0].intValue() == 3 ) {
        progressType = 3;
        String title = activity.getString(R.string.removing_from_cloud_book);
        mProgressDialog.setTitle(title + bookTitle);
        mProgressDialog.setMax(pageCount);
      }
   
      mProgressDialog.setProgress(progress);
	}

      /**
       * Dialog 27 is removed only if it is showing; the running flag is cleared and sync is
       * re-enabled in either case.
       */
      @Override
      protected void onPostExecute(Void result) {
    	  super.onPostExecute(result);  

          if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Dismiss dialog
            activity.removeDialog(27);
          }
          NoteBookPickerActivity.mIsCloudSyncingTaskRunning = false;
          SyncManager.getInstance(activity).enableSync();
      }

      /**
       * Sync is turned off and the running flag set before the worker starts, and onPostExecute
       * reverses both.
       */
      @Override
      protected void onPreExecute() {
          super.onPreExecute();
          SyncManager.getInstance(activity.mContext).disableSync();
          NoteBookPickerActivity.mIsCloudSyncingTaskRunning = true;
           // Create dialog
          activity.showDialog(27);
      }
  }

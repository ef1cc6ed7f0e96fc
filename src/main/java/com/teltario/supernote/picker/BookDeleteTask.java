/*
 * Deletes one notebook in the background. It removes the book's folder under MetaData.DATA_DIR and
 * picks a neighbouring book as the current one. It then marks the book row and its page rows as
 * deleted through the content resolver and drops the book from the activity's bookcase.
 * onPreExecute sets the shared running flag and asks the activity for dialog 10, and the activity
 * hands the dialog back through setDialog. Each of the five publishProgress calls in
 * doInBackground advances mCount, and onPostExecute clears the flag.
 */
package com.teltario.supernote.picker;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.PageTable;

import java.io.File;

class BookDeleteTask extends AsyncTask<Void, Void, Void> {
	private int mCount;
    private ProgressDialog mProgressDialog;
    private Long bookId;
    private int maxPages;
    PickerActivity activity;

	BookDeleteTask(PickerActivity activity, Long bookId, int maxPages) {
		this.activity = activity;
		this.bookId = bookId;
		this.maxPages = maxPages;
	}
    
	@Override
	protected Void doInBackground(Void... params) {
		// The book object is fetched before any row is changed, so it can still be removed from
		// the bookcase at the end.
		NoteBook book = activity.mBookcase.getNoteBook(bookId);
        NoteBook.deleteDir(new File(MetaData.DATA_DIR,
                Long.toString(bookId)));
        
        publishProgress();
        
        // Update the current book
        String whereClause = null;
        // With locking on, only unlocked books are scanned, so a locked book is not found here and
        // the current book id is left unchanged.
        if (NoteBookPickerActivity.getIsLock()) {
            // only unlocked books
            whereClause = "is_locked = 0";
        }
        
        Cursor cursor = PickerActivity.mContentResolver.query(BookTable.uri, null, whereClause,
                null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                int position = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    position = cursor.getPosition();
                    // Column index 2 is matched against the book id, and the same column of the
                    // neighbouring row becomes the new current id.
                    if (cursor.getLong(2) == bookId) {
                        long createdDate;

                        // The previous row is preferred, else the next one; e.g. with rows A, B,
                        // C, deleting B selects A, deleting A selects B, and deleting the only row
                        // sets 0.
                        if (position > 0) {
                            if (cursor.moveToPrevious())
                                createdDate = cursor.getLong(2);
                            else {
                                activity.mBookcase.setCurrentBookId(0L);
                                break;
                            }
                        } else {
                            if (cursor.moveToNext())
                                createdDate = cursor.getLong(2);
                            else {
                                activity.mBookcase.setCurrentBookId(0L);
                                break;
                            }
                        }
                        activity.mBookcase.setCurrentBookId(createdDate);
                        break;
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        
        publishProgress();
    
        String idString = Long.toString(bookId);
        // The book is soft-deleted: its row stays, matched on created_date, with is_deleted set
        // and a fresh modified_date.
        ContentValues updateValues = new ContentValues();
        updateValues.put("is_deleted", 1);
        updateValues.put("modified_date",
                System.currentTimeMillis() );
        PickerActivity.mContentResolver.update(BookTable.uri,
                updateValues, "created_date = ?",
                new String[] { idString });
        
        publishProgress();
        
        // Pages are matched by their owner column and only flagged; no modified_date is written
        // for them.
        updateValues = new ContentValues();
        updateValues.put("is_deleted", 1);
        PickerActivity.mContentResolver.update(PageTable.uri, updateValues,
                "owner = ?", new String[] { idString });
        
        publishProgress();
        activity.mBookcase.removeNoteBook(book);
        
        publishProgress();
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		super.onPostExecute(v);
		// The running flag is cleared even if the dialog was never attached. The fragment is
		// refreshed only while the dialog is still showing.
		PickerActivity.mIsDeleteBookTaskRunning = false;
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			activity.updateFragment();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PickerActivity.mIsDeleteBookTaskRunning = true;
        Bundle args = new Bundle();
        args.putInt("max", maxPages);
		activity.showDialog(10, args);
	}

	@Override
    protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
        // The count advances even while no dialog is attached, so the first update after setDialog
        // shows the full count.
        mCount++;
        if (mProgressDialog != null && mProgressDialog.isShowing()){
        	mProgressDialog.setProgress(mCount);
        }
	}

	/**
	 * The activity passes in the dialog it created; without it no progress is shown and
	 * onPostExecute skips the fragment refresh.
	 */
	public void setDialog(ProgressDialog dialog) {
		mProgressDialog = dialog;
	}
}

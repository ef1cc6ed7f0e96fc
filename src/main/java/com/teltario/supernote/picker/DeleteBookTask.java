/*
 * Deletes one notebook, or each notebook in a list, on a background thread while the activity
 * shows progress dialog 10 with five steps per book. For each book, deleteBook removes its data
 * directory, moves the bookcase's current book to a neighbouring row, soft-deletes the book row,
 * deletes the per-page rows, soft-deletes its pages, drops it from the bookcase and records the
 * update. The static mIsDeleteBookTaskRunning flag is set in onPreExecute and cleared in
 * onPostExecute. Progress is shown only after setDialog has handed in the dialog.
 */
package com.teltario.supernote.picker;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.teltario.supernote.data.AttachmentTable;
import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.data.DoodleTable;
import com.teltario.supernote.data.ItemTable;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.MetaData.SuperNoteUpdateFrom;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.PageTable;
import com.teltario.supernote.data.TimestampTable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DeleteBookTask extends AsyncTask<Void, Void, Void> {
    final NoteBookPickerActivity mActivity;
    private ProgressDialog mProgressDialog;
    /**
     * Total progress steps. deleteBook calls publishProgress exactly five times, so this is 5 for
     * a single book.
     */
    private int mMax;
    /**
     * Steps published so far. onProgressUpdate increments it and it is passed to the dialog as the
     * current progress.
     */
    private int mCount;
    private Long mBookId;
    /**
     * Stays null in single-book mode; doInBackground uses that to choose between mBookId and this
     * list.
     */
    private List<Long> mList = null;
    
    /**
     * Constructor of DeleteBookTask
     * 
     * @param bookId
     *            The book id that wants to delete
     */
    public DeleteBookTask(NoteBookPickerActivity activity, Long bookId) {
        super();
        mActivity = activity;
        mBookId = bookId;
        mMax = 5;
        mCount = 0;
    }
    
    /**
     * Copies the ids into a new list, and a null list gives an empty one with mMax 0. Example:
     * three ids give mMax 15, which matches 3 books times 5 publishProgress calls.
     */
    public DeleteBookTask(NoteBookPickerActivity activity, List list) {
        super();
        mActivity = activity;
        mList = new ArrayList<Long>();
        if(list != null) {
            for (Long lid : (List<Long>) list) {
                mList.add(lid);
            }
        }
        mMax = 5 * mList.size();
        mCount = 0;
    }
    
    private void deleteBook(Long id) {
        // Fetched before removeBook runs, so the page order is still readable below. If it is
        // null, the per-page deletes are skipped but the book and its pages are still
        // soft-deleted.
        NoteBook nb = mActivity.mBookcase.getNoteBook(id.longValue());
        // delete data directory
        File nbDir = new File(MetaData.DATA_DIR, Long
                .toString(id.longValue()));
        
        NoteBook.deleteDir(nbDir);
        publishProgress();
        // update bookcase
        String where = null;
        // When locked books are hidden, only unlocked rows are queried, so the neighbour picked
        // below is never a locked book.
        if ( NoteBookPickerActivity.mislocked ) {
        	where = "is_locked = 0";
        }        
        Cursor cursor = NoteBookPickerActivity.mContentResolver.query(
                BookTable.uri, null, where, null, null);
        boolean chooseAnotherBook = false;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            int bookPosition = cursor.getPosition();
            // Finds the deleted book by the row's third column, then picks the previous row, or
            // the next row when it is first. Example: with rows A, B, C, deleting A picks B and
            // deleting C also picks B. With no neighbour the current book becomes 0, and if the id
            // is not found the current book is unchanged.
            if (cursor.getLong(2) == id.longValue()) {
                
                if (bookPosition > 0)
                    chooseAnotherBook = cursor.moveToPrevious();
                else
                    chooseAnotherBook = cursor.moveToNext();
                
                if (!chooseAnotherBook) {                 
                    mActivity.mBookcase.setCurrentBook(0l);
                } else {
                    long bookId = cursor.getLong(2);                 
                    mActivity.mBookcase.setCurrentBook(bookId);
                }
                
                break;
            }
        }
        cursor.close();
        publishProgress();
        // update database
        where = "created_date = ?";
        String[] whereArgs = new String[] { Long.toString(id.longValue()) };
        
        ContentValues values = new ContentValues();
        values.put("is_deleted", 1);
        values.put("modified_date", System.currentTimeMillis());       
        NoteBookPickerActivity.mContentResolver.update(
                BookTable.uri, values, where, whereArgs);           

        publishProgress();
        
        if (nb != null) {
            int size = nb.getTotalPageNumber();
            where = "_id = ?";
            // In page order, timestamp rows are matched on owner and item, doodle and attachment
            // rows on _id, each equal to the page id.
            for (int i = 0; i < size; i++) {
                Long pageId = nb.getPageOrder(i);
                NoteBookPickerActivity.mContentResolver.delete(
                        TimestampTable.uri, "owner = ?",
                        new String[] { pageId.toString() });
                NoteBookPickerActivity.mContentResolver.delete(
                        ItemTable.uri, where,
                        new String[] { pageId.toString() });
                NoteBookPickerActivity.mContentResolver.delete(
                        DoodleTable.uri, "_id = ?",
                        new String[] { pageId.toString() });
                NoteBookPickerActivity.mContentResolver.delete(
                        AttachmentTable.uri, "_id = ?",
                        new String[] { pageId.toString() });
            }
        }
        // update note
        where = "owner = ?";
        whereArgs = new String[] { Long.toString(id.longValue()) };
        
        values = new ContentValues();
        values.put("is_deleted", 1);
        
        // Soft-deletes every page whose owner is this book id, whether or not nb was found.
        NoteBookPickerActivity.mContentResolver.update(
                PageTable.uri, values, where, whereArgs);

        publishProgress();                
        
        mActivity.mBookcase.removeBook(nb);

        publishProgress();    
        MetaData.updateSuperNoteUpdateInfoSet(
              SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_DELETE_BOOK, id);
    }

    @Override
    protected Void doInBackground(Void... params) {

        // mList is null only when the single-id constructor was used. In list mode, books are
        // deleted in list order and the list is cleared afterwards.
        if(mList==null) {
            deleteBook(mBookId);
        } else {
            for (Long lid : (List<Long>) mList) {
                deleteBook(lid);
            }
            mList = null;
        }            
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        NoteBookPickerActivity.mIsDeleteBookTaskRunning = false;        
        // The flag is cleared in every case, but the dialog is removed and the fragment refreshed
        // only while the dialog is still showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // 10 is the delete progress dialog id
            mActivity.removeDialog(10);
            mActivity.updateFragment();
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        NoteBookPickerActivity.mIsDeleteBookTaskRunning = true;
        
        Bundle bundle = new Bundle();
        // The step total is passed in the bundle so the dialog can be created with the right
        // maximum.
        bundle.putInt("max", mMax);
        mActivity.showDialog(10, bundle);
        
        
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);     
        // The count advances even when no dialog is set, so a dialog handed in later still shows
        // the true step.
        mCount++;
        if(mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.setProgress(mCount);
    }


    /**
     * Gives this task the dialog that onProgressUpdate drives. Until it is called, progress is
     * counted but not displayed.
     */
    public void setDialog(ProgressDialog dialog) {
        mProgressDialog = dialog;
    }
}

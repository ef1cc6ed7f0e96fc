/*
 * Runs a subclass's processPage for each queued book-and-page pair on a background thread. It
 * counts progress in a horizontal dialog sized to the number of pages. When done, it dismisses the
 * dialog and refreshes the notebook screen. mRunning is true from onPreExecute until
 * onPostExecute.
 */
package com.teltario.supernote.picker;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.teltario.supernote.data.NoteBook;

import java.util.ArrayList;
import java.util.SortedSet;

/**
 * Runs one step per page, behind a progress dialog, then refreshes the notebook screen. The pages
 * are all pages of one book or a set of selected pages.
 */
abstract class PageTaskBase extends AsyncTask<Void, Integer, Void> {
    final NoteBookPickerActivity mActivity;
    /**
     * One entry per page: book id, page id.
     */
    final ArrayList<long[]> mPages = new ArrayList<long[]>();
    // where copy and move put the pages
    NoteBook mDestBook;
    private ProgressDialog mDialog;
    private boolean mRunning = false;
    private final int mMessageRes;

    /**
     * Queues every page of the book in the book's page order.
     */
    PageTaskBase(NoteBookPickerActivity activity, NoteBook book, int messageRes) {
        mActivity = activity;
        mMessageRes = messageRes;
        for (Long pageId : book.getPageIds()) {
            mPages.add(new long[] { book.getBookId(), pageId });
        }
    }

    /**
     * Queues the pages in the sorted set's order, keeping only book and page ids.
     */
    PageTaskBase(NoteBookPickerActivity activity, SortedSet<SimplePageInfo> pages, int messageRes) {
        mActivity = activity;
        mMessageRes = messageRes;
        for (SimplePageInfo info : pages) {
            mPages.add(new long[] { info.bookId, info.pageId });
        }
    }

    /**
     * Called on the background thread, once per queued pair in order.
     */
    abstract void processPage(long bookId, long pageId);

    void setDestBook(NoteBook book) {
        mDestBook = book;
    }

    boolean isTaskRunning() {
        return mRunning;
    }

    /**
     * Whichever dialog is set last gets the progress updates and is dismissed at the end.
     */
    void setDialog(ProgressDialog dialog) {
        mDialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        mRunning = true;
        ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(mActivity.getString(mMessageRes));
        // The maximum equals the page count, so with 5 pages the progress goes 1 to 5 and ends
        // full.
        dialog.setMax(mPages.size());
        dialog.setCancelable(false);
        dialog.show();
        setDialog(dialog);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // No cancel check: once started, every queued page is processed.
        for (int i = 0; i < mPages.size(); i++) {
            processPage(mPages.get(i)[0], mPages.get(i)[1]);
            publishProgress(i + 1);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Skipped when no dialog is set.
        if (mDialog != null) {
            mDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        mRunning = false;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Runs only after every page is processed, so the refreshed screen shows all changes.
        mActivity.updateFragment();
    }
}

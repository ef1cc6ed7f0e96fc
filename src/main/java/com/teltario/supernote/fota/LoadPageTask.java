/*
 * Loads a note page off the UI thread behind a spinner dialog, then either opens the editor for
 * that page or shows an open-failure alert. onPreExecute shows the dialog, doInBackground passes
 * the page to PageManager.loadPage, and onPostExecute, back on the UI thread, acts on the returned
 * boolean and then dismisses the dialog. The three constructors differ only in whether a timestamp
 * position or set-result mode is recorded.
 */
package com.teltario.supernote.fota;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.R;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.picker.PageGridViewAdapter;

public class LoadPageTask extends AsyncTask<Void, Void, Boolean> {
    private Context mContext = null;
    private NotePage mNotePage = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * -1 means no position was given. Only the int constructor sets another value, and only then
     * is timestamp_pos added to the intent.
     */
    private int position = -1;
    /**
     * When true, the editor intent is handed back to the calling activity as its result instead of
     * being started.
     */
    private boolean mIsSetResult = false;

    public LoadPageTask(Context context, NotePage page) {
        super();
        mContext = context;
        mNotePage = page;

    }

    public LoadPageTask(Context context, NotePage page, int pos) {
        super();
        mContext = context;
        mNotePage = page;
        position = pos;
    }

    public LoadPageTask(Context context, NotePage page, boolean setResult) {
        super();
        mContext = context;
        mNotePage = page;
        mIsSetResult = setResult;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(mContext.getString(R.string.loading_page));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        PageManager loader = PageManager.getInstance(mContext);
        return loader.loadPage(mNotePage);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (!result) {
            fileFormatError();

            // The failure path also resets the page grid's processing state; the success path
            // leaves it untouched.
            PageGridViewAdapter.resetPageGridProcessing();
        } else {
            try {
                Intent it = new Intent();
                it.setClass(mContext, EditorActivity.class);
                it.putExtra("BookId", mNotePage.getOwnerBookId());
                // The page's creation time serves as its PageId.
                it.putExtra("PageId", mNotePage.getCreatedTime());
                if (position != -1) {
                    it.putExtra("timestamp_pos", position);
                }
                // from async loading page
                it.putExtra("is_async", true);
                if (mIsSetResult) {
                    try {
                        // The cast fails if the context is not an Activity, and any exception here
                        // falls back to starting the editor directly.
                        Activity a = (Activity) mContext;
                        a.setResult(Activity.RESULT_OK, it);
                        a.finish();
                    } catch (Exception e) {
                        mContext.startActivity(it);
                    }
                } else {
                    mContext.startActivity(it);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Runs after either branch, so the spinner shown in onPreExecute closes whether the load
        // succeeded or failed.
        mProgressDialog.dismiss();
    }

    private void fileFormatError() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(R.string.pg_open_fail);
        dialog.setPositiveButton(android.R.string.ok, null);

        AlertDialog aDialog = dialog.create();
        aDialog.show();
    }

}

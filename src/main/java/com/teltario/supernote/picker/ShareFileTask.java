/*
 * Shares selected pages either as one PDF or as rendered page images, reusing PdfBuildTask's
 * building code in the background. onPreExecute reads the share folder and shows the progress
 * dialog, and runExport builds the output. onPostExecute then starts a share intent for the result
 * or shows an error dialog. On cancellation, the temporary files are deleted instead.
 */
package com.teltario.supernote.picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedSet;

class ShareFileTask extends PdfBuildTask {
    private ProgressDialog mProgressDialog;
    private Intent shareIntent;
    private boolean isPdf = false;
    /**
     * Set on the UI thread in onPreExecute, which runs before doInBackground, so runExport sees
     * the final value.
     */
    private String shareDir = "";

    final PickerActivity pickerActivity;

    public ShareFileTask(PickerActivity parent, Activity act, SortedSet<SimplePageInfo> pages, String fileName, boolean isPdf) {
        super(parent, act, pages, fileName);
        this.pickerActivity = parent;
        this.isPdf = isPdf;
    }

    @Override
    protected Boolean runExport(String... params) {

        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        boolean result = true;
        
        if(isPdf){
            // The PDF path returns convertToPdf's result. The image path always returns true, and
            // its outcome is judged by pageFiles in onPostExecute.
            result = convertToPdf(false, this.shareDir);
        }else{
            if (selectedPages != null) {
                NoteBook book = loadBook();
                if (book != null) {
                    renderPages(book, false);
                }
            }
        }

        return result;
    }

    /**
     * Called when task is canceled.
     * 
     * @param result
     */
    @Override
    protected void finishExport(Boolean result) {
        PickerActivity.mIsShareTaskRunning = false;
        // Deletes every temporary file and, if the dialog is still showing, removes it. No share
        // is started.
        for(String name : tempFiles){
            File f = new File(name);
            if(f.exists()){
                f.delete();
            }
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            PickerActivity.sCurrentActivity.removeDialog(27);
            PickerActivity.sCurrentActivity.updateFragment();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return runExport(params);
    }

    @Override
    protected void onCancelled(Boolean result) {
        finishExport(result);
    }

    /**
     * Called in UI thread after task is done.
     * 
     * @param result
     */
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        PickerActivity.mIsShareTaskRunning = false;
        // The progress dialog is removed on every completion, whatever the result.
        PickerActivity.sCurrentActivity.removeDialog(27);
        
        if(isPdf){
            // Notify the media scanner
            File file = new File(mFileName);
            // A PDF is shared only if its file exists. A missing file shows the error dialog and
            // leaves shareIntent null.
            if(!file.exists()){
                PickerActivity.sCurrentActivity.showDialog(28);
            }else{
                Uri fileuri = Uri.parse("file://" + file);
                PickerActivity.sCurrentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileuri));
                
                ArrayList<String> fileList = new ArrayList<String>();
                fileList.add(mFileName);
                shareIntent = this.pickerActivity.createShareIntent(fileList,"pdf");
            }
            
        }else{
            if(pageFiles == null){
                PickerActivity.sCurrentActivity.showDialog(28);
            }else{
                shareIntent = this.pickerActivity.createShareIntent(pageFiles, "image");
            }
        }
        
        // shareIntent stays null after either failure branch, so no share activity is started
        // then.
        if(shareIntent != null){
            PickerActivity.sCurrentActivity.startActivity(shareIntent);
        }
        
        PickerActivity.sCurrentActivity.updateFragment();
    }

    protected void onPreExecute() {
        super.onPreExecute();
        PickerActivity.mIsShareTaskRunning = true;
        
        // The user's export path preference is used when set, with SHARE_DIR as the fallback.
        this.shareDir = this.pickerActivity.mPreference.getString(this.pickerActivity.mResources.getString(R.string.pref_export_path), MetaData.SHARE_DIR);
        
        Bundle b = new Bundle();
        b.putInt("max", totalPages);
        this.pickerActivity.showDialog(27, b);

    }

    @SuppressLint("DefaultLocale")
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values != null) {
            // Progress comes from mCount rather than the published values, and each update also
            // logs a timestamp.
            mProgressDialog.setProgress(mCount);
            Log.d("Count", "time=" + System.currentTimeMillis());
        }
    }

    /**
     * Attaches a recreated dialog and restores its progress to mCount.
     */
    public void setDialog(ProgressDialog d) {
        if (mProgressDialog != null) {
            mProgressDialog = null;
        }

        mProgressDialog = d;

        mProgressDialog.setProgress(mCount);
    }

}

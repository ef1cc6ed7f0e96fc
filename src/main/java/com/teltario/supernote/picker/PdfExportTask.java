/*
 * Exports selected pages to PDF and drives the picker's progress dialog. runExport reads the
 * export folder from preferences and calls the inherited convertToPdf on the worker thread.
 * onPreExecute sets the shared export flag and requests dialog 21, and onPostExecute, or
 * finishExport on cancel, clears the flag and closes it. A finished file is handed to the media
 * scanner and reported through dialog 22, while a missing output file brings up dialog 23.
 */
package com.teltario.supernote.picker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;

import java.io.File;
import java.util.SortedSet;

class PdfExportTask extends PdfBuildTask {
    private ProgressDialog mProgressDialog;
    private String exportDir = "";
    /**
     * A separate copy of the title that hides the base field; it feeds the dialog title, and
     * setFileName replaces it.
     */
    private String bookTitle = "";
    /**
     * Becomes 1 once rendering starts, so setDialog can restore the title on a dialog attached
     * later.
     */
    private int stage = 0;
    final PickerActivity activity;
    
    public PdfExportTask(PickerActivity activity, Activity ctx, SortedSet<SimplePageInfo> selectedPages, String bookTitle) {
    	super(activity, ctx, selectedPages, bookTitle);
    	this.activity = activity;
    	this.bookTitle = super.bookTitle;
    }
    
    @Override
    protected Boolean runExport(String... patterns){
    	// The worker thread is given a Looper before the export when it has none.
    	if(Looper.myLooper() == null)
    	{
    		Looper.prepare();
    	}
    	// Read under the KEY_EXPORT_TO_PDF_DIR preference, falling back to
    	// MetaData.EXPORT_PDF_DIR.
    	exportDir = activity.mPreference.getString(activity.mResources.getString(R.string.KEY_EXPORT_TO_PDF_DIR), MetaData.EXPORT_PDF_DIR);
    	return super.convertToPdf(true, exportDir);
    }
    
    @Override
    protected void finishExport(Boolean result){
        // Runs from onCancelled: it clears the flag, deletes any images convertToPdf left behind,
        // and closes dialog 21 and refreshes the fragment if it is showing.
        PickerActivity.mIsExport2PdfTaskRunning = false;
        
        // delete any temporary page images left over
        for (String file : tempFiles) {
        	File f = new File(file);
        	if (f.exists())
        		f.delete();
        }      
        
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            PickerActivity.sInstance.removeDialog(21);
            PickerActivity.sInstance.updateFragment();
        }
    }
    
    @Override
    protected Boolean doInBackground(String... patterns) {
        return runExport(patterns);
    }
    
    @Override
    protected void onCancelled(Boolean result) {
    	finishExport(result);
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        PickerActivity.mIsExport2PdfTaskRunning = false;

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            PickerActivity.sInstance.removeDialog(21);
        	int ResId = 0;
        	// When more than one PDF was written, the plural message is chosen.
        	if(convertedCount > 1){
        		ResId = R.string.TOAST_PDF_SEVERAL_FILE_EXPORTED;
        	}
        	else{
        		ResId = R.string.TOAST_PDF_FILE_EXPORTED;
        	}
            if (failed) {
                String msg = PickerActivity.sInstance.getResources().getString(ResId) + "\n" + exportDir;
                Bundle data = new Bundle();
                data.putString("msg", msg);
                PickerActivity.sInstance.showDialog(22, data);
            } 
            else{
                // mFileName holds the path of the last PDF written; if that file is absent, dialog
                // 23 is shown instead of the success message.
                File file = new File(super.mFileName);
                
                if (!file.exists()) {
                    // show error
                    PickerActivity.sInstance.showDialog(23);
                } else {
                    // The media scanner is asked to index the last file, and the message shows its
                    // folder, the text before the final '/'.
                    Uri uri = Uri.parse("file://" + file);
                    PickerActivity.sInstance.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri));

                    String msg = PickerActivity.sInstance.getResources().getString(ResId) + "\n" + mFileName.substring(0, mFileName.lastIndexOf('/'));
                    Bundle data = new Bundle();
                    data.putString("msg", msg);
                    PickerActivity.sInstance.showDialog(22, data);
                }
            }
        } 
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
       
        PickerActivity.mIsExport2PdfTaskRunning = true;
        Bundle args2 = new Bundle();
        args2.putInt("max", totalPages);
        activity.showDialog(21, args2);
    }
    
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values == null)
            return;

        // Code 1 marks the rendering stage and sets the maximum and title; every update then shows
        // mCount.
        if (values[0].intValue() == 1) {
            stage = 1;
            mProgressDialog.setMax(totalPages);
            String message = PickerActivity.sInstance.getString(R.string.EXPORT_PAGE_THUMB)
                    + " " + bookTitle;
            mProgressDialog.setTitle(message);
        }

        mProgressDialog.setProgress(mCount);
    }
    
    /**
     * Lets a newly created dialog take over: in the rendering stage it gets the maximum and title
     * again, and in every case the current count.
     */
    public void setDialog(ProgressDialog pD) {
        if (mProgressDialog != null)
            mProgressDialog = null;
        mProgressDialog = pD;
        if (stage == 1) {
            mProgressDialog.setMax(totalPages);
            String message = PickerActivity.sInstance.getResources().getString(
                    R.string.EXPORT_PAGE_THUMB)
                    + " " + bookTitle;
            mProgressDialog.setTitle(message);
        }
        mProgressDialog.setProgress(mCount);
    }
    
    /**
     * Sets the output name and title, appending ".pdf" unless it is already there in any case,
     * e.g. "Notes" becomes "Notes.pdf" and "A.PDF" is kept; convertToPdf relies on this because it
     * strips the last four characters.
     */
    public void setFileName(String filename)
    {
    	mFileName = filename;
    	bookTitle = this.mFileName;
    	if (!this.mFileName.toLowerCase().endsWith(".pdf")) {
    		this.mFileName += ".pdf";
        }
    }
}

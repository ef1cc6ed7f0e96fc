/*
 * Loads a PDF for import on a background thread, filling two lists held by the picker activity:
 * one unchecked selection flag per page and one square thumbnail per page. onPreExecute shows a
 * spinner dialog whose only way out is a Cancel button wired to CancelPdfLoadListener; it also
 * locks rotation and raises the static mIsReadPdfTaskRunning flag. loadPdfPages first probes the
 * file with iText to catch encrypted or invalid PDFs. It then uses PdfRenderer to build every
 * flag, posts PrepareImportRunnable to the activity's handler, and renders pages one by one,
 * sending message 0 after each. Failures call cancel, so AsyncTask routes them to handleCancelled,
 * which shows an error dialog; a normal finish goes to handlePostExecute.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import com.teltario.supernote.R;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.exceptions.InvalidPdfException;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class PdfLoadTask extends AsyncTask<Void, Void, List<String>>
{
    private List<String> resultList;
    String mPath;
    private ProgressDialog mProgressDialog;
    /**
     * Marks a load failure, as opposed to a user cancel, so handleCancelled knows to show the
     * error alert.
     */
    private boolean error;
    /**
     * Zero means use the generic PDF_READ_ERROR message; isPdfReadable sets a specific id for
     * encrypted or invalid files.
     */
    private int errorResId;


    public PdfLoadTask(NoteBookPickerActivity activity, String path)
    {
        this.activity = activity;
        mPath = path;
        error = false;
        errorResId = 0;
    }


    @Override
    protected List<String> doInBackground(Void... params) {
        return loadPdfPages(params);
    }


    @Override
    protected void onCancelled(List<String> result) {
        handleCancelled(result);
    }


    @Override
    protected void onPostExecute(List<String> result) {
        handlePostExecute(result);
    }


    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        NoteBookPickerActivity.mIsReadPdfTaskRunning = true;
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // With back-key cancelling and outside touches disabled, the negative button is the only
        // user path to stop the load.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(activity.getString(R.string.RETRIEVING_DATA));
        CancelPdfLoadListener listener = new CancelPdfLoadListener(this);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(android.R.string.cancel), listener);
        mProgressDialog.create();
        mProgressDialog.show();
        // Undone by unlockRotation in handleCancelled.
        PickerUtility.lockRotation(activity);
    }


    /**
     * Returns false only for BadPasswordException or InvalidPdfException, recording the matching
     * message id. Any other exception or error is ignored and the file counts as readable, leaving
     * PdfRenderer to fail later.
     */
    private boolean isPdfReadable(String path)
    {
        boolean readable = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            new PdfReader(fis);
        } catch (BadPasswordException ex) {
            errorResId = R.string.PDF_READ_ERROR_ENCRYPT;
            readable = false;
        } catch (InvalidPdfException ex) {
            errorResId = R.string.PDF_READ_ERROR_INVALID;
            readable = false;
        } catch (Exception e) {

        } catch (Throwable t) {

        } finally {
            if (fis != null) {
                try { fis.close(); } catch (IOException e) { }
            }
        }
        return readable;
    }


    protected List<String> loadPdfPages(Void... params)
    {
        this.resultList = new ArrayList<String>();
        // error is set before cancel(true) so that handleCancelled shows the recorded message.
        if ( !isPdfReadable(mPath) ) { 
            error = true;
            this.cancel(true);
            return resultList;
        }
        File pdf = new File(mPath);
        // Replacing the activity's list drops any thumbnails from an earlier load.
        activity.microBmpList = new ArrayList<Bitmap>();
        ParcelFileDescriptor fd = null;
        PdfRenderer mPdfRender = null;
        PdfRenderer.Page mPdfPage = null;
        try {
            fd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
            mPdfRender = new PdfRenderer(fd);
            int pageCount = mPdfRender.getPageCount();
            int i = 0;
            activity.pdfCheckList = new ArrayList<Boolean>();
            // This first pass adds only flags, so the adapter's getCount, which uses
            // pdfCheckList.size(), reports the full page count before any thumbnail exists.
            for ( i = 0; i < pageCount; i++ ) {
                // Checks the static flag as well as isCancelled, so CancelPdfLoadListener's reset
                // also stops the loop.
                if ( this.isCancelled() || !NoteBookPickerActivity.mIsReadPdfTaskRunning ) {
                    mPdfRender.close();
                    return resultList;
                }
                activity.pdfCheckList.add(false);
            }
            // Posted only after the flag list is complete, so the import screen can be prepared
            // with every page present.
            activity.mHandler.post(new PrepareImportRunnable(this));
            int height = activity.getMicroPdfHeight();
            for ( i = 0; i < pageCount; i++ ) {
                if ( this.isCancelled() || !NoteBookPickerActivity.mIsReadPdfTaskRunning ) {
                    mPdfRender.close();
                    return resultList;
                }
                mPdfPage = mPdfRender.openPage(i);
                // A square bitmap of height by height; with a null destination and transform,
                // PdfRenderer scales the page to fill the whole bitmap.
                Bitmap bmp = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
                mPdfPage.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                activity.microBmpList.add(bmp);
                // Message 0 is the code PdfRefreshHandler answers by refreshing the selection
                // adapter, so each new thumbnail appears as soon as it is added.
                activity.mHandler.sendEmptyMessage(0);
                // PdfRenderer allows only one open page at a time, so each page must be closed
                // before the next openPage call.
                mPdfPage.close();
            }
            mPdfRender.close();
        } catch (FileNotFoundException fnfe) {
            closePdfQuietly(mPdfPage, mPdfRender, fd);
            error = true;
            this.cancel(true);
            return resultList;
        } catch (IOException ioEx) {
            closePdfQuietly(mPdfPage, mPdfRender, fd);
            error = true;
            this.cancel(true);
            return resultList;
        } catch (Exception e) {
            closePdfQuietly(mPdfPage, mPdfRender, fd);
            error = true;
            this.cancel(true);
            return resultList;
        }
        return resultList;
    }


    /**
     * Closes page, then renderer, then descriptor, each in its own try block so that one failure
     * does not skip the rest.
     */
    private static void closePdfQuietly(PdfRenderer.Page page, PdfRenderer renderer, ParcelFileDescriptor fd)
    {
        try { if (page != null) page.close(); } catch (Exception e) { }
        try { if (renderer != null) renderer.close(); } catch (Exception e) { }
        try { if (fd != null) fd.close(); } catch (Exception e) { }
    }


    protected void handleCancelled(List<String> result)
    {
        super.onCancelled(result);
        PickerUtility.unlockRotation(activity);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        // Clears whatever list the task is holding on cancel, whether the user cancelled or an
        // error occurred.
        if ( resultList != null ) {
            resultList.clear();
        }
        NoteBookPickerActivity.mIsReadPdfTaskRunning = false;
        if ( error ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(errorResId != 0 ? errorResId : R.string.PDF_READ_ERROR);
            builder.setTitle(R.string.RetrieveBooks_ErrorTitle);
            builder.setPositiveButton(android.R.string.ok, null);
            AlertDialog dialog = builder.create();
            dialog.show();
            // Reset so that a later cancel of the same task does not show the alert again.
            error = false;
        }
    }


    /**
     * Lets other code close the spinner without going through the cancel or completion paths.
     */
    public void dismissProgress()
    {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }


    protected void handlePostExecute(List<String> result)
    {
        super.onPostExecute(result);
        // Clears the shared flag on normal completion, just as handleCancelled does when the task
        // is cancelled.
        NoteBookPickerActivity.mIsReadPdfTaskRunning = false;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }


    final NoteBookPickerActivity activity;
}

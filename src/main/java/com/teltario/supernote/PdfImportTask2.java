/*
 * Builds small thumbnails for every page of a PDF on a background thread while a modal progress
 * dialog is shown. onPreExecute raises the static EditorActivity.mIsReadPdfTaskRunning flag and
 * shows the dialog. renderPages checks the file with iText, fills editor.pdfCheckList with one
 * false per page and posts PdfImportRunnable. It then renders each page into editor.microBmpList,
 * signalling editor.mHandler after each one. Failures end in handleCancelled, which shows an error
 * dialog, while normal completion ends in handlePostExecute; both clear the flag and close the
 * dialog.
 */
package com.teltario.supernote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import com.teltario.supernote.picker.PickerUtility;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.exceptions.InvalidPdfException;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class PdfImportTask2
  extends AsyncTask<Void, Void, List<String>>
{
  /**
   * Set on any failure so handleCancelled knows to show the error dialog; it is reset after the
   * dialog is shown.
   */
  private boolean error;
  /**
   * 0 means no specific message, and handleCancelled then falls back to a generic one.
   */
  private int errorMessageId;
  final EditorActivity editor;
  String mPath;
  private ProgressDialog mProgressDialog;
  private List<String> resultPaths;

  public PdfImportTask2(EditorActivity paramEditorActivity, String paramString)
  {
    this.editor = paramEditorActivity;
    this.mPath = paramString;
    this.error = false;
    this.errorMessageId = 0;
  }

  // Only password-protected or malformed files are rejected; other failures still count as valid.
  private boolean isValidPdf(String paramString)
  {
    boolean bool = false;
    try (FileInputStream localFileInputStream = new FileInputStream(paramString))
    {
      // Constructing the reader is the check itself: it throws for protected or malformed input,
      // and the reader is then discarded.
      new PdfReader(localFileInputStream);
    }
    catch (BadPasswordException localBadPasswordException)
    {
      // A password-protected file gets its own message id for the error dialog.
      this.errorMessageId = 2131427972;
      return bool;
    }
    catch (InvalidPdfException localInvalidPdfException)
    {
      this.errorMessageId = 2131427973;
      return bool;
    }
    catch (Exception localException)
    {
    }
    catch (Throwable localThrowable)
    {
    }
    return true;
  }

  /**
   * Closes whatever a failed render left open, ignoring errors from each close so that one failure
   * does not skip the other.
   */
  private void releaseRenderer(PdfRenderer.Page paramPage, PdfRenderer paramRenderer, ParcelFileDescriptor paramDescriptor)
  {
    try
    {
      if (paramPage != null)
        paramPage.close();
    }
    catch (Exception localException)
    {
    }
    try
    {
      // Closing the renderer also closes the descriptor it was built from, so the descriptor is
      // closed directly only when no renderer exists yet.
      if (paramRenderer != null)
        paramRenderer.close();
      else if (paramDescriptor != null)
        paramDescriptor.close();
    }
    catch (Exception localException)
    {
    }
  }

  protected List<String> renderPages(Void[] params)
  {
    // A fresh list on each run means a cancel handler never sees an earlier run's paths.
    this.resultPaths = new ArrayList();
    if (!isValidPdf(this.mPath))
    {
      this.error = true;
      // cancel(true) from the background thread makes AsyncTask call onCancelled instead of
      // onPostExecute, which is how the error reaches handleCancelled.
      cancel(true);
      return this.resultPaths;
    }
    File localFile = new File(this.mPath);
    // Replaced before rendering so thumbnails from an earlier file do not mix with this one; index
    // j in this list lines up with page j.
    this.editor.microBmpList = new ArrayList();
    PdfRenderer localPdfRenderer = null;
    PdfRenderer.Page localPage = null;
    ParcelFileDescriptor localDescriptor = null;
    try
    {
      localDescriptor = ParcelFileDescriptor.open(localFile, ParcelFileDescriptor.MODE_READ_ONLY);
      localPdfRenderer = new PdfRenderer(localDescriptor);
      int i = localPdfRenderer.getPageCount();
      int m = 0;
      editor.pdfCheckList = new ArrayList();
	   // One unchecked flag per page, all added before any bitmap exists, so the page adapter can
	   // show a cell for every page at once. For a 3-page file this yields [false, false, false].
	   while (m < i)
	   {
	   	// Checked on every iteration so the cancel button takes effect even while the flags are
	   	// being added.
	   	if ((isCancelled()) || (!EditorActivity.mIsReadPdfTaskRunning))
	   	{
		   	localPdfRenderer.close();
		    return resultPaths;  
	   	}
		 editor.pdfCheckList.add(Boolean.valueOf(false));
    	 m++;
	   }
	  // Posted only after pdfCheckList is complete, so prepareImportPdf on the handler thread sees
	  // one entry per page.
	  editor.mHandler.post(new PdfImportRunnable(this));
      // Thumbnails are square, with both sides equal to getMicroPdfHeight(). A height of 120 gives
      // a 120x120 bitmap, and ARGB_8888 at 4 bytes per pixel makes that 57,600 bytes per page.
      m = editor.getMicroPdfHeight();
      int k = m;
      for (int j = 0; j < i; j++)
      {
    	if ((isCancelled()) || (!EditorActivity.mIsReadPdfTaskRunning))
    	{
	      localPdfRenderer.close();
	      return resultPaths;
    	}
        // PdfRenderer allows only one open page at a time, so each page is closed before the next
        // openPage.
        localPage = localPdfRenderer.openPage(j);
        Bitmap localBitmap = Bitmap.createBitmap(k, m, Bitmap.Config.ARGB_8888);
        // render mode 1 is for display
        localPage.render(localBitmap, null, null, 1);
        editor.microBmpList.add(localBitmap);
        // One empty message 0 per finished thumbnail lets the handler refresh the display as pages
        // arrive.
        editor.mHandler.sendEmptyMessage(0);
        localPage.close();
        // Nulled so that a later failure does not make releaseRenderer close this page a second
        // time.
        localPage = null;
      }
      localPdfRenderer.close();
      return resultPaths;
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      // Each failure branch releases resources, marks the error and cancels, so every failure
      // takes the same dialog path.
      releaseRenderer(localPage, localPdfRenderer, localDescriptor);
      this.error = true;
      cancel(true);
      return this.resultPaths;
    }
    catch (IOException localIOException)
    {
      releaseRenderer(localPage, localPdfRenderer, localDescriptor);
      this.error = true;
      cancel(true);
      return this.resultPaths;
    }
	catch (Exception localException)
	{
	  releaseRenderer(localPage, localPdfRenderer, localDescriptor);
	  this.error = true;
	  cancel(true);
	  return this.resultPaths;
	}
  }

  protected void handleCancelled(List<String> paramList)
  {
    super.onCancelled(paramList);
    // Rotation is unlocked only when mIsImportPdfTaskRunning is false; otherwise the lock is left
    // in place.
    if (!EditorActivity.mIsImportPdfTaskRunning)
      PickerUtility.unlockRotation(this.editor);
    if ((this.mProgressDialog != null) && (this.mProgressDialog.isShowing()))
      this.mProgressDialog.cancel();
    // The null check covers a cancel that arrives before renderPages has created the list.
    if (this.resultPaths != null)
      this.resultPaths.clear();
    EditorActivity.mIsReadPdfTaskRunning = false;
    if (this.error)
    {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.editor);
      // A generic message is used unless isValidPdf stored a more specific one; for example, a
      // password failure sets errorMessageId, so that id is shown instead.
      int i = 2131427971;
      if (this.errorMessageId != 0)
        i = this.errorMessageId;
      localBuilder.setMessage(i).setTitle(2131427974).setPositiveButton(android.R.string.ok, null);
      AlertDialog localAlertDialog = localBuilder.create();
      localAlertDialog.show();
      this.error = false;
    }
  }

  /**
   * Lets the editor close the dialog from outside the task's lifecycle callbacks.
   */
  public void dismissProgress()
  {
    if ((this.mProgressDialog != null) && (this.mProgressDialog.isShowing()))
      this.mProgressDialog.cancel();
  }

  protected void handlePostExecute(List<String> paramList)
  {
    super.onPostExecute(paramList);
    // Cleared after a full run too, so the cancel listener and later tasks see no task running.
    EditorActivity.mIsReadPdfTaskRunning = false;
    if ((this.mProgressDialog != null) && (this.mProgressDialog.isShowing()))
      this.mProgressDialog.cancel();
  }

  @Override
  protected List<String> doInBackground(Void[] paramArrayOfVoid)
  {
    return renderPages(paramArrayOfVoid);
  }

  @Override
  protected void onCancelled(List<String> paramList)
  {
    handleCancelled(paramList);
  }

  @Override
  protected void onPostExecute(List<String> paramList)
  {
    handlePostExecute(paramList);
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    // Raised on the UI thread before doInBackground starts, so the render loop's flag check passes
    // from its first iteration.
    EditorActivity.mIsReadPdfTaskRunning = true;
    this.mProgressDialog = new ProgressDialog(this.editor);
    this.mProgressDialog.setProgressStyle(0);
    this.mProgressDialog.setCanceledOnTouchOutside(false);
    // Neither a touch outside nor the back key closes the dialog, which leaves the negative button
    // as the only way for the user to cancel.
    this.mProgressDialog.setCancelable(false);
    this.mProgressDialog.setMessage(this.editor.getString(2131427964));
    PdfImportCancelListener localPdfImportCancelListener = new PdfImportCancelListener(this);
    // -2 is the dialog's negative button slot.
    this.mProgressDialog.setButton(-2, this.editor.getResources().getString(17039360), localPdfImportCancelListener);
    this.mProgressDialog.create();
    this.mProgressDialog.show();
  }
}

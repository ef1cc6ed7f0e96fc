/*
 * Copies the content behind a Uri into a local file on a background thread, then hands the file on
 * according to a request code. onPreExecute sets the shared download flag, locks rotation and
 * shows a spinner whose cancel button goes to PdfTaskCancelListener. doInBackground copies the
 * stream. onPostExecute or the cancel path clears the flag, closes the dialog and, in most
 * branches, unlocks rotation. The caller's path is returned as the result only when the copy
 * succeeded.
 */
package com.teltario.supernote;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.editable.PageEditorManager;
import com.teltario.supernote.editable.attacher.GalleryAttacher;
import com.teltario.supernote.editable.attacher.VoiceAttacher;
import com.teltario.supernote.picker.PickerUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ImportFileTask extends AsyncTask<Void, Void, String> {
	final EditorActivity activity;
	private String mPath;
	private Uri mUri;
	private int mCode;
	private PageEditorManager mPageEditorManager;
	private ProgressDialog mProgressDialog;
	
	public ImportFileTask(EditorActivity editorActivity, Uri data, String path,
			PageEditorManager pem, int code) {
		this.activity = editorActivity;
		mUri = data;
		mPath = path;
		mPageEditorManager = pem;
		mCode = code;
	}

	/**
	 * Any existing file is deleted first so the copy replaces it. Returns false when the copy
	 * failed.
	 */
	private boolean copyStream(InputStream is, File file) {
    	// Both streams are closed here on every path, so this method owns the caller's input
    	// stream.
    	OutputStream os = null;
    	try {
    		if(file.exists()) {
    			file.delete();
    		}
    		file.createNewFile();
    		// Read stream, then write to file
    		os = new FileOutputStream(file); 
    		byte[] b = new byte[8192];  
    		int r = 0;  
    		// Copies in 8192-byte chunks until read reports end of stream with -1; an empty source
    		// leaves an empty file.
    		while ((r = is.read(b, 0, b.length)) != -1) {  
    		    os.write(b, 0, r);  
    		}
    		os.close();
    		is.close();
    	} catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
    	} catch (IOException e) {  
            e.printStackTrace();  
            return false;
        } finally {
            try {
                if(os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

	/**
	 * Runs when the task is cancelled and undoes what onPreExecute set up, closing the dialog only
	 * if it is still showing.
	 */
	protected void handleCancelled(String result) {
		super.onCancelled(result);

		EditorActivity.mIsDownloadTaskRunning = false;
		PickerUtility.unlockRotation(activity);
		if(mProgressDialog!=null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
	}

	@Override
	protected void onCancelled(String result) {
		handleCancelled(result);
	}
	
	@Override
	protected String doInBackground(Void... params) {
		try {
			File toFile = new File(mPath);
		
			InputStream is = activity.getContentResolver().openInputStream(mUri);
		
			// The crop temp directory is created if absent before the target file is written.
			File dir = new File(MetaData.CROP_TEMP_DIR);
			if(!dir.exists()) {
				dir.mkdirs();
			}
		
			if (!copyStream(is, toFile)) {
				return null;
			}
		} catch(Exception e) {
			e.printStackTrace();
			// A failed copy returns null, so nothing is attached.
			return null;
		}
		return mPath;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(mProgressDialog!=null && mProgressDialog.isShowing()) {
			// The dialog is only touched while the activity is alive; errors from cancel are
			// logged and ignored.
			if(activity!=null && !activity.isFinishing()) {
				try {
					mProgressDialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		EditorActivity.mIsDownloadTaskRunning = false;
		// A null result means the copy failed: rotation is unlocked and a failure toast is shown,
		// with nothing attached.
		if (result == null) {
			PickerUtility.unlockRotation(activity);
			EditorActivity.showToast(activity, R.string.download_image_fail);
			return;
		}
		
		// Codes 2002 and 2005 both attach the file as a gallery item, 2003 attaches it as a voice
		// file and refreshes the screen, 2004 opens cropping, and other codes do nothing.
		switch(mCode) {
			case 2001:
				// A PDF import starts only when none is running; this branch leaves rotation
				// locked.
				if(!EditorActivity.mIsReadPdfTaskRunning) {
					EditorActivity.mIsReadPdfTaskRunning = true;
					EditorActivity.mReadPdfTask = new PdfImportTask2(activity, mPath);
					EditorActivity.mReadPdfTask.execute();
				}
				break;
			case 2002:
				GalleryAttacher.attachItem(mPath, mPageEditorManager);
				PickerUtility.unlockRotation(activity);
				break;
			case 2003:
				VoiceAttacher.attachFile(mPath, mPageEditorManager);
				activity.mEditorUiUtility.reflashScreen();
				PickerUtility.unlockRotation(activity);
				break;
			case 2004:
				activity.startCropImage(mPath);
				PickerUtility.unlockRotation(activity);
				break;
				
			case 2005:
				GalleryAttacher.attachItem(mPath, mPageEditorManager);
				PickerUtility.unlockRotation(activity);
				break;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		EditorActivity.mIsDownloadTaskRunning = true;
		PickerUtility.lockRotation(activity);

		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Back and outside taps can't dismiss the spinner, leaving the cancel button as the way
		// out.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(activity.getString(R.string.downloading_pdf_message));
		PdfTaskCancelListener cancelListener = new PdfTaskCancelListener(this);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
				activity.getString(android.R.string.cancel), cancelListener);
		mProgressDialog.create();
		mProgressDialog.show();
	}
}

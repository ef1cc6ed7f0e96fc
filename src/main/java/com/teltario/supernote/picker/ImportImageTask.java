/*
 * Copies the content behind a Uri into the local file mPath on a background thread, behind a
 * spinner dialog and with screen rotation locked. Depending on mCode, it then starts a PdfLoadTask
 * on that file (2001) or launches a crop activity (2002). Any failure yields a null result, which
 * unlocks rotation and shows an error toast. Pressing Cancel goes through ImportCancelListener to
 * onCancelled, which also unlocks rotation and closes the dialog.
 */
package com.teltario.supernote.picker;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ImportImageTask extends AsyncTask<Void, Void, String> {
	/**
	 * Destination file path, also returned as the result on success.
	 */
	private String mPath;
	private Uri mUri;
	/**
	 * Request code that chooses the follow-up step in onPostExecute.
	 */
	private int mCode;
	private ProgressDialog mProgressDialog;
	final NoteBookPickerActivity mActivity;

	public ImportImageTask(NoteBookPickerActivity activity, Uri imageUri, String imageName, int code) {
		super();
		mActivity = activity;
		mUri = imageUri;
		mPath = imageName;
		mCode = code;
	}

	/**
	 * The output stream is closed first, and the input is still closed in a finally block even if
	 * that close throws. IO errors are wrapped in RuntimeException, which doInBackground turns
	 * into a null result.
	 */
	private void copyStreamToFile(InputStream inputStream, File outputFile) {
		try {
			// Any existing file at the target is replaced. Errors are logged and passed on to the caller.
			if (outputFile.exists())
				outputFile.delete();
			outputFile.createNewFile();
			OutputStream out = new FileOutputStream(outputFile);
			try {
				byte buf[] = new byte[1024 * 8];
				int len;
				while ((len = inputStream.read(buf, 0, 1024 * 8)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				try {
					out.close();
				} finally {
					inputStream.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
		PickerUtility.unlockRotation(mActivity);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();

		}
	}

	@Override
	protected String doInBackground(Void... params) {
		InputStream imageStream = null;

		try {
			String name = mPath;
			File file = new File(name);
			// Any exception while opening the Uri or copying is caught below and becomes null,
			// which onPostExecute reports as a read error.
			imageStream = mActivity.getContentResolver().openInputStream(mUri);
			File fileCropTemp = new File(MetaData.CROP_TEMP_DIR);
			// The crop temp directory is created before copying.
			if (!fileCropTemp.exists()) {
				fileCropTemp.mkdirs();
			}
			copyStreamToFile(imageStream, file);
		} catch (Exception e) {
			return null;
		}
		return mPath;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		if (result == null) {
			PickerUtility.unlockRotation(mActivity);
			Toast.makeText(mActivity, R.string.PDF_READ_ERROR, Toast.LENGTH_LONG).show();
			return;
		}

		switch (mCode) {
		case 2001:
			// The static flag is checked and set on the UI thread, so a second PDF load cannot
			// start while one is still running.
			if (!NoteBookPickerActivity.mIsReadPdfTaskRunning) {
                NoteBookPickerActivity.mIsReadPdfTaskRunning = true;
                NoteBookPickerActivity.mReadPdfTask = new PdfLoadTask(mActivity, mPath);
                NoteBookPickerActivity.mReadPdfTask.execute();
            }
			break;
		case 2002:

			// The crop input is the activity's mStrPath, and the output is the decoded
			// cropped-photo path derived from mPath. The result comes back with request code 1003.
			Intent intent = new Intent("com.android.camera.action.CROP");
			String Ocrimagepath = NoteBookPickerActivity.pathForCroppedPhoto(mActivity.mContext, mPath);
			String cropImagepath = Uri.decode(Ocrimagepath);

			final File file = new File(mActivity.mStrPath);
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("output", Uri.fromFile(new File(cropImagepath)));

			try {
				mActivity.startActivityForResult(intent, 1003);
			} catch (Exception e) {
				// no activity can handle the crop request
			}
			break;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Touching outside or pressing back cannot close the dialog. Its negative Cancel button is
		// the only way out.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(mActivity.getString(R.string.progress_message));
		DialogInterface.OnClickListener cancelListener = new ImportCancelListener(this);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(android.R.string.cancel), cancelListener);
		mProgressDialog.create();
		mProgressDialog.show();
		// Rotation stays locked until onCancelled, a failed result, or code outside this class
		// unlocks it.
		PickerUtility.lockRotation(mActivity);
	}
}

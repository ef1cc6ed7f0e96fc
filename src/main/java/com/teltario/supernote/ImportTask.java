/*
 * Saves the import pages off the UI thread behind a progress dialog, then dismisses the dialog and
 * finishes the activity. doInBackground delegates to importInBackground, which returns null on
 * success or the exception's text on failure. onPostExecute calls launchSuperNote only when that
 * result is null and the activity is not paused.
 */
package com.teltario.supernote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

class ImportTask extends AsyncTask<Integer, Void, String> {

	final MyBitCastImportActivity activity;

	ImportTask(MyBitCastImportActivity activity) {
		this.activity = activity;
	}

	protected String importInBackground(Integer... params) {
		try {
			activity.saveAllImportPages(activity.mBook, activity.mBookId, activity.mIntent);
			Log.d("mybitcast", "Import task succeed");
		} catch (Exception e) {
			Log.d("mybitcast", "Exception in Import task", e);
			return String.valueOf(e);
		}

		return null;
	}

	@Override
	protected String doInBackground(Integer... params) {

		return importInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (this.activity.mProgressDialog.isShowing()) {
			this.activity.mProgressDialog.dismiss();
		}
		if (!this.activity.isPause && result == null) {
			activity.launchSuperNote();
		}
		// The task flag is cleared and the activity is finished on both success and failure.
		activity.isTaskOn = false;

		((Activity) activity.mContext).finish();
	}

	@Override
	protected void onPreExecute() {
		activity.mProgressDialog = ProgressDialog.show(activity.mContext, "", activity.mProgressDialogMessage, true);
		super.onPreExecute();
	}
}

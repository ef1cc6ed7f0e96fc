/*
 * Runs saveCroppedImage with activity.cropImage off the UI thread, with dialog 1 shown before and
 * removed after. onPostExecute sets a RESULT_OK intent carrying the new and original file names,
 * the source path and the config flag, then finishes the activity.
 */
package com.teltario.supernote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

class SaveCropTask extends AsyncTask<Void, Void, Void> {

    final CropImageActivity activity;
    public SaveCropTask(CropImageActivity context, Context ctx) {
        activity = context;

    }

    @Override
    protected Void doInBackground(Void... params) {

        activity.myView.saveCroppedImage(activity.cropImage);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            Intent intent = new Intent();
            intent.putExtra("FileName", activity.mFileName);
            intent.putExtra("OriginalFileName", activity.mOriginalFileName);
            intent.putExtra("FilePath", activity.getIntent().getStringExtra("filePath"));
            intent.putExtra("IsConfig", activity.mIsConfig);
            activity.setResult(Activity.RESULT_OK, intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result intent is set before finishing; IsRun is cleared last, once the dialog is
        // gone.
        activity.finish();
        activity.removeDialog(1);
        activity.IsRun = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showDialog(1);

    }
}

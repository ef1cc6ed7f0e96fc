/*
 * Background task that runs DataUpgrader over stored data only when built with version 1. It then
 * deletes the SupernoteStorage directory, removes the FOTA directory if that directory is left
 * empty, and sets the pref_fota preference to false. The static mIsLoadFotaDataTaskRunning flag is
 * raised at the start of doInBackground and cleared at its end, so other code can see that the job
 * is in progress.
 */
package com.teltario.supernote.picker;

import android.os.AsyncTask;

import com.teltario.supernote.R;
import com.teltario.supernote.fileformat.DataUpgrader;
import com.teltario.supernote.fileformat.ProgressListener;
import com.teltario.supernote.fileformat.StorageBase;
import com.teltario.supernote.fileformat.SupernoteStorage;

import java.io.File;

class FotaCleanupTask extends AsyncTask<Void, Void, Void> implements ProgressListener
{
    private int mVersion;


    public FotaCleanupTask(NoteBookPickerActivity activity, int version)
    {
        this.activity = activity;
        mVersion = version;
    }


    @Override
    protected Void doInBackground(Void... arg0) {
        NoteBookPickerActivity.mIsLoadFotaDataTaskRunning = true;
        if ( mVersion == 1 ) {
            DataUpgrader dataUpgrader = new DataUpgrader(activity.mContext);
            // The task is registered as a listener only for the duration of upgrade(). Each
            // progress callback calls publishProgress, whose handler does nothing.
            dataUpgrader.addProgressListener(this);
            dataUpgrader.upgrade();
            dataUpgrader.removeProgressListener(this);
        }
        activity.deleteDir(new File(SupernoteStorage.DIR));
        File fotaRoot = new File(StorageBase.FOTA_DIR);
        String [] children = fotaRoot.list();
        // File.list returns null when the path is not a readable directory, so both the null and
        // the empty case lead to the delete.
        if ((children == null) || (children.length == 0)) {
            fotaRoot.delete();
        }
        activity.mPreferenceEditor.putBoolean(activity.mResources.getString(R.string.pref_fota), false);
        // commit writes synchronously, which is acceptable here because this runs on the
        // background thread.
        activity.mPreferenceEditor.commit();
        NoteBookPickerActivity.mIsLoadFotaDataTaskRunning = false;
        return null;
    }


    @Override
    public void onProgress(long progress, long total) {
        publishProgress();
    }


    @Override
    protected void onProgressUpdate(Void... values) {
        
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    final NoteBookPickerActivity activity;
}

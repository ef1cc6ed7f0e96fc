/*
 * Runs on a background thread to remove loaded FOTA data. For version 1 it first runs a
 * DataUpgrader, then deletes the storage directory, removes the FOTA directory if it is empty, and
 * marks the data as not loaded in the activity's preferences. A static PickerActivity flag is held
 * true while this runs.
 */
package com.teltario.supernote.picker;

import android.os.AsyncTask;

import com.teltario.supernote.R;
import com.teltario.supernote.fileformat.DataUpgrader;
import com.teltario.supernote.fileformat.FotaPaths;
import com.teltario.supernote.fileformat.SupernoteStorage;

import java.io.File;

class ClearFotaDataTask extends AsyncTask<Void, Void, Void> implements com.teltario.supernote.fileformat.ProgressListener{
    private int mVersion;

    final PickerActivity pickerActivity;

    public ClearFotaDataTask(PickerActivity parent, int version) {
        this.pickerActivity = parent;
        this.mVersion = version;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        PickerActivity.mIsLoadFotaDataTaskRunning = true;
        
        // The upgrade runs only for version 1 and before anything is deleted. The listener is
        // registered only for the upgrade's duration, so its callbacks reach onProgress.
        if(mVersion == 1){
            DataUpgrader du = new DataUpgrader(pickerActivity.mContext);
            du.addListener(this);
            du.upgrade();
            du.removeListener(this);
        }
        pickerActivity.deleteDir(new File(SupernoteStorage.DIR));
        File fotaFolder = new File(FotaPaths.FOTA_DIR);
        String[] fotaFolderList = fotaFolder.list();
        // A null listing means the folder is missing or unreadable. The folder is removed only
        // then or when it is empty, so any files left in it are kept.
        if ((fotaFolderList == null) || (fotaFolderList.length == 0))
            fotaFolder.delete();
        this.pickerActivity.mPreferenceEditor.putBoolean(this.pickerActivity.mResources.getString(R.string.fotadata_loaded), false);
        this.pickerActivity.mPreferenceEditor.commit();
        PickerActivity.mIsLoadFotaDataTaskRunning = false;
        return null;
    }

    protected void onProgressUpdate(Void... values) {
        // do nothing
    }

    /**
     * Called in UI thread after task is done.
     * 
     * @param result
     */
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        
    }

    @Override
    public void onProgress(long filePos, long fileSize) {
        // Publishes an empty update, which onProgressUpdate ignores, so file position and size go
        // unused.
        this.publishProgress();
    }
}

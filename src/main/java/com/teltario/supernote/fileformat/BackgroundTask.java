package com.teltario.supernote.fileformat;

import android.os.AsyncTask;

/**
 * An AsyncTask whose owner can ask whether it still runs.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public boolean isTaskRunning() {
        return getStatus() == Status.RUNNING;
    }
}

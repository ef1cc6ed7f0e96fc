/*
 * Application subclass that keeps a static instance and the application context. On start it
 * points InkSearchHelper at the app's private Data directory.
 */
package com.teltario.supernote;

import android.app.Application;
import android.content.Context;

import com.teltario.supernote.inksearch.InkSearchHelper;

public class SuperNoteApplication extends Application {

    public EditorActivity editorActivity = null;
    private static SuperNoteApplication instance;

    private static Context appContext;

    private void initDataPath() {
        String dataPath = appContext.getDir("Data", Context.MODE_PRIVATE).getAbsolutePath();
        InkSearchHelper.setPath(dataPath);
    }

    public static SuperNoteApplication getInstance() {

        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context) {
        // Only the first context passed here is kept, but onCreate overwrites it anyway.
        if (appContext == null) {
            appContext = context;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        SuperNoteApplication.instance = this;
        // appContext must be set before initDataPath, because initDataPath reads it.
        appContext = getApplicationContext();
        initDataPath();
    }
}

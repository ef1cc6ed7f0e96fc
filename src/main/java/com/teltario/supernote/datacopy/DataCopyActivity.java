package com.teltario.supernote.datacopy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.picker.NoteBookPickerActivity;

import java.io.File;

/**
 * The one-off copy of the notebooks from the older shared folder into the app's own folder. The
 * notebook screen runs the copy (FolderCopyTask) and records it under the "datacopy" preferences.
 */
public class DataCopyActivity extends Activity {
    public static String sourcePath = NoteBookPickerActivity.DIR + "Data/";
    public static String targetPath = MetaData.DATA_DIR;
    public static int copyRunCount = 0;
    private static boolean sRunning = false;

    /** Not copied yet, and the older folder holds something to copy. */
    public static boolean isCopyNeeded() {
        boolean copied = MetaData.AppContext.getSharedPreferences("datacopy", Context.MODE_PRIVATE)
                .getBoolean("datacopied", false);
        String[] files = new File(sourcePath).list();
        return !copied && files != null && files.length > 0;
    }

    /** True while this screen is open. */
    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sRunning = true;
    }

    @Override
    protected void onDestroy() {
        sRunning = false;
        super.onDestroy();
    }
}

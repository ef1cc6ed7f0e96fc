package com.teltario.supernote.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.teltario.supernote.data.MetaData;

import java.io.File;

/**
 * The first record of the notebook files, taken once: for each page folder (DATA_DIR/book/page)
 * the newest modification time of its files, kept in the preferences "sync_files_info" under
 * "book/page", so that later changes to a page can be told from what was there before.
 */
public class InitSyncFilesInfoHelper {
    public static final String PREFERENCES = "sync_files_info";
    private static final String KEY_INITED = "inited";

    private static SharedPreferences getPreferences() {
        return MetaData.AppContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean isSyncFilesInfoInited() {
        return getPreferences().getBoolean(KEY_INITED, false);
    }

    public static class InitSyncFilesInfoAsyncTask extends AsyncTask<Void, Void, Void> {
        private static boolean sRunning = false;

        public static boolean isTaskRunning() {
            return sRunning;
        }

        @Override
        protected void onPreExecute() {
            sRunning = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            SharedPreferences.Editor editor = getPreferences().edit();
            File[] books = new File(MetaData.DATA_DIR).listFiles(File::isDirectory);
            for (File book : books == null ? new File[0] : books) {
                File[] pages = book.listFiles(File::isDirectory);
                for (File page : pages == null ? new File[0] : pages) {
                    long modified = 0;
                    File[] files = page.listFiles();
                    for (File file : files == null ? new File[0] : files) {
                        modified = Math.max(modified, file.lastModified());
                    }
                    editor.putLong(book.getName() + "/" + page.getName(), modified);
                }
            }
            editor.putBoolean(KEY_INITED, true).commit();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            sRunning = false;
        }
    }
}

package com.teltario.supernote.picker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.format.DateFormat;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.teltario.supernote.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.WeakHashMap;

/**
 * Helpers shared by the notebook screen and the editor: screen rotation, file paths of picked
 * items, the device class and the default notebook name.
 */
public class PickerUtility {
    // Orientation each activity had asked for before it was locked.
    private static final WeakHashMap<Activity, Integer> sSavedOrientations = new WeakHashMap<Activity, Integer>();

    /**
     * Keeps the screen in its current orientation, e.g. while another app picks an item or a task
     * runs. Locking twice keeps the orientation saved by the first lock.
     */
    public static void lockRotation(Activity activity) {
        if (!sSavedOrientations.containsKey(activity)) {
            sSavedOrientations.put(activity, activity.getRequestedOrientation());
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void unlockRotation(Activity activity) {
        Integer orientation = sSavedOrientations.remove(activity);
        if (orientation != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public static String getRealFilePathForImage(Context context, Uri uri) {
        return uri == null ? null : getRealFilePath(context, uri.toString());
    }

    /**
     * The file behind a picked item: a file URI gives its path, a content URI the file its
     * provider names, or else a copy in the cache folder; a string without a scheme is taken as a
     * path. Null when nothing can be read.
     */
    public static String getRealFilePath(Context context, String dataString) {
        if (dataString == null) {
            return null;
        }
        Uri uri = Uri.parse(dataString);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return dataString;
        }
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryString(context, uri, MediaStore.MediaColumns.DATA);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryString(Context context, Uri uri, String column) {
        try (Cursor c = context.getContentResolver().query(uri, new String[] { column }, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
        } catch (Exception e) {
            // the provider has no such column
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        File file = new File(context.getCacheDir(), new File(name == null ? "picked" : name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The screen size class: 1 small and 2 normal for phones, 103 large and 104 extra large for
     * pads, so above 100 means a pad.
     */
    public static int getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 100 + size : size;
    }

    /** Back and home are on the screen when the device has no back key. */
    public static boolean isDeviceWithSoftKey() {
        return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /** The title of a notebook created without one, e.g. "Notebook 5/1/24". */
    public static String getDefaultBookName(Context context) {
        return context.getString(R.string.default_book_name, DateFormat.getDateFormat(context).format(new Date()));
    }
}

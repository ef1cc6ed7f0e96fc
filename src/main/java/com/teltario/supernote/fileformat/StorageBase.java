/*
 * Builds the FOTA directory path under external storage at class load.
 */
package com.teltario.supernote.fileformat;

import android.os.Environment;

public class StorageBase {
    public static final String FOTA_DIR  = Environment.getExternalStorageDirectory() + "/FOTA/";
}

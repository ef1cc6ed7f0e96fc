/*
 * Defines path constants for a FOTA folder at the root of external storage, plus the UTF-8 charset
 * name.
 */
package com.teltario.supernote.fota;

import android.os.Environment;

public class DataFormat {
    public static final String     UTF8_CHARSET_NAME           = "UTF-8";
    public static final String     FOTA_ROOT_DIR_NAME          = "FOTA/";
    public static final String     FOTA_ROOT_DIR               = Environment.getExternalStorageDirectory() + "/" + FOTA_ROOT_DIR_NAME;

}

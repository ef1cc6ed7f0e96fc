/*
 * Locations for quicknote data: the DCIM folder under external storage, worked out once at class
 * load, and a directory name.
 */
package com.teltario.supernote.quicknote;

import android.os.Environment;

public class ConstantValues {
	public static final String TO_SUPERNOTE_DATA_PATH = Environment.getExternalStorageDirectory()
			+ "/" + Environment.DIRECTORY_DCIM;
	public static final String TO_SUPERNOTE_DATA_DIR_NAME = ".quicknote";
}

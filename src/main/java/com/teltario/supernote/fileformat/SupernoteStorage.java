/*
 * Derives the V1 and supernote data directories, each nested in FOTA_DIR.
 */
package com.teltario.supernote.fileformat;

public final class SupernoteStorage extends StorageBase {
    public static final String DIR        = FOTA_DIR + "V1/";
    public static final String DATA_DIR   = DIR + "supernote/";
}

package com.teltario.supernote.fileformat;

/**
 * The FOTA folder under the name ClearFotaDataTask reads; StorageBase holds it.
 */
public class FotaPaths extends StorageBase {
}

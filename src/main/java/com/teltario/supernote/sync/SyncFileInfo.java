/*
 * Plain holder for a file's Uri, size and path, plus a name that stays empty when the
 * three-argument constructor is used.
 */
package com.teltario.supernote.sync;

import android.net.Uri;

class SyncFileInfo{
	long fileSize = 0;
	String filePath = "";
	Uri fileUri = null;
	String fileName = "";
	SyncFileInfo(Uri uri, long size, String path){
		fileSize = size;
		fileUri = uri;
		filePath = path;
	}
	SyncFileInfo(Uri uri, long size, String path, String name){
		fileSize = size;
		fileUri = uri;
		filePath = path;
		fileName = name;
	}
}

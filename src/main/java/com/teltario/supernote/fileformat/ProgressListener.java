/*
 * Callback receiving a progress value and its maximum, both long.
 */
package com.teltario.supernote.fileformat;

public interface ProgressListener {
	void onProgress(long progress, long max);
}

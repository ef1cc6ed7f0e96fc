package com.teltario.supernote.quicknote;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class QuickNoteImageMerge {

	/**
	 * A new bitmap scaled by sx and sy, so the caller may recycle it without touching the source.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, float sx, float sy) {
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}

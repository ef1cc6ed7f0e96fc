package com.teltario.supernote.doodle.shape;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Editable;

import com.teltario.supernote.doodle.brush.Brush;

/**
 * A text block on the doodle layer, drawn as the bitmap its text was rendered to.
 */
public class PlaceholderItem extends TransformableItem {
	private final Bitmap mBitmap;
	private String mFileName;

	public PlaceholderItem(Bitmap bitmap, Editable content, Brush brush, Paint paint) {
		super(brush, paint);
		mBitmap = bitmap;
		initBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public Matrix getDrawMatrix() {
		return getMatrix();
	}

	public String getFileName() {
		return mFileName;
	}
}

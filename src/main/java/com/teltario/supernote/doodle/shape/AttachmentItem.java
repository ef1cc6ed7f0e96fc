package com.teltario.supernote.doodle.shape;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Path;

import com.teltario.supernote.SuperNoteApplication;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.brush.Brush;

/**
 * An image on the doodle layer. The bitmap sits at the origin of the item's matrix, and moving or
 * scaling the item changes that matrix.
 */
public class AttachmentItem extends TransformableItem {
	private Bitmap mBitmap;
	private String mFileName;
	private Path mPath;

	public AttachmentItem(int resourceId, Brush brush, Paint paint) {
		this(BitmapFactory.decodeResource(SuperNoteApplication.getContext().getResources(), resourceId), brush, paint);
	}

	public AttachmentItem(Bitmap bitmap, Brush brush, Paint paint) {
		super(brush, paint);
		mBitmap = bitmap;
		if (bitmap != null) {
			initBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
	}

	public String getFileName() {
		return mFileName;
	}

	/** The name of the image file in the page folder. */
	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public boolean hasPath() {
		return mPath != null;
	}

	public Path getPath() {
		return mPath;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	@Override
	protected DoodleItem.SerDrawInfo createSerDrawInfo(NotePage page) {
		float[] values = new float[9];
		getMatrix().getValues(values);
		int width = mBitmap != null ? mBitmap.getWidth() : 0;
		int height = mBitmap != null ? mBitmap.getHeight() : 0;
		return new DoodleItem.SerGraphicInfo(mFileName, values, width, height);
	}

	/** True while there is no bitmap to draw, so a cache of this item must be drawn again later. */
	public boolean needsRedraw() {
		return mBitmap == null || mBitmap.isRecycled();
	}
}

/*
 * Draws attachment items, either as their path or as their bitmap placed through their matrix, and
 * hands out a single AttachmentItem per brush.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.doodle.shape.AttachmentItem;
import com.teltario.supernote.doodle.shape.DrawItem;

/**
 * 图像对象画笔，用于绘制图像
 */
@SuppressWarnings("all")
public class ImageBrush extends Brush {

	private final Bitmap mBitmap;
	/**
	 * After the first createItem call, this same item is returned every time and the paint
	 * argument is ignored.
	 */
	private AttachmentItem cachedItem = null;

	private int resourceId= -1;
	public ImageBrush(Bitmap bm) {
		super(8);
		mBitmap = bm;
	}

	public ImageBrush(int resouID) {
		super(8);
		mBitmap = null;
		this.resourceId = resouID ;
	}
	
	
	@Override
	protected void drawContent(Canvas canvas, DrawItem item) {
		
		AttachmentItem attItem = (AttachmentItem)item;
		// When the item has a path, the path is drawn and the bitmap is not.
		if (attItem.hasPath()) {
			canvas.drawPath(attItem.getPath(), attItem.getPaint());
		} else {
			if (canvas != null && attItem.getBitmap() != null
					&& attItem.getMatrix() != null && attItem.getPaint() != null) {
				canvas.drawBitmap(attItem.getBitmap(), attItem.getMatrix(), attItem.getPaint());
			}
		}
	}
	
	@Override
	public DrawItem createItem(Paint paint) {
		if (cachedItem == null) {
			// A brush built from a resource id gives its item a fresh Paint rather than the one
			// passed in.
			if (resourceId != -1 && mBitmap == null){
				cachedItem = new AttachmentItem(resourceId, this, new Paint());
			}else{
				cachedItem = new AttachmentItem(mBitmap, this, paint);				
			}
		}
		return cachedItem;
	}
}

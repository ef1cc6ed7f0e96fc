/*
 * Takes its drawing from StrokeBrush unchanged and only supplies PathShape items, built from the
 * given paint, as its data.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.Paint;

import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.PathShape;

/**
 * 单一画笔
 */
@SuppressWarnings("all")
public class SimpleBrush extends StrokeBrush{
	
	public SimpleBrush(int idBrush) {
		super(idBrush);
	}
	
	@Override
	public DrawItem createItem(Paint paint) {
		DrawItem item = new PathShape(this, paint);
		return item;
	}

}

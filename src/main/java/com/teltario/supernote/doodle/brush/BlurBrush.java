/*
 * Draws a PathItem's path with a normal blur mask whose radius is 20% of the stroke width, so a
 * width of 10 gives a radius of 2.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.PathItem;

@SuppressWarnings("all")
public class BlurBrush extends BaseBrush {

	/**
	 * The cache starts at 0, so the first draw at any nonzero width builds a filter; at width 0
	 * the filter stays null and no blur is applied.
	 */
	private float lastStrokeWidth = 0f;
	private BlurMaskFilter blurFilter = null;
	public BlurBrush () {
		super(3);
	}

	@Override
	protected void drawContent(Canvas canvas, DrawItem item) {
		if (item != null) {
			PathItem pathitem = (PathItem) item;
			// This copy keeps the mask filter off the item's own paint.
			Paint p = new Paint(pathitem.getPaint());
			float strokeWidth = p.getStrokeWidth();
			// 线宽变化时才重新创建模糊滤镜
			if (strokeWidth != lastStrokeWidth) {
				blurFilter = new BlurMaskFilter(strokeWidth * 0.2f, BlurMaskFilter.Blur.NORMAL);
				lastStrokeWidth = strokeWidth;
			}
			p.setMaskFilter(blurFilter);
			p.setStrokeWidth(strokeWidth);
			canvas.drawPath(pathitem.getPath(), p);	
		}
	}
}

/*
 * Gives a circle shape its bounds as a square centered on the bounding box of its path.
 */
package com.teltario.supernote.doodle.drawinfo;

import android.graphics.Paint;
import android.graphics.RectF;

import com.teltario.supernote.doodle.drawtool.DrawTool;

public class CircleDrawInfo extends ShapeDrawInfo {
	public CircleDrawInfo(DrawTool drawTool, Paint usedPaint) {
		super(drawTool, usedPaint);
	}

	public CircleDrawInfo(DrawTool drawTool, Paint usedPaint, short[] pairs) {
		super(drawTool, usedPaint, pairs);
	}

	@Override
	public RectF getBounds() {
		RectF r = this.getStrictBounds();
		r = addStrokeToBounds(r);
		return r;
	}

	@Override
	public RectF getStrictBounds() {
		// first we compute the bounds of the path(rect)
		RectF bounds = new RectF();
		mPath.computeBounds(bounds, false);

		// The larger half-side becomes the radius: path bounds 0,0,10,4 give center 5,2 and radius
		// 5, so the square is 0,-3,10,7.
		float radius = Math.max(Math.abs(bounds.centerX() - bounds.left),
				Math.abs(bounds.centerY() - bounds.top));

		// get the center
		float cX = bounds.centerX();
		float cY = bounds.centerY();

		// left-top-right-bottom
		RectF cir = new RectF(cX - radius, cY - radius, cX + radius, cY
				+ radius);

		return cir;
	}

}

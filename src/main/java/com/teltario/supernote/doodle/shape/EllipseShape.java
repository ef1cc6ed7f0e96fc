/*
 * Shape stroke built either from elliptic-arc recognition data or from stored points and a
 * bounding box; its bounds are taken from its path.
 */
package com.teltario.supernote.doodle.shape;

import android.graphics.Paint;
import android.graphics.RectF;

import com.teltario.supernote.doodle.brush.Brush;
import com.visionobjects.myscript.shape.ShapeEllipticArcData;

public class EllipseShape extends ShapeStroke {
	public EllipseShape(Brush brush, Paint paint, ShapeEllipticArcData shapeData) {
		super(brush, paint, shapeData);
	}

	public EllipseShape(Brush brush, Paint paint, short[] pointsData, float[] bbox) {
		super(brush, paint, pointsData, bbox);
	}

	@Override
	public RectF getPaddedBounds() {
		return inflateBounds(getRawBounds());
	}

	@Override
	public RectF getRawBounds() {
		RectF ret = new RectF();
		// computeBounds works from the path's control points, so curved segments can give a box
		// wider than the drawn ellipse.
		mPath.computeBounds(ret, false);
		return ret;
	}
}

/*
 * Pen stroke whose copy is deep. The copy gets a new brush with the same id, the same Paint
 * reference, a new Path built from this one, and fresh StrokePoint objects for both the raw and
 * smoothed lists.
 */
package com.teltario.supernote.doodle.shape;

import android.graphics.Paint;
import android.graphics.Path;

import com.teltario.supernote.doodle.brush.Brush;
import com.teltario.supernote.doodle.brush.SimpleBrush;
import com.teltario.supernote.doodle.curve.StrokePoint;

import java.util.Iterator;

public class PathShape extends PenStroke2 {

	public PathShape(Brush brush, Paint paint) {
		super(brush, paint);
	}

	public PathShape(Brush brush, Paint paint, short[] pointsData) {
		super(brush, paint, pointsData);
	}

	@Override
	protected DrawItem createCopy() {
		// The brush is rebuilt from its id alone, while the Paint object is handed over as is.
		PathShape copy = new PathShape(new SimpleBrush(paintTool.getBrushId()),
				mPaint);
		copy.mPath = new Path(mPath);
		Iterator<StrokePoint> iterator = points.iterator();
		while (iterator.hasNext()) {
			StrokePoint point = iterator.next();
			// A new StrokePoint is filled with copyFrom for each entry, so the original and the
			// copy share no point objects.
			StrokePoint point1 = new StrokePoint();
			point1.copyFrom(point);
			copy.points.add(point1);
		}

		iterator = smoothedPoints.iterator();
		while (iterator.hasNext()) {
			StrokePoint point = iterator.next();
			StrokePoint point1 = new StrokePoint();
			point1.copyFrom(point);
			copy.smoothedPoints.add(point1);
		}

		return copy;
	}
}

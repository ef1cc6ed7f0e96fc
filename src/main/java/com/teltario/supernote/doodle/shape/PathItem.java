package com.teltario.supernote.doodle.shape;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.brush.Brush;

import java.util.LinkedList;

/**
 * A stroke kept as one Path: quadratic pieces through the midpoints of the input points, bent
 * toward each input point, and a straight line to the last one.
 */
public class PathItem extends DrawItem {
	protected Path mPath = new Path();
	protected LinkedList<StrokePoint> points = new LinkedList<StrokePoint>();
	/** Latest input point. */
	protected float mEndX, mEndY;
	/** Control point of the latest piece, the input point before the latest one. */
	protected float mControlX, mControlY;
	/** Start of the next piece, the midpoint of the two latest input points. */
	protected float boundX, boundY;

	public PathItem(Brush brush, Paint paint) {
		super(brush, paint);
	}

	/** x, y pairs. */
	public PathItem(Brush brush, Paint paint, float[] data) {
		this(brush, paint);
		setFloatPoints(data);
	}

	/** x, y, pressure * 10000 triples, as toDrawInfo stores them. */
	public PathItem(Brush brush, Paint paint, short[] data) {
		this(brush, paint);
		fromShorts(data);
	}

	protected void fromShorts(short[] data) {
		int count = data.length / 3;
		for (int i = 0; i < count; i++) {
			addLoadedPoint(i, count, data[i * 3], data[i * 3 + 1]);
			points.getLast().pressure = data[i * 3 + 2] / 10000f;
		}
	}

	protected void setFloatPoints(float[] data) {
		int count = data.length / 2;
		for (int i = 0; i < count; i++) {
			addLoadedPoint(i, count, data[i * 2], data[i * 2 + 1]);
		}
	}

	/** The first point starts the path, the last one ends it with a line. */
	private void addLoadedPoint(int i, int count, float x, float y) {
		float[] xs = { x };
		float[] ys = { y };
		if (i == 0) {
			addPoint(xs, ys);
		} else if (i < count - 1) {
			addPointWithFlag(xs, ys, false);
		} else {
			lineTo(xs, ys);
		}
	}

	@Override
	public void addPoint(float[] x, float[] y) {
		mEndX = mControlX = boundX = x[0];
		mEndY = mControlY = boundY = y[0];
		mPath.moveTo(x[0], y[0]);
		points.add(new StrokePoint(x[0], y[0]));
	}

	/**
	 * bounds becomes the area of the new piece, padded by the stroke margin.
	 */
	@Override
	public void addPointWithFlag(float[] x, float[] y, boolean isCurveStart) {
		mControlX = mEndX;
		mControlY = mEndY;
		mEndX = x[0];
		mEndY = y[0];
		float midX = (mControlX + mEndX) / 2;
		float midY = (mControlY + mEndY) / 2;
		mPath.quadTo(mControlX, mControlY, midX, midY);
		int margin = getStrokeMargin();
		bounds = new Rect((int) min(boundX, mControlX, midX) - margin, (int) min(boundY, mControlY, midY) - margin,
				(int) max(boundX, mControlX, midX) + margin, (int) max(boundY, mControlY, midY) + margin);
		boundX = midX;
		boundY = midY;
		points.add(new StrokePoint(mEndX, mEndY));
	}

	@Override
	public void endStroke(float[] x, float[] y) {
		lineTo(x, y);
	}

	public void lineTo(float[] x, float[] y) {
		mEndX = x[0];
		mEndY = y[0];
		mPath.lineTo(mEndX, mEndY);
		points.add(new StrokePoint(mEndX, mEndY));
	}

	public Path getPath() {
		return mPath;
	}

	protected int getStrokeMargin() {
		return (int) mPaint.getStrokeWidth() / 2 + 2;
	}

	protected float min(float a, float b, float c) {
		return Math.min(a, Math.min(b, c));
	}

	protected float max(float a, float b, float c) {
		return Math.max(a, Math.max(b, c));
	}

	@Override
	protected void applyMatrix(Matrix matrix) {
		mPath.transform(matrix);
		float[] pts = new float[2];
		for (StrokePoint p : points) {
			pts[0] = p.x;
			pts[1] = p.y;
			matrix.mapPoints(pts);
			p.x = pts[0];
			p.y = pts[1];
		}
	}

	@Override
	public RectF getRawBounds() {
		RectF rect = new RectF();
		mPath.computeBounds(rect, false);
		return rect;
	}

	@Override
	public RectF getPaddedBounds() {
		return inflateBounds(getRawBounds());
	}

	@Override
	protected DrawItem createCopy() {
		PathItem copy = new PathItem(paintTool, mPaint);
		copy.mPath = new Path(mPath);
		for (StrokePoint p : points) {
			copy.points.add(new StrokePoint(p));
		}
		return copy;
	}

	public DoodleItem.SerDrawInfo toDrawInfo(NotePage page) {
		DoodleItem.SerPointInfo info = new DoodleItem.SerPointInfo();
		info.setColor(mPaint.getColor());
		info.setStrokeWidth(mPaint.getStrokeWidth());
		info.setPaintTool(paintTool.getBrushId());
		info.setPoints(points, true);
		return info;
	}

	@Override
	protected DoodleItem.SerDrawInfo createSerDrawInfo(NotePage page) {
		return toDrawInfo(page);
	}
}

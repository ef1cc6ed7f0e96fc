/*
 * Records a stroke as straight line segments, without pressure: each segment is its own Path, and
 * its endpoints go into a point list. Segments come from touch events (onDown, onMove, onUp) or
 * from a stored array of segment quadruples. Bounds come from the union of segment bounds, a
 * matrix moves both lists together, and saving writes only the points.
 */
package com.teltario.supernote.doodle.drawinfo;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.drawtool.DrawTool;
import com.teltario.supernote.doodle.drawtool.ScribbleDrawToolV2;

import java.util.LinkedList;

public class ScribbleDrawInfoV2 extends DrawInfo {
	private static final int INVALIDATE_MARGIN = 20;

	private LinkedList<PathDrawInfo.Point> mPoints = new LinkedList<PathDrawInfo.Point>();
	private LinkedList<Path> mPaths = new LinkedList<Path>();
	private Path mPath;

	public ScribbleDrawInfoV2(DrawTool toolType, Paint usedPaint, short[] next) {
	    this(toolType, usedPaint);
	    initLists(next);
	}

	public ScribbleDrawInfoV2(DrawTool drawType, Paint usedPaint) {
		super(drawType, usedPaint);
	}

	@Override
	public DrawInfo cloneLock() {
		// A fresh instance comes from a new tool with the same paint, then every point and path is
		// copied, so the clone can be transformed on its own.
		ScribbleDrawInfoV2 scribbleDrawInfo = (ScribbleDrawInfoV2)(new ScribbleDrawToolV2()).getDrawInfo(mPaint);
		
		if (mPoints != null) {
            for (PathDrawInfo.Point point : mPoints) {
                scribbleDrawInfo.mPoints.add( new PathDrawInfo.Point(point) );
            }
        }
		
		if (mPaths != null) {
            for (Path path : mPaths) {
                scribbleDrawInfo.mPaths.add( new Path(path) );
            }
        }
		
		return scribbleDrawInfo;
	}

	@Override
	public RectF getBounds() {
        RectF bounds = addStrokeToBounds(getStrictBounds());
        return bounds;
	}

	public LinkedList<Path> getPaths(){
	    return mPaths;
	}
	
	@Override
	public RectF getStrictBounds() {
		// Starting from an empty RectF is fine, because union replaces an empty target; with no
		// segments the result stays empty.
		RectF bounds = new RectF();
		RectF tempBounds = new RectF();
        for (Path path : mPaths) {
            path.computeBounds(tempBounds, true);
            bounds.union(tempBounds);
        }
        return bounds;
	}
	
	// each segment is stored as (startX, startY, endX, endY)
	private void initLists(short[] points) {
		int size = points.length;
		PathDrawInfo.Point prePoint, nextPoint;
		Path path;

		int i = 0;
		// Reads only complete groups of four, and 1–3 trailing values are ignored. Example:
		// (0,0,10,10) makes one segment and two points. Segments that share an endpoint store that
		// point twice.
		while (i < size - 3) {
			path = new Path();
			prePoint = new PathDrawInfo.Point(points[i], points[i + 1]);
			nextPoint = new PathDrawInfo.Point(points[i + 2], points[i + 3]);
			path.moveTo(prePoint.x, prePoint.y);
			path.lineTo(nextPoint.x, nextPoint.y);
            mPoints.add(prePoint);
            mPoints.add(nextPoint);
			mPaths.add(path);
			i += 4;
		}
	}

    private void mapPoints(Matrix matrix) {
        // Flattens the points to x,y pairs, maps them in place with the matrix, and writes them
        // back in list order.
        float[] pts = new float[ mPoints.size() * 2 ];
        int i = 0;
        for (PathDrawInfo.Point point : mPoints) {
            pts[i] = point.x;
            ++i;
            pts[i] = point.y;
            ++i;
        }
        matrix.mapPoints(pts);
        i = 0;
        for (PathDrawInfo.Point point : mPoints) {
            point.x = pts[i];
            ++i;
            point.y = pts[i];
            ++i;
        }
    }

	@Override
	public void onDown(float[] xs, float[] ys) {
		mPath = new Path();
		mPath.moveTo(xs[0], ys[0]);
		mPoints.add(new PathDrawInfo.Point(xs[0], ys[0]));
	}

	@Override
	public void onMove(float[] xs, float[] ys, boolean isFirst) {
		RectF bounds = new RectF();

		// The current path is stored as a finished segment. The point is added twice, once as this
		// segment's end and once as the next segment's start.
		mPath.lineTo(xs[0], ys[0]);
		mPoints.add(new PathDrawInfo.Point(xs[0], ys[0]));
		mPaths.add(mPath);
		mPath.computeBounds(bounds, true);
		// The dirty rect grows by each segment's bounds plus a 20 px margin, with float edges
		// truncated to int.
		if (mDirtyRect == null) {
			mDirtyRect = new Rect((int) (bounds.left) - INVALIDATE_MARGIN,
					(int) (bounds.top) - INVALIDATE_MARGIN,
					(int) (bounds.right) + INVALIDATE_MARGIN,
					(int) (bounds.bottom) + INVALIDATE_MARGIN);
		} else {
			mDirtyRect.union((int) (bounds.left) - INVALIDATE_MARGIN,
					(int) (bounds.top) - INVALIDATE_MARGIN,
					(int) (bounds.right) + INVALIDATE_MARGIN,
					(int) (bounds.bottom) + INVALIDATE_MARGIN);
		}

		// prepare next move
		mPath = new Path();
		mPath.moveTo(xs[0], ys[0]);
		mPoints.add(new PathDrawInfo.Point(xs[0], ys[0]));
	}

	@Override
	public void onUp(float[] xs, float[] ys) {
        if ( !mPoints.isEmpty() ) {
            PathDrawInfo.Point lastPoint = mPoints.getLast();
            // An up at the last recorded point drops that trailing copy and adds no segment;
            // otherwise a closing segment to the up point is stored.
            if ( lastPoint.x == xs[0] && lastPoint.y == ys[0] ) {
                mPoints.removeLast();
            } else {
                mPath.lineTo(xs[0], ys[0]);
                mPoints.add(new PathDrawInfo.Point(xs[0], ys[0]));
                mPaths.add(mPath);
            }
        }
	}

	@Override
	protected DoodleItem.SerDrawInfo saveLock(NotePage notePage) {
        DoodleItem.SerPointInfo serDrawInfo = new DoodleItem.SerPointInfo();
        serDrawInfo.setColor( mPaint.getColor() );
        serDrawInfo.setStrokeWidth( mPaint.getStrokeWidth() );
        serDrawInfo.setPaintTool( getDrawTool().getToolCode() );
        // Only paint colour, stroke width, tool code and points are saved; the segment paths are
        // not written.
        serDrawInfo.setPoints( mPoints, true );
        return serDrawInfo;
	}

    @Override
    protected void transformLock(Matrix matrix) {
        // Transforms each segment in place and then maps the points, so drawing and saved
        // coordinates stay aligned.
        for (Path path : mPaths) {
            path.transform(matrix);
        }
        mapPoints(matrix);
    }
}

/*
 * Records a freehand stroke as a list of sampled points with pressure, plus a list of short path
 * segments that each carry a start and end pressure. A stroke is built either live from touch
 * events (onDown, then onMove calls, then onUp) or from a stored array through initLists. The
 * pressure-aware overloads smooth the line with quadratic curves that end at the midpoints between
 * samples. The plain overloads join samples with straight lines at pressure 1. Bounds and hit
 * tests are derived from the segment paths. Matrix transforms move both lists, and saving writes
 * only the points.
 */
package com.teltario.supernote.doodle.drawinfo;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.drawtool.DrawTool;
import com.teltario.supernote.doodle.drawtool.ScribbleDrawTool;

import java.util.LinkedList;

public class ScribbleDrawInfo extends PathDrawInfo {
    private static final int INVALIDATE_MARGIN = 20;
    /**
     * Used only when a finger lifts: finger pressure is clamped to 0.2–0.3, then stretched onto
     * the pen range 0.2–1.0.
     */
    private static final float PRESSURE_FINGER_MIN = 0.2f;
    private static final float PRESSURE_PEN_MIN = 0.2f;
    private static final float PRESSURE_FINGER_MAX = 0.3f;
    private static final float PRESSURE_PEN_MAX = 1.0f;

    private LinkedList<Point> mPoints = new LinkedList<Point>();
    private LinkedList<PathInfo> mPaths = new LinkedList<PathInfo>();
    /**
     * The segment still being drawn. Each move stores it in the list and then replaces it with a
     * fresh path.
     */
    private Path mPath;
    /**
     * Pressure at the start of the segment being drawn; it is carried from one move to the next.
     */
    private float mStartPressure = 1.0f;

    public static class PathInfo {
        private Path mPath = null;
        private float mStartPressure = 1.0f;
        private float mEndPressure = 1.0f;

        public PathInfo(Path path, float startPressure, float endPressure) {
            mPath = path;
            mStartPressure = startPressure;
            mEndPressure = endPressure;
        }

        /**
         * Copies the path, so transforming the clone leaves the original segment unchanged.
         */
        public PathInfo(PathInfo origin) {
            mPath = new Path(origin.mPath);
            mStartPressure = origin.mStartPressure;
            mEndPressure = origin.mEndPressure;
        }

        public Path getPath() {
            return mPath;
        }

        public float getStartPressure() {
            return mStartPressure;
        }

        public float getEndPressure() {
            return mEndPressure;
        }

        public void setPath(Path path) {
            mPath = path;
        }

        public void setStartPressure(float startPressure) {
            mStartPressure = startPressure;
        }

        public void setEndPressure(float endPressure) {
            mEndPressure = endPressure;
        }
    }

    public ScribbleDrawInfo(DrawTool toolType, Paint usedPaint, short[] next) {
        this(toolType, usedPaint);
        initLists(next);
    }

    public ScribbleDrawInfo(DrawTool toolType, Paint usedPaint, float[] next) {
        this(toolType, usedPaint);
        initLists(next);
    }

    public ScribbleDrawInfo(DrawTool toolType, Paint usedPaint) {
        super(toolType, usedPaint);
    }

    @Override
    public DrawInfo cloneLock() {
        // A fresh instance comes from a new tool with the same paint. Only points and segments are
        // deep-copied; the in-progress path and the last touch position are not carried over.
        ScribbleDrawInfo scribbleDrawInfo = (ScribbleDrawInfo) (new ScribbleDrawTool())
                .getDrawInfo(mPaint);

        if (mPoints != null) {
            for (Point point : mPoints) {
                scribbleDrawInfo.mPoints.add(new Point(point));
            }
        }

        if (mPaths != null) {
            for (PathInfo pathInfo : mPaths) {
                scribbleDrawInfo.mPaths.add(new PathInfo(pathInfo));
            }
        }

        return scribbleDrawInfo;
    }

    @Override
    public RectF getBounds() {
        RectF bounds = addStrokeToBounds(getStrictBounds());
        return bounds;
    }

    public LinkedList<PathInfo> getPaths() {
        return mPaths;
    }

    /**
     * Tests each segment's bounding box grown by 20 px on every side, not the curve itself, so a
     * touch near a diagonal stroke can hit even off the ink.
     */
    @Override
    public boolean isTouched(float x, float y) {
        RectF tempBounds = new RectF();
        for (PathInfo pathInfo : mPaths) {
            Path path = pathInfo.getPath();
            path.computeBounds(tempBounds, true);
            tempBounds.left -= INVALIDATE_MARGIN;
            tempBounds.top -= INVALIDATE_MARGIN;
            tempBounds.right += INVALIDATE_MARGIN;
            tempBounds.bottom += INVALIDATE_MARGIN;
            if (tempBounds.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public RectF getStrictBounds() {
        // RectF.union ignores empty rectangles and replaces an empty target, so this 0,0,0,0 start
        // does not pull the result toward the origin. With no segments the result stays empty.
        RectF bounds = new RectF();
        RectF tempBounds = new RectF();
        for (PathInfo pathInfo : mPaths) {
            Path path = pathInfo.getPath();
            path.computeBounds(tempBounds, true);
            bounds.union(tempBounds);
        }
        return bounds;
    }

    @Override
    public float[] getPointArray() {
        // Flattens the points to x,y pairs in order and drops pressure.
        float[] pointArray = new float[mPoints.size() * 2];
        int i = 0;
        for (Point point : mPoints) {
            pointArray[i++] = point.x;
            pointArray[i++] = point.y;
        }
        return pointArray;
    }

    // points are stored as (x, y, pressure * 10000) triples
    @Override
    public void initLists(short[] points) {
        int size = points.length;
        Point point;
        float startPressure = 0.0f, endPressure = 0.0f;
        Path path = new Path();
        float ctrlX = 0, ctrlY = 0;

        int i = 0;
        // Needs at least one full triple. Pressure is stored scaled by 10000, so a stored 5000
        // becomes 0.5.
        if (points.length > 2) {
            point = new Point(points[i], points[i + 1], ((float) points[i + 2]) / 10000.0f);
            path.moveTo(point.x, point.y);
            mPoints.add(point);
            endPressure = point.pressure;
            i += 3;

            ctrlX = point.x;
            ctrlY = point.y;
        }

        // The loop only reads complete triples, and any one or two trailing values are ignored.
        // Each sample curves from the previous midpoint, using the previous sample as control, to
        // the midpoint with this sample: previous (0,0), current (10,20) ends at (5,10). The
        // segment gets the previous and current pressures.
        while (i < size - 2) {
            point = new Point(points[i], points[i + 1], ((float) points[i + 2]) / 10000.0f);

            startPressure = endPressure;
            endPressure = point.pressure;

            path.quadTo(ctrlX, ctrlY, (point.x + ctrlX) / 2, (point.y + ctrlY) / 2);

            mPoints.add(point);
            mPaths.add(new PathInfo(path, startPressure, endPressure));
            path = new Path();
            path.moveTo((point.x + ctrlX) / 2, (point.y + ctrlY) / 2);

            ctrlX = point.x;
            ctrlY = point.y;

            i += 3;
        }
    }

    @Override
    public void initLists(float[] points) {
        int size = points.length;
        Point point;
        float startPressure = 0.0f, endPressure = 0.0f;
        Path path = new Path();
        float ctrlX = 0, ctrlY = 0;

        int i = 0;
        // Same decoding as the short-array form, including the division by 10000, so float input
        // must use the same scaled pressure.
        if (points.length > 2) {
            point = new Point(points[i], points[i + 1], ((float) points[i + 2]) / 10000.0f);
            path.moveTo(point.x, point.y);
            mPoints.add(point);
            endPressure = point.pressure;
            i += 3;

            ctrlX = point.x;
            ctrlY = point.y;
        }

        while (i < size - 2) {
            point = new Point(points[i], points[i + 1], ((float) points[i + 2]) / 10000.0f);

            startPressure = endPressure;
            endPressure = point.pressure;

            path.quadTo(ctrlX, ctrlY, (point.x + ctrlX) / 2, (point.y + ctrlY) / 2);

            mPoints.add(point);
            mPaths.add(new PathInfo(path, startPressure, endPressure));
            path = new Path();
            path.moveTo((point.x + ctrlX) / 2, (point.y + ctrlY) / 2);

            ctrlX = point.x;
            ctrlY = point.y;

            i += 3;
        }
    }

    private void mapPoints(Matrix matrix) {
        // Flattens to x,y pairs for Matrix.mapPoints and writes the results back in the same list
        // order; pressure is unchanged.
        float[] pts = new float[mPoints.size() * 2];
        int i = 0;
        for (Point point : mPoints) {
            pts[i] = point.x;
            ++i;
            pts[i] = point.y;
            ++i;
        }
        matrix.mapPoints(pts);
        i = 0;
        for (Point point : mPoints) {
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
        mPoints.add(new Point(xs[0], ys[0], 1.0f));
    }

    public void onDown(float[] xs, float[] ys, int toolType, float[] pressures) {
        float pressure = pressures[0];
        // Any tool other than a stylus counts as full pressure 1.0. The touch point becomes the
        // control point for the first curve.
        if (toolType != MotionEvent.TOOL_TYPE_STYLUS) {
            pressure = PRESSURE_PEN_MAX;
        }
        mPath = new Path();
        mPath.moveTo(xs[0], ys[0]);
        mPoints.add(new Point(xs[0], ys[0], pressure));

        mStartPressure = pressure;
        mEndX = xs[0];
        mEndY = ys[0];
    }

    @Override
    public void onMove(float[] xs, float[] ys, boolean isFirst) {
        RectF bounds = new RectF();
        // Joins the samples with straight lines at pressure 1. The point is added twice, once as
        // this segment's end and once as the next segment's start.
        mPath.lineTo(xs[0], ys[0]);
        mPoints.add(new Point(xs[0], ys[0], 1.0f));
        mPaths.add(new PathInfo(mPath, 1.0f, 1.0f));
        mPath.computeBounds(bounds, true);
        // The dirty rect grows by the segment bounds plus a 20 px margin, and the float edges are
        // truncated to int.
        if (mDirtyRect == null) {
            mDirtyRect = new Rect(
                    (int) (bounds.left) - INVALIDATE_MARGIN,
                    (int) (bounds.top) - INVALIDATE_MARGIN,
                    (int) (bounds.right) + INVALIDATE_MARGIN,
                    (int) (bounds.bottom) + INVALIDATE_MARGIN);
        } else {
            mDirtyRect.union(
                    (int) (bounds.left) - INVALIDATE_MARGIN,
                    (int) (bounds.top) - INVALIDATE_MARGIN,
                    (int) (bounds.right) + INVALIDATE_MARGIN,
                    (int) (bounds.bottom) + INVALIDATE_MARGIN);
        }

        mPath = new Path();
        mPath.moveTo(xs[0], ys[0]);
        mPoints.add(new Point(xs[0], ys[0], 1.0f));
    }

    public void onMove(float[] xs, float[] ys, boolean isFirst, int toolType, float[] pressures) {
        float pressure = pressures[0];
        if (toolType != MotionEvent.TOOL_TYPE_STYLUS) {
            pressure = PRESSURE_PEN_MAX;
        }

        RectF bounds = new RectF();
        float tempEndX = mEndX;
        float tempEndY = mEndY;
        mEndX = xs[0];
        mEndY = ys[0];
        // The previous raw sample is the control point and the curve ends halfway to the new
        // sample, which gives a smooth line through the samples.
        mPath.quadTo(tempEndX, tempEndY, (xs[0] + tempEndX) / 2, (ys[0] + tempEndY) / 2);
        mPoints.add(new Point(xs[0], ys[0], pressure));
        mPaths.add(new PathInfo(mPath, mStartPressure, pressure));
        mPath.computeBounds(bounds, true);
        if (mDirtyRect == null) {
            mDirtyRect = new Rect(
                    (int) (bounds.left) - INVALIDATE_MARGIN,
                    (int) (bounds.top) - INVALIDATE_MARGIN,
                    (int) (bounds.right) + INVALIDATE_MARGIN,
                    (int) (bounds.bottom) + INVALIDATE_MARGIN);
        } else {
            mDirtyRect.union(
                    (int) (bounds.left) - INVALIDATE_MARGIN,
                    (int) (bounds.top) - INVALIDATE_MARGIN,
                    (int) (bounds.right) + INVALIDATE_MARGIN,
                    (int) (bounds.bottom) + INVALIDATE_MARGIN);
        }

        mPath = new Path();
        // The next segment starts at that midpoint and takes over this sample's pressure as its
        // start.
        mPath.moveTo((xs[0] + tempEndX) / 2, (ys[0] + tempEndY) / 2);
        mStartPressure = pressure;
    }

    @Override
    public void onUp(float[] xs, float[] ys) {
        if (!mPoints.isEmpty()) {
            Point lastPoint = mPoints.getLast();
            // An up at the last recorded point drops that trailing copy and adds no segment;
            // otherwise a straight closing segment is added.
            if (lastPoint.x == xs[0] && lastPoint.y == ys[0]) {
                mPoints.removeLast();
            } else {
                mPath.lineTo(xs[0], ys[0]);
                mPoints.add(new Point(xs[0], ys[0], 1.0f));
                mPaths.add(new PathInfo(mPath, 1.0f, 1.0f));
            }

            mEndX = xs[0];
            mEndY = ys[0];
        }
    }

    public void onUp(float[] xs, float[] ys, int toolType, float[] pressures) {
        float pressure = pressures[0];
        // Only finger input is remapped here. Example: finger 0.25 gives 0.2 + 0.05 × 8 = 0.6.
        // Stylus and any other tool keep their raw value.
        if (toolType == MotionEvent.TOOL_TYPE_FINGER) {
            if (pressure < PRESSURE_FINGER_MIN) {
                pressure = PRESSURE_FINGER_MIN;
            }

            if (pressure > PRESSURE_FINGER_MAX) {
                pressure = PRESSURE_FINGER_MAX;
            }
            pressure = PRESSURE_PEN_MIN + (pressure - PRESSURE_FINGER_MIN) * (((PRESSURE_PEN_MAX
                    - PRESSURE_PEN_MIN) / (PRESSURE_FINGER_MAX - PRESSURE_FINGER_MIN)));
        }

        if (!mPoints.isEmpty()) {
            Point lastPoint = mPoints.getLast();
            // The closing line is always drawn and stored as a segment, but the point is added
            // only if it differs from the last one.
            mPath.lineTo(xs[0], ys[0]);
            if (lastPoint.x != xs[0] || lastPoint.y != ys[0]) {
                mPoints.add(new Point(xs[0], ys[0], pressure));
            }
            mPaths.add(new PathInfo(mPath, mStartPressure, pressure));
        }
    }

    @Override
    public DoodleItem.SerDrawInfo saveLock(NotePage notePage) {
        DoodleItem.SerPointInfo serDrawInfo = new DoodleItem.SerPointInfo();
        serDrawInfo.setColor(mPaint.getColor());
        serDrawInfo.setStrokeWidth(mPaint.getStrokeWidth());
        serDrawInfo.setPaintTool(getDrawTool().getToolCode());
        // Saves paint colour, stroke width, tool code and points; the segment paths are not
        // written.
        serDrawInfo.setPoints(mPoints, true);
        return serDrawInfo;
    }

    @Override
    protected void transformLock(Matrix matrix) {
        // Transforms the stored segments in place and then maps the points, so both lists stay in
        // step. The in-progress path is left as it is.
        for (PathInfo pathInfo : mPaths) {
            Path path = pathInfo.getPath();
            path.transform(matrix);
        }
        mapPoints(matrix);
    }

}

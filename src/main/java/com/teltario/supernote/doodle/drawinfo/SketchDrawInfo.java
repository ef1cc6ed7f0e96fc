/*
 * Draws a sketch-style stroke. Alongside the smoothed main path that PathDrawInfo keeps, each new
 * point is joined by straight segments to a random subset of earlier points within a fixed
 * distance, and these segments are collected in a separate sketch path. Points come either from a
 * stored coordinate array through initLists or live through onMove, and both routes call
 * buildSketch after the point is added to mPointList. The sketch path has its own paints, exposed
 * through getters, and it is transformed and cloned along with the main path.
 */
package com.teltario.supernote.doodle.drawinfo;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.teltario.supernote.doodle.drawtool.DrawTool;
import com.teltario.supernote.doodle.drawtool.SketchDrawTool;

import java.util.Iterator;
import java.util.Random;

public class SketchDrawInfo extends PathDrawInfo {

    /**
     * At 1.0 the sketch lines keep the same stroke width as the base paint.
     */
    private static final float SKETCH_WIDTH_RATION = 1.0f;
    private static final int INVALIDATE_MARGIN = 40;
    private static final int POINT_DISTANCE = 45;
    /**
     * Passed to Paint.setAlpha on its 0–255 scale, so the point paint is drawn very faint.
     */
    private static final int SKETCH_POINT_ALPHA = 30;

    private Path mSketchPath = new Path();
    private Paint mSketchPaint;
    private Paint mPointPaint;
    private Random mRandom = new Random();

    public SketchDrawInfo(DrawTool drawTool, Paint paint) {
        super(drawTool, paint);
        mSketchPaint = new Paint(paint);
        mSketchPaint.setStrokeWidth(paint.getStrokeWidth() * SKETCH_WIDTH_RATION);
        mPointPaint = new Paint(paint);
        mPointPaint.setAlpha(SKETCH_POINT_ALPHA);
    }

    public SketchDrawInfo(DrawTool drawTool, Paint paint, short[] point) {
        this(drawTool, paint);
        initLists(point);
    }

    public SketchDrawInfo(DrawTool drawTool, Paint paint, float[] point) {
        this(drawTool, paint);
        initLists(point);
    }

    @Override
    protected void initLists(float[] point) {
        // Expects x,y pairs, so the length must be even and at least 2, or the indexing throws.
        int length = point.length;
        int i = 0;
        float beginPointX = point[i++];
        float beginPointY = point[i++];
        Point beginPoint = new Point(beginPointX, beginPointY);
        mPointList.add(beginPoint);
        mPath.moveTo(beginPoint.x, beginPoint.y);
        float lastX = beginPoint.x;
        float lastY = beginPoint.y;
        while (i < length) {
            float x = point[i++];
            float y = point[i++];
            Point tempPoint = new Point(x, y);
            mPointList.add(tempPoint);
            // The point is already in mPointList, so buildSketch also tests it against itself at
            // distance 0.
            buildSketch(tempPoint);
            // Using the previous point as the control and the midpoint as the end smooths the
            // curve. For example, last (0,0) and new (10,20) end the curve at (5,10).
            mPath.quadTo(lastX, lastY, (tempPoint.x + lastX) / 2, (tempPoint.y + lastY) / 2);
            lastX = tempPoint.x;
            lastY = tempPoint.y;
        }
        // The curves only reach midpoints, so this line finishes the path at the final real point.
        mPath.lineTo(lastX, lastY);
    }

    @Override
    protected void initLists(short[] point) {
        int length = point.length;
        int i = 0;
        float beginPointX = point[i++];
        float beginPointY = point[i++];
        Point beginPoint = new Point(beginPointX, beginPointY);
        mPointList.add(beginPoint);
        mPath.moveTo(beginPoint.x, beginPoint.y);
        float lastX = beginPoint.x;
        float lastY = beginPoint.y;
        while (i < length) {
            float x = point[i++];
            float y = point[i++];
            Point tempPoint = new Point(x, y);
            mPointList.add(tempPoint);
            buildSketch(tempPoint);
            mPath.quadTo(lastX, lastY, (tempPoint.x + lastX) / 2, (tempPoint.y + lastY) / 2);
            lastX = tempPoint.x;
            lastY = tempPoint.y;
        }
        mPath.lineTo(lastX, lastY);
    }

    @Override
    public void onMove(float[] x, float[] y, boolean multiPoint) {
        super.onMove(x, y, multiPoint);
        // Relies on super.onMove having appended the new point, so getLast returns it.
        buildSketch(mPointList.getLast());
    }

    // Randomly links the new point to nearby earlier points to draw the sketch strokes
    private void buildSketch(Point point) {
        for (Point tempPoint : mPointList) {
            // The coin flip halves the candidates on average, and it runs before the distance
            // check. Points (0,0) and (30,40) are 50 apart, which is more than 45, so they are
            // never linked.
            if (!mRandom.nextBoolean() && (getDistance(tempPoint, point) <= POINT_DISTANCE)) {
                Path path = new Path();
                path.moveTo(tempPoint.x, tempPoint.y);
                path.lineTo(point.x, point.y);
                mSketchPath.addPath(path);
            }
        }
    }

    private float getDistance(Point point1, Point point2) {
        double distance = Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2));
        return (float) distance;
    }

    @Override
    public DrawInfo cloneLock() {
        // The clone gets fresh copies of the paths, points and paints, so later edits to either
        // object leave the other unchanged.
        SketchDrawInfo drawInfo = (SketchDrawInfo) (new SketchDrawTool()).getDrawInfo(new Paint(mPaint));
        drawInfo.mPath = new Path(mPath);
        Iterator<Point> iterator = mPointList.iterator();
        while (iterator.hasNext()) {
            drawInfo.mPointList.add(new Point(iterator.next()));
        }
        drawInfo.mSketchPath = new Path(mSketchPath);
        drawInfo.mSketchPaint = new Paint(mSketchPaint);
        drawInfo.mPointPaint = new Paint(mPointPaint);
        return drawInfo;
    }

    public Paint getSketchPaint() {
        return mSketchPaint;
    }

    public Paint getPointPaint() {
        return mPointPaint;
    }

    public Path getSketchPath() {
        return mSketchPath;
    }

    @Override
    protected int getInvalidateMargin() {
        // Half the stroke width plus a fixed pad. A width of 10 gives 5 + 40 = 45.
        return (int) (mPaint.getStrokeWidth() / 2) + INVALIDATE_MARGIN;
    }

    @Override
    protected void transformLock(Matrix matrix) {
        super.transformLock(matrix);
        // The sketch path takes the same matrix as the main path so the two stay aligned.
        mSketchPath.transform(matrix);
    }
}

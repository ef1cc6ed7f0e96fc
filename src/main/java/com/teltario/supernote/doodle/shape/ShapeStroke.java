/*
 * Holds a drawn line or ellipse as four corner points plus, for ellipses, seven arc parameters,
 * and derives an Android Path from them. While drawing, addPoint pins both anchors to the touch
 * point. Each later drag or end call moves points[1], refills the other two corners as a
 * rectangle, clears the path and rebuilds it with updateShape. Brush 18 gets a rotated elliptical
 * arc through the corners, and other brushes a straight line from points[0] to points[1].
 * Transforms move path and corners together, and bounds come from the corners.
 */
package com.teltario.supernote.doodle.shape;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.brush.Brush;
import com.teltario.supernote.doodle.brush.StrokeFactory;
import com.teltario.supernote.doodle.brush.Vector2;
import com.visionobjects.myscript.shape.ShapeEllipticArcData;
import com.visionobjects.myscript.shape.ShapePointData;

public class ShapeStroke extends DrawItem{
	
	protected Path mPath = new Path();
	/**
	 * points[0] and points[1] are the anchors the user drags; points[2] and points[3] are the
	 * remaining rectangle corners.
	 */
	protected StrokePoint[] points = new StrokePoint[4];
	protected float[] params = new float[7];	// Ellipse: cx, cy, semi-major, semi-minor, start angle, sweep angle, orientation(rotate) 
	
	/**
	 * Fewer than two values leaves default points and an empty path. Under eight values, the first
	 * two pairs are read as opposite corners; eight or more give all four corners directly. params
	 * replaces the default array as passed.
	 */
	public ShapeStroke(Brush paintTool, Paint paint, short[] coords, float[] params){
		super(paintTool, paint); 
		
		for (int i = 0; i < points.length; i++)
			points[i] = new StrokePoint();
		
		int length = coords.length; 
		if (length < 2)
			return;
		
		//line or rectangle
		if (length < 8) {
			points[0].x = coords[0];
			points[0].y = coords[1];
			points[1].x = coords[2];
			points[1].y = coords[3];
			fixRectangleCorners();
		//ellipse
		} else {
			for (int i = 0; i < 4; i++)
				points[i] = new StrokePoint(coords[i*2], coords[i*2+1]);
		}
		
		this.params = params;
		mPath.reset();
		updateShape();
	}
	
	public ShapeStroke(Brush paintTool, Paint paint){
		super(paintTool, paint); 
		
		for (int i = 0; i < points.length; i++)
			points[i] = new StrokePoint();
	}
	
    /**
     * Places the corners of the arc's bounding box: offsets (-w, h), (w, h), (w, -h) and (-w, -h)
     * are rotated about the origin by the orientation and shifted to the centre, with centre and
     * radii truncated to short. Example: centre (100, 50), radii 40 and 20 and orientation 0 give
     * (60, 70), (140, 70), (140, 30) and (60, 30). Angles are stored in degrees.
     */
    public ShapeStroke(Brush brush, Paint mPaint, ShapeEllipticArcData ellipticArc) {
		this(brush, mPaint);
		
		ShapePointData center = ellipticArc.getCenter();
		short halfWidth = (short) ellipticArc.getMaxRadius();
		short halfHeight = (short) ellipticArc.getMinRadius();
		float left = (float)((short)center.getX()-halfWidth);
        float right = (float)((short)center.getX()+halfWidth);
        float top = (float)((short)center.getY()-halfHeight);
        float bottom = (float)((short)center.getY()+halfHeight);
        
        float[] tmpPts = new float[4*2];
		tmpPts[0] = (float) (-halfWidth);
		tmpPts[1] = (float) halfHeight;
		tmpPts[2] = (float) halfWidth;
		tmpPts[3] = (float) halfHeight;
		tmpPts[4] = (float) halfWidth;
		tmpPts[5] = (float) (-halfHeight);
		tmpPts[6] = (float) (-halfWidth);
		tmpPts[7] = (float) (-halfHeight);
		Matrix m = new Matrix();
		m.setRotate((float)Math.toDegrees(ellipticArc.getOrientation()), 0, 0);
		m.mapPoints(tmpPts);
		tmpPts[0] += (short)center.getX();
		tmpPts[1] += (short)center.getY();
		tmpPts[2] += (short)center.getX();
		tmpPts[3] += (short)center.getY();
		tmpPts[4] += (short)center.getX();
		tmpPts[5] += (short)center.getY();
		tmpPts[6] += (short)center.getX();
		tmpPts[7] += (short)center.getY();
		
		for (int i=0; i<points.length; i++){
			points[i] = new StrokePoint(tmpPts[2*i], tmpPts[2*i+1]);
		}
		
		params = new float[7];
    	params[0] = (float)((short)center.getX());
    	params[1] = (float)((short)center.getY());
    	params[2] = (float)halfWidth;
    	params[3] = (float)halfHeight;
    	params[4] = (float)Math.toDegrees(ellipticArc.getStartAngle());
    	params[5] = (float)Math.toDegrees(ellipticArc.getSweepAngle());
    	params[6] = (float)Math.toDegrees(ellipticArc.getOrientation());
		
		updateShape();
	}

	/**
	 * Appends to mPath without clearing it, so callers reset it first. For brush 18 the angle of
	 * points[0]→points[1] against the x-axis is signed by crossSign. The centre is the average of
	 * the four corners, the x-radius is half of |points[1] - points[0]| and the y-radius is half
	 * of |points[3] - points[0]|; the example corners above give centre (100, 50) and radii 40 and
	 * 20. The arc is drawn axis-aligned, then rotated by minus the angle about the centre.
	 */
	private void updateShape() {
		// 18: ellipse tool
		if (paintTool.getBrushId() == 18) {
			Vector2 start = new Vector2(points[0].x, points[0].y);
			Vector2 end = new Vector2(points[1].x, points[1].y);
			Vector2 leftBottom = new Vector2(points[2].x, points[2].y);
			Vector2 rightTop = new Vector2(points[3].x, points[3].y);
			Vector2 diff = end.subtract(start);
			double tmp = Math.acos(diff.cosineTo(new Vector2(1f, 0f)));
			if (!diff.crossSign(new Vector2(1f, 0f)))
				tmp = 0-tmp;
			double orientation = Math.toDegrees(tmp);
			float[] arcParams = params;
			float cx = (points[0].x + points[1].x + points[2].x + points[3].x) / 4f;
			float cy = (points[0].y + points[1].y + points[2].y + points[3].y) / 4f;
			float radious_x = (float)(end.subtract(start).getLength())/2f;
			float radious_y = (float)(rightTop.subtract(start).getLength())/2f;
			float startAngle = arcParams[4];
			float sweepAngle = arcParams[5];
	        float left = cx - radious_x;
	        float right = cx + radious_x;
	        float top = cy - radious_y;
	        float bottom = cy + radious_y;
	        
			RectF rect = new RectF(left, top, right, bottom);
            mPath.addArc(rect, startAngle, sweepAngle);
 			RectF r = new RectF();
 			mPath.computeBounds(r, false);
			Matrix m = new Matrix();			
			m.postRotate((float)-orientation, cx, cy);
			mPath.transform(m);
			mPath.computeBounds(r, false);
		} else {
			mPath.moveTo(points[0].x, points[0].y);
			mPath.lineTo(points[1].x, points[1].y);
		}
	}

	/**
	 * Completes an axis-aligned rectangle from the two anchors: (x1, y0) and (x0, y1).
	 */
	private void fixRectangleCorners() {
		points[2].x = points[1].x; 
		points[2].y = points[0].y; 
		points[3].x = points[0].x; 
		points[3].y = points[1].y; 
	}
	
	/**
	 * Transforms the four corners in place through one packed x,y array.
	 */
	private void mapPoints(Matrix m){
		float[] pts = new float[4 * 2];
		int index = 0;
		for (StrokePoint pt : points){
			pts[index++] = pt.x;
			pts[index++] = pt.y;
		}
		m.mapPoints(pts);
		index = 0;
		for (StrokePoint pt : points){
			pt.x = pts[index++];
			pt.y = pts[index++];
		}
	}
	@Override
	protected void applyMatrix(Matrix m) {
		mPath.transform(m);
		mapPoints(m);
		
	}
	
	@Override
	public void addPoint(float[] xArray, float[] yArray) {		
		points[0].x = xArray[0];
		points[0].y = yArray[0];
		points[1].x = xArray[0];
		points[1].y = yArray[0];
		fixRectangleCorners();		
	}
	
	@Override
	public void addPointWithFlag(float[] x, float[] y, boolean needUpdate) {
		points[1].x = x[0];
		points[1].y = y[0];		
		fixRectangleCorners();
		mPath.reset();
		updateShape();
	}

	@Override
	public void endStroke(float[] xArray, float[] yArray) {
		points[1].x = xArray[0];
		points[1].y = yArray[0];
		fixRectangleCorners();
		mPath.reset();
		updateShape();
	}
	
	@Override
	public DrawItem createCopy() {
		DrawItem copy = new StrokeFactory(getPaintTool().getBrushId()).createItem(mPaint);
		((ShapeStroke)copy).mPath = new Path(mPath);
		((ShapeStroke)copy).params = params == null ? null : params.clone();
		int index = 0;
		for (StrokePoint pt : points)
			((ShapeStroke)copy).points[index++] = new StrokePoint(pt);
		return copy;
		
	}
	
	@Override
	public RectF getPaddedBounds() {
		RectF bounds = getRawBounds();
		return inflateBounds(bounds);
	}

	@Override
	public RectF getRawBounds() {		
		float left = points[0].x;
		float right = points[0].x;
		float up= points[0].y;
		float bottom = points[0].y;
		for (int i = 1; i < points.length; i++) {
			if (points[i].x < left)
				left = points[i].x;
			else if (points[i].x > right) {
				right = points[i].x;
			}
			if (points[i].y < up)
				up = points[i].y;
			else if (points[i].y > bottom) {
				bottom = points[i].y;
			}
		}
		RectF rect = new RectF(left, up, right, bottom);
		return rect;
	}
	
	/**
	 * Returns the internal array, so a caller's changes alter this shape.
	 */
	public StrokePoint[] getPoints(){
		return points;	
	}
	
	public float[] getParams() {
		return params;
	}
	
	@Override
	public DoodleItem.SerDrawInfo createSerDrawInfo(NotePage page) {
		DoodleItem.SerPointInfo info = new DoodleItem.SerPointInfo();
		info.setColor(mPaint.getColor());
		info.setStrokeWidth(mPaint.getStrokeWidth());
		info.setPaintTool(paintTool.getBrushId());
		info.setPoints(points);
		// 18: ellipse tool
		if (paintTool.getBrushId() == 18) {
			info.setParams(params);
		}

		return info;
	}
	
}

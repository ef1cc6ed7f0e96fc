/*
 * Builds a highlighter stroke: a smoothed main path plus two short cap segments drawn across the
 * stroke just past its first and last points. It is built live through onDown, any number of
 * onMove calls and then onUp, or all at once from stored coordinates through initLists. Both
 * routes fill mPath and mPointList and set mPathStart and mPathEnd with createPath. mbtouchdown
 * marks that the start cap is still pending during live drawing, and transformLock moves the main
 * path, both caps and the points together.
 */
package com.teltario.supernote.doodle.drawinfo;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.teltario.supernote.doodle.drawtool.DrawTool;

public class MarkPenDrawInfo extends PathDrawInfo{
	private float mSecondPathWidth;
	private Path mPathStart;
	private Path mPathEnd;
	private Paint mMarkPenPaint;
	private Paint mSecondPaint;
	private boolean mbtouchdown = false;
	
	public MarkPenDrawInfo(DrawTool drawTool, Paint usedPaint) {
		super(drawTool, usedPaint);
		// Paint(Paint) makes a copy, so recoloring here leaves the caller's paint unchanged.
		mMarkPenPaint = new Paint(usedPaint);
		mMarkPenPaint.setColor(0xFFFFFF00);
		
		mSecondPaint = new Paint(usedPaint);
		float oriWidth = mMarkPenPaint.getStrokeWidth();
		mSecondPaint.setStrokeWidth(oriWidth/4f);
		// Cap half-length grows with stroke width: width 8 gives 2 + 2 - 2 = 2, width 20 gives 7,
		// width 32 gives 8 + 2 + 2 = 12.
		mSecondPathWidth = oriWidth/4f+2f;
		if(oriWidth<=12f) mSecondPathWidth-=2f;
		if(oriWidth>=28f) mSecondPathWidth+=2f;
				
		mPathStart = new Path();
		mPathEnd = new Path();
	}

	public MarkPenDrawInfo(DrawTool drawTool, Paint usedPaint, short[] pairs) {
		this(drawTool, usedPaint);
		// control points
		initLists(pairs);
	}
	
	public MarkPenDrawInfo(DrawTool drawTool, Paint usedPaint, float[] pairs) {
		this(drawTool, usedPaint);
		// control points
		initLists(pairs);
	}
	
	// paint of the highlight stroke and paint of its end marks
	public Paint getSketchPaint() {
		return mMarkPenPaint;
	}
	public Paint getSecondPaint() {
		return mSecondPaint;
	}
	
	/**
	 * Expects an even count of at least two values, read as x,y pairs, and appends to the current
	 * path and list. Each new point adds a quadratic curve that uses the previous point as its
	 * control and ends halfway to the new point, and a final line reaches the last point. Points
	 * (0,0),(10,0),(10,10) give curves ending at (5,0) and (10,5), then a line to (10,10).
	 */
	@Override
	public void initLists(short[] pairs) {
		// how many values
		int len = pairs.length;
		int i = 0;
		float endX = pairs[i++], endY = pairs[i++];
		// control|end cache
		float controlX, ctrlX = endX;
		float controlY, ctrlY = endY;
		//first point
		Point point = new Point(endX, endY);
		mPointList.add(point);
		mPath.moveTo(point.x, point.y);
		ctrlX = endX;
		ctrlY = endY;

		while (i < len) {
			// get the end point
			endX = pairs[i++];
			endY = pairs[i++];

			point = new Point(endX, endY);
			mPointList.add(point);
			// control point
			controlX = ctrlX;
			controlY = ctrlY;
			// set end point
			ctrlX = (point.x + controlX) / 2;
			ctrlY = (point.y + controlY) / 2;
			mPath.quadTo(controlX, controlY, ctrlX, ctrlY);
			ctrlX = point.x;
			ctrlY = point.y;
		}
		mPath.lineTo(ctrlX, ctrlY);
		int pointsize = mPointList.size();
		// A repeated first or last point gives no direction, so the next point inward is used when
		// there is one; a single point gets caps built from 1-unit offsets to either side.
		if(pointsize>=2){
			Point p1 = mPointList.get(1);
			Point p2 = mPointList.get(0);
			if(p1.x==p2.x&&p1.y==p2.y&&pointsize>=3)
				p1 = mPointList.get(2);
			mPathStart = createPath(p1.x, p1.y, p2.x, p2.y);
			Point p1_e = mPointList.get(pointsize-2);
			Point p2_e = mPointList.get(pointsize-1);
			if(p1_e.x==p2_e.x&&p1_e.y==p2_e.y&&pointsize>=3)
				p1_e = mPointList.get(pointsize-3);
			mPathEnd = createPath(p1_e.x, p1_e.y, p2_e.x, p2_e.y);
		}
		else if(pointsize == 1){
			Point p2 = mPointList.get(0);
			mPathStart = createPath(p2.x,p2.y,p2.x-1.0f,p2.y);
			mPathEnd = createPath(p2.x,p2.y,p2.x+1.0f,p2.y);
		}
	}
	
	/**
	 * Same steps as the short[] version, for float coordinates.
	 */
	@Override
	public void initLists(float[] pairs) {
		// how many values
		int len = pairs.length;
		int i = 0;
		float endX = pairs[i++], endY = pairs[i++];
		// control|end cache
		float controlX, ctrlX = endX;
		float controlY, ctrlY = endY;
		//first point
		Point point = new Point(endX, endY);
		mPointList.add(point);
		mPath.moveTo(point.x, point.y);
		ctrlX = endX;
		ctrlY = endY;

		while (i < len) {
			// get the end point
			endX = pairs[i++];
			endY = pairs[i++];

			point = new Point(endX, endY);
			mPointList.add(point);
			// control point
			controlX = ctrlX;
			controlY = ctrlY;
			// set end point
			ctrlX = (point.x + controlX) / 2;
			ctrlY = (point.y + controlY) / 2;
			mPath.quadTo(controlX, controlY, ctrlX, ctrlY);
			ctrlX = point.x;
			ctrlY = point.y;
		}
		mPath.lineTo(ctrlX, ctrlY);
		int pointsize = mPointList.size();
		if(pointsize>=2){
			Point p1 = mPointList.get(1);
			Point p2 = mPointList.get(0);
			if(p1.x==p2.x&&p1.y==p2.y&&pointsize>=3)
				p1 = mPointList.get(2);
			mPathStart = createPath(p1.x, p1.y, p2.x, p2.y);
			Point p1_e = mPointList.get(pointsize-2);
			Point p2_e = mPointList.get(pointsize-1);
			if(p1_e.x==p2_e.x&&p1_e.y==p2_e.y&&pointsize>=3)
				p1_e = mPointList.get(pointsize-3);
			mPathEnd = createPath(p1_e.x, p1_e.y, p2_e.x, p2_e.y);
		}
		else if(pointsize == 1){
			Point p2 = mPointList.get(0);
			mPathStart = createPath(p2.x,p2.y,p2.x-1.0f,p2.y);
			mPathEnd = createPath(p2.x,p2.y,p2.x+1.0f,p2.y);
		}
	}

	/**
	 * Returns a segment of half-length mSecondPathWidth, perpendicular to the direction from
	 * (x1,y1) to (x2,y2) and centered mSecondPathWidth beyond (x2,y2); equal points take the
	 * horizontal branch and place it to the left.
	 */
	private Path createPath(float x1,float y1,float x2,float y2){
		Path path = new Path();
		float xa,ya,xb,yb; xa=ya=xb=yb=0;
		if(y1 == y2){
			if(x2 > x1){
				xa=xb=x2+mSecondPathWidth;
			}
			else{
				xa=xb=x2-mSecondPathWidth;
			}
			ya=y2-mSecondPathWidth;
			yb=y2+mSecondPathWidth;
			
			path.moveTo(xa,ya);
			path.lineTo(xb,yb);
		}
		else if(x1 == x2){
			if(y2 > y1){
				ya=yb=y2+mSecondPathWidth;
			}
			else{
				ya=yb=y2-mSecondPathWidth;
			}
			xa=x2-mSecondPathWidth;
			xb=x2+mSecondPathWidth;
			
			path.moveTo(xa,ya);
			path.lineTo(xb,yb);
		}
		else{
			// With width 5 from (0,0) to (3,4): k = 4/3, sine 0.8, cosine 0.6, so X = 4 and Y = 3;
			// the center moves to (6,8) and the ends are (10,5) and (2,11).
			float absY=Math.abs(y2-y1);
			float absX=Math.abs(x2-x1);
			float k=absY/absX;
			double degree=Math.atan(k);
			float X=(float)(Math.sin(degree)*mSecondPathWidth);
			float Y=(float)(Math.cos(degree)*mSecondPathWidth);
			float X_Translation=Y;
			float Y_Translation=X;
			
			// At most one quadrant test matches, because moving x2,y2 outward keeps them on the
			// same side of x1,y1.
			if(x2 > x1&&y2 > y1){
				x2 += X_Translation;
				y2 += Y_Translation;
				xa=x2+X;
				ya=y2-Y;
				xb=x2-X;
				yb=y2+Y;
			}
			if(x2 > x1&&y2 < y1){
				x2 += X_Translation;
				y2 -= Y_Translation;
				xa=x2-X;
				ya=y2-Y;
				xb=x2+X;
				yb=y2+Y;
			}
			if(x2 < x1&&y2 > y1){
				x2 -= X_Translation;
				y2 += Y_Translation;
				xa=x2-X;
				ya=y2-Y;
				xb=x2+X;
				yb=y2+Y;
			}
			if(x2 < x1&&y2 < y1){
				x2 -= X_Translation;
				y2 -= Y_Translation;
				xa=x2+X;
				ya=y2-Y;
				xb=x2-X;
				yb=y2+Y;
			}
			path.moveTo(xa,ya);
			path.lineTo(xb,yb);
		}
		return path;
	}
	
	// the start and end path
	public Path getStartPath() {
		return mPathStart;
	}
	
	public Path getEndPath() {
		return mPathEnd;
	}
	@Override
	public void onDown(float[] fs, float[] fs2) {
		// set end point
		mEndX = fs[0];
		mEndY = fs2[0];
		mControlX = fs[0];
		mControlY = fs2[0];
		mPath.moveTo(fs[0], fs2[0]);
		mPointList.add(new Point(fs[0], fs2[0]));
		mbtouchdown = true;
	}

	@Override
	public void onMove(float[] fs, float[] fs2, boolean isHist) {
		// control point
		float controlX = mEndX;
		float controlY = mEndY;

		// set end point
		mEndX = fs[0];
		mEndY = fs2[0];

		mPath.quadTo(controlX, controlY,
				(fs[0] + controlX) / 2, (fs2[0] + controlY) / 2);
		mPointList.add(new Point(fs[0], fs2[0]));
				
		// dirty
		computeDirty(fs, fs2);

		// cache the last position
		mControlX = controlX;
		mControlY = controlY;
		
		//compute the start path
		if(mbtouchdown){
			int pointsize = mPointList.size();
			if(pointsize>2){
				Point p1 = mPointList.get(1);
				Point p2 = mPointList.get(0);
				if(p1.x==p2.x&&p1.y==p2.y)
					p1 = mPointList.get(2);
				mPathStart = createPath(p1.x, p1.y, p2.x, p2.y);
				mbtouchdown = false;
			}
		}
	}

	/**
	 * Ends the stroke with a line to the final point and sets the end cap; a tap whose up point
	 * equals its down point gets an extra point 1 unit to the right, so the stroke and its caps
	 * have a direction.
	 */
	@Override
	public void onUp(float[] fs, float[] fs2) {
		//the last point !
		mEndX = fs[0];
		mEndY = fs2[0];
		mPath.lineTo(mEndX, mEndY);
		mPointList.add(new Point(mEndX, mEndY));
		
		int pointsize = mPointList.size();
		
		if(mbtouchdown)
		{
			if(pointsize == 2&&mPointList.get(0).x==mEndX&&mPointList.get(0).y==mEndY){
				mPath.lineTo(mEndX+1.0f,mEndY);
				mPointList.add(new Point(mEndX+1.0f, mEndY));
			}
		}
				
		pointsize = mPointList.size();
		if(pointsize>=2){
			Point p1_e = mPointList.get(pointsize-2);
			Point p2_e = mPointList.get(pointsize-1);
			if(p1_e.x==p2_e.x&&p1_e.y==p2_e.y&&pointsize>=3)
				p1_e = mPointList.get(pointsize-3);
			mPathEnd = createPath(p1_e.x, p1_e.y, p2_e.x, p2_e.y);
		}
		
		// Still pending means no move brought the list past two points, so the start cap comes
		// from the first two points without the repeat check.
		if(pointsize>=2&&mbtouchdown){
			Point p1_s = mPointList.get(1);
			Point p2_s = mPointList.get(0);
			mPathStart = createPath(p1_s.x, p1_s.y, p2_s.x, p2_s.y);
			
		}
		mbtouchdown = false;
	}

	@Override
	protected void transformLock(Matrix matrix) {
		//transform the main line
		mPath.transform(matrix);
		//transform the start and end
		mPathStart.transform(matrix);
		mPathEnd.transform(matrix);
		//move the points
		mapPoints(matrix);
	}

	/**
	 * Flattens the points into x,y pairs, maps them with the matrix, and writes them back in the
	 * same order to the same Point objects.
	 */
	private void mapPoints(Matrix matrix) {
		float[] pts = new float[mPointList.size() * 2];
		int pos = 0;
		for(Point p : mPointList) {
			pts[pos++] = p.x;
			pts[pos++] = p.y;
		}
		matrix.mapPoints(pts);

		pos = 0;
		for(Point p : mPointList) {
			p.x = pts[pos++];
			p.y = pts[pos++];
		}
	}
}

/*
 * Builds a variable-width pen stroke from touch samples or stored short coordinates, and keeps
 * three views of it in step: the raw input points, points sampled along a Bezier curve fitted
 * through them, and a Path of quadratic segments that end at the midpoints between inputs. Live
 * input starts with beginPressure or addPoint, which set lastPoint and move the path. Each later
 * add call measures its distance from lastPoint, extends the curve, samples it, then makes the new
 * point lastPoint. The pressure and timed variants also collect only the new samples in
 * pendingPoints and set the inherited bounds to cover them.
 */
package com.teltario.supernote.doodle.shape;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.teltario.supernote.SuperNoteApplication;
import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.brush.Brush;
import com.teltario.supernote.doodle.curve.BezierCurve;
import com.teltario.supernote.doodle.curve.StrokePoint;

import java.util.LinkedList;

public class PenStroke2 extends DrawItem {

	/**
	 * Half of the smallest height or width getRawBounds reports; any thinner box is widened to 2 ×
	 * 30 = 60 around its centre.
	 */
	protected int minBoundsSize = 30;
	/**
	 * Added to the paint's stroke width to pad the area that updateInvalidRect marks for redraw.
	 */
	protected int INVALIDATE_MARGIN = 15;
	/**
	 * Turns a distance in pixels into the speed fed to computeWidth; for example 25 px gives 0.5.
	 */
	protected float speedFactor = 0.02f;
	/**
	 * Cap on the relative width change computeWidth allows per point, however long the segment.
	 */
	protected float maxWidthRatio = 0.6f;
	/**
	 * Pixels per sample along the curve: a segment of length d is sampled about d / 8 + 1 times,
	 * using integer division.
	 */
	protected int sampleSpacing = 8;
	protected float mWidth = 2.0f;
	protected int mColor = 0;

	/**
	 * Both this and minAlpha are replaced in the two-argument constructor with values from
	 * MethodUtils.
	 */
	protected float pressureRatio = 2.0f;
	protected int minAlpha = 10;

	/**
	 * Raw points in input order; applyMatrix transforms these, and getPointArray and serialization
	 * export them.
	 */
	protected LinkedList<StrokePoint> points = new LinkedList<StrokePoint>();
	/**
	 * Points sampled along the fitted curve, appended by every add call and rebuilt by
	 * drawSmoothed and buildFromPoints.
	 */
	protected LinkedList<StrokePoint> smoothedPoints = new LinkedList<StrokePoint>();
	protected BezierCurve curve = new BezierCurve();

	/**
	 * Field initializers run after the superclass constructor, so this reads mPaint as it stands
	 * then; applyMatrix rereads it.
	 */
	protected double baseWidth = mPaint.getStrokeWidth();
	/**
	 * Width and blended speed of the previous point, fed back into computeWidth so the width
	 * changes gradually.
	 */
	protected double lastWidth;
	protected double lastSpeed;	

	protected Path mPath = new Path();
	/**
	 * Holds only the samples from the latest addPressurePoint or addTimedPoint call, because each
	 * of them clears it first.
	 */
	protected LinkedList<StrokePoint> pendingPoints = new LinkedList<StrokePoint>();
	protected StrokePoint lastPoint = new StrokePoint(0, 0);
	
	/**
	 * Rebuilds a saved stroke; coords holds x,y pairs and needs at least one pair.
	 */
	public PenStroke2(Brush paintTool, Paint paint, short[] coords) {
		this(paintTool, paint);
		buildFromPoints(coords);
	}

	public PenStroke2(Brush brush, Paint paint) {
		super(brush, paint);

		pressureRatio = MethodUtils.getPressureRatio();
		minAlpha = MethodUtils.getMinAlpha(SuperNoteApplication.getContext());
	}

	/**
	 * Speed is first blended 60/40 with the previous speed, then the width decays exponentially
	 * from baseWidth; with k = 1.5 the factor is 3 to the power of minus the speed. The allowed
	 * relative change is 1% of the distance, capped at maxWidthRatio. The width is clamped against
	 * baseWidth first, and against lastWidth only if it passed that check.
	 */
	protected double computeWidth(double speed, double lastSpeed,
			double distance, double k, double lastWidth) {
		speed = 0.6 * speed + 0.4 * lastSpeed;
		double newWidth = baseWidth * Math.exp(-speed * Math.log(2 * k));
		double multiplier = 0.01f * distance;
		if (multiplier > maxWidthRatio) {
			// Check maximum
			multiplier = maxWidthRatio;
		}

		// Example: baseWidth 2, distance 25, speed 0.5 and lastSpeed 0 give a blended speed of
		// 0.3, a raw width of about 1.44 and a multiplier of 0.25; the 28% drop exceeds 25%, so
		// the width becomes 2 × 0.75 = 1.5.
		if (Math.abs(newWidth - baseWidth) / baseWidth > multiplier) {
			// If width changes dramatically compared to base width, scale it
			if (newWidth > baseWidth)
				newWidth = baseWidth * (1 + multiplier);
			else
				newWidth = baseWidth * (1 - multiplier);
		} else if (Math.abs(newWidth - lastWidth) / lastWidth > multiplier) {
			// If width changes too much since last point, scale it
			if (newWidth > lastWidth)
				newWidth = lastWidth * (1 + multiplier);
			else
				newWidth = lastWidth * (1 - multiplier);
		}

		return newWidth;
	}

	protected double distance(StrokePoint p1, StrokePoint p2) {
		return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
				* (p1.y - p2.y));
	}

	@Override
	protected void applyMatrix(Matrix m) {
		mPath.transform(m);
        baseWidth = mPaint.getStrokeWidth();

        float scale;
        float[] values = new float[9];
        m.getValues(values);
        scale = (float)Math.sqrt(Math.pow(values[Matrix.MSCALE_X], 2) + Math.pow(values[Matrix.MSKEW_X], 2));    
		float[] pA = new float[points.size() * 2];
		int index = 0;
		for (StrokePoint pt : points){
			pA[index++] = pt.x;
			pA[index++] = pt.y;
		}
		m.mapPoints(pA);
		index = 0;
		for (StrokePoint pt : points){
			pt.x = pA[index++];
			pt.y = pA[index++];			
			pt.width *= scale;
		}
		drawSmoothed(points);
	}

	@Override
	public void addPoint(float[] xArray, float[] yArray) {
		StrokePoint p = new StrokePoint(xArray[0], yArray[0]);
		points.add(p);
		lastPoint = p;
		mPath.moveTo(xArray[0], yArray[0]);
	}

	/**
	 * Width is baseWidth times pressure for ACTION_MOVE and 0 for any other action. The segment to
	 * the new point is sampled, then the curve advances and the next segment is sampled too, so
	 * pendingPoints always holds at least one sample for updateInvalidRect.
	 */
	public void addPressurePoint(float[] xArray, float[] yArray, int action,
			long time, float[] pressureArray) {
		StrokePoint sp = new StrokePoint(xArray[0], yArray[0], time);
		pendingPoints.clear();

		double distance = Math
				.hypot(sp.x - lastPoint.x, sp.y - lastPoint.y);

		if (action == MotionEvent.ACTION_MOVE) {
			sp.width = (float) (baseWidth * pressureArray[0]);
		} else {
			sp.width = 0;
		}
		points.add(sp);

		curve.append(sp);
		// With sampleSpacing 8, a 20 px move gives step 1/3 and samples near t = 0, 1/3 and 2/3; a
		// zero move gives step 1 and one sample at t = 0.
		double step = 1d / (((int) distance / sampleSpacing) + 1);

		for (double t = 0; t < 1; t += step) {
			StrokePoint tmp = curve.pointAt(t);
			smoothedPoints.add(tmp);
			pendingPoints.add(tmp);
		}
		curve.advance();
		for (double t = 0; t < 1; t += step) {
			StrokePoint tmp = curve.pointAt(t);
			smoothedPoints.add(tmp);
			pendingPoints.add(tmp);
		}
		updateInvalidRect(pendingPoints.get(0),
				pendingPoints.get(pendingPoints.size() - 1));

		// lastPoint is the control point and the midpoint to the new point is the end; a straight
		// line then reaches the new point itself.
		mPath.quadTo(lastPoint.x, lastPoint.y, (xArray[0] + lastPoint.x) / 2,
				(yArray[0] + lastPoint.y) / 2);
		mPath.lineTo(xArray[0], yArray[0]);
		lastPoint = sp;
	}

	@Override
	public void addPointWithFlag(float[] x, float[] y, boolean perform) {
		StrokePoint thisPoint = new StrokePoint(x[0], y[0]);
		points.add(thisPoint);

		if (points.size() < 3) {
			curve.setCurveBetween(points.get(0), points.get(1));
		} else {
			curve.append(thisPoint);
		}
		int distance = (int) distance(thisPoint, lastPoint);
		double step = 1.0 / ((int) distance / sampleSpacing + 1);

		for (double t = 0; t < 1; t += step) {
			StrokePoint store = curve.pointAt(t);
			smoothedPoints.add(store);
		}
		mPath.quadTo(lastPoint.x, lastPoint.y, (x[0] + lastPoint.x) / 2,
				(y[0] + lastPoint.y) / 2);

		lastPoint = thisPoint;
	}

	/**
	 * Width is baseWidth times pressure for ACTION_MOVE, otherwise computeWidth from speed and the
	 * previous width. While fewer than two raw points exist, the curve opens from lastPoint to the
	 * new point. Later points extend it, and only those update lastSpeed.
	 */
	public void addTimedPoint(float[] xArray, float[] yArray,
			boolean perform, int action, long time, float[] pressureArray) {

		StrokePoint sp = new StrokePoint(xArray[0], yArray[0], time);

		double distance = Math
				.hypot(sp.x - lastPoint.x, sp.y - lastPoint.y);
		double speed = distance * speedFactor;

		double newWidth = 0;
		double k = 1.5;

		if (points.size() < 2) {
			// Set the starting width of a stroke and start with first Bezier
			// curve
			if (action == MotionEvent.ACTION_MOVE) {
				newWidth = baseWidth * pressureArray[0];
			} else {
				newWidth = computeWidth(speed, lastSpeed, distance, k, lastWidth);
			}
			sp.width = (float) newWidth;
			curve.setCurveBetween(lastPoint, sp);
			
		} else {
			// Continue the Bezier curve

			if (action == MotionEvent.ACTION_MOVE) {
				newWidth = baseWidth * pressureArray[0];
			} else {
				newWidth = computeWidth(speed, lastSpeed, distance, k, lastWidth);
			}
			lastSpeed = speed;
			sp.width = (float) newWidth;
			curve.append(sp);
		}
		lastWidth = newWidth;

		points.add(sp);

		pendingPoints.clear();
		double step = 1d / (((int) distance / sampleSpacing) + 1);
		for (double t = 0; t < 1; t += step) {
			StrokePoint store = curve.pointAt(t);
			smoothedPoints.add(store);
			pendingPoints.add(store);
		}
		// The loop stops short of t = 1, so that sample is added before the bounds are taken from
		// the first and last pending samples.
		pendingPoints.add(curve.pointAt(1));
		updateInvalidRect(pendingPoints.get(0),
				pendingPoints.get(pendingPoints.size() - 1));
		mPath.quadTo(lastPoint.x, lastPoint.y, (xArray[0] + lastPoint.x) / 2,
				(yArray[0] + lastPoint.y) / 2);

		lastPoint = sp;
	}

	/**
	 * The first pair starts the path with width 0.8 × baseWidth. Each later pair gets its width
	 * from computeWidth against that start width, with speed taken from its distance to the
	 * previous point. Reading stops once index reaches length - 1, so a trailing odd value is
	 * ignored.
	 */
	protected void buildFromPoints(short[] coords) {
		int index = 2;
		int max = coords.length - 1;
		double k = 1.5;
		smoothedPoints.clear();
		StrokePoint p1 = new StrokePoint(coords[0], coords[1]);
		double startWidth = 0.8 * baseWidth;
		p1.width = (float) startWidth;
		points.add(p1);
		mPath.moveTo(p1.x, p1.y);
        
		float lastX = p1.x;
		float lastY = p1.y;
		double prevSpeed = 0;
		StrokePoint current = p1;
        while (index < max) {
            // Calculate speed from the distance to the previous point
            float twoX = coords[index++];
            float twoY = coords[index++];

            current = new StrokePoint(twoX, twoY);
    	    double distance = distance(p1, current);
    	    double speed = distance * speedFactor;
         	
            mPath.quadTo(lastX, lastY, (current.x + lastX) / 2, (current.y + lastY) / 2);
            lastX = current.x;
            lastY = current.y;
        	
            // index is 4 only right after the second pair is read, so the curve opens there
            // between the first two points and is extended afterwards.
            if (index == 4) {
           	 	current.width = (float) computeWidth(speed, prevSpeed, distance, k, startWidth);
           	 	curve.setCurveBetween(points.get(0), current);
            } else {
           	 	current.width = (float) computeWidth(speed, speed, distance, k, startWidth);
            	curve.append(current);
            	prevSpeed = speed;
            }

            points.add(current);

            double step = 1d / (((int) distance / sampleSpacing) + 1);
            
            for (double t = 0; t < 1; t += step) {
                smoothedPoints.add(curve.pointAt(t));
            }
            p1 = current;
        }
        mPath.lineTo(lastX, lastY);
        
        // Draw last two-thirds of curve
        curve.advance();
        // p1 and current are the same point after the loop, so this distance is 0, step is 1 and
        // only the t = 0 sample is added.
        double step = 1d / (((int) distance(p1, current) / sampleSpacing) + 1);
       
        for (double t = 0; t < 1; t += step) {
            smoothedPoints.add(curve.pointAt(t));
        }
		
	}

	/**
	 * Replaces bounds with the box spanning both points plus the margin: (10, 20) and (40, 5) with
	 * stroke width 2 (margin 17) give left -7, right 57, top -12, bottom 37.
	 */
	protected void updateInvalidRect(StrokePoint p1, StrokePoint p2) {
		int margin = getInvalidateMargin();

		bounds = new Rect();
		bounds.left = (p1.x < p2.x) ? (int) p1.x - margin : (int) p2.x - margin;
		bounds.right = (p1.x > p2.x) ? (int) p1.x + margin : (int) p2.x + margin;
		bounds.top = (p1.y < p2.y) ? (int) p1.y - margin : (int) p2.y - margin;
		bounds.bottom = (p1.y > p2.y) ? (int) p1.y + margin
				: (int) p2.y + margin;
	}

	@Override
	public void endStroke(float[] xArray, float[] yArray) {
		// finish drawing a stroke
		// Draw one-third of curve
		StrokePoint endPoint = new StrokePoint(xArray[0], yArray[0]);

		points.add(endPoint);
		curve.append(endPoint);
		int distance = (int) distance(endPoint, lastPoint);
		double step = 1d / (((int) distance / sampleSpacing) + 1);
		for (double t = 0; t < 1; t += step) {
			smoothedPoints.add(curve.pointAt(t));
		}
		// Draw last two-thirds of curve
		curve.advance();
		for (double t = 0; t < 1; t += step) {
			smoothedPoints.add(curve.pointAt(t));
		}
		mPath.quadTo(lastPoint.x, lastPoint.y, (xArray[0] + lastPoint.x) / 2,
				(yArray[0] + lastPoint.y) / 2);
		mPath.lineTo(xArray[0], yArray[0]);
	}

	/**
	 * Start width is baseWidth × pressure for ACTION_MOVE, otherwise 0.8 × baseWidth; lastSpeed
	 * resets to 0 so the first speed blend starts from rest.
	 */
	public void beginPressure(float[] x, float[] y, int action,
			long timestamp, float[] pressureArray) {
		StrokePoint currentPoint = new StrokePoint(x[0], y[0], timestamp);
		if (action == MotionEvent.ACTION_MOVE) {
			lastWidth = baseWidth * pressureArray[0];
		} else {
			lastWidth = 0.8 * baseWidth;
		}
		currentPoint.width = (float) lastWidth;
		lastSpeed = 0;
		points.add(currentPoint);
		lastPoint = currentPoint;
		mPath.moveTo(x[0], y[0]);
		pendingPoints.clear();
	}

	/**
	 * list must not be empty. mPath is not reset, so a new contour for list is appended to
	 * whatever the path already holds.
	 */
	protected void drawSmoothed(LinkedList<StrokePoint> list) {

		smoothedPoints.clear();
		StrokePoint lastPoint = list.get(0);
		mPath.moveTo(lastPoint.x, lastPoint.y);
		
		float lastX = lastPoint.x;
		float lastY = lastPoint.y;
		
		float twoX, twoY;		

		for (int i = 1; i < list.size(); i++) {
			StrokePoint p1 = list.get(i);
			twoX = p1.x;
			twoY = p1.y;
			mPath.quadTo(lastX, lastY, (lastX + twoX) / 2, (lastY + twoY) / 2);
			lastX = twoX;
			lastY = twoY;
			if (i == 1) {
				// Initialize curve between the first two points
				curve.setCurveBetween(lastPoint, p1);
			} else {
				curve.append(p1);
			}
			// Sample count depends on the distance to the previous point
			int distance = (int) distance(lastPoint, p1);
			double step = 1d / (((int) distance / sampleSpacing) + 1);

			for (double t = 0; t < 1; t += step) {
				StrokePoint point = curve.pointAt(t);

				smoothedPoints.add(point);
			}
			lastPoint = p1;
		}

		mPath.lineTo(lastX, lastY);
		// Draw last two-thirds of curve
		curve.advance();
		// lastPoint is already the list's last element here, so this distance is 0 and only the t
		// = 0 sample is added.
		int distance = (int) distance(lastPoint, list.getLast());
		double step = 1d / (((int) distance / sampleSpacing) + 1);
		for (double t = 0; t < 1; t += step) {
			smoothedPoints.add(curve.pointAt(t));
		}
	}

	@Override
	protected DrawItem createCopy() {
		return null;
	}

	@Override
	public RectF getPaddedBounds() {
		RectF bounds = getRawBounds();
		return inflateBounds(bounds);
	}

	@Override
	public RectF getRawBounds() {
		RectF bounds = new RectF();
		mPath.computeBounds(bounds, false);
		if (bounds.height() < minBoundsSize) {
			float centerY = bounds.centerY();
			bounds.top = centerY - minBoundsSize;
			bounds.bottom = centerY + minBoundsSize;
		}
		if (bounds.width() < minBoundsSize) {
			float centerX = bounds.centerX();
			bounds.left = centerX - minBoundsSize;
			bounds.right = centerX + minBoundsSize;
		}
		return bounds;
	}

	/**
	 * Converts each raw point to the shape package's StrokePoint type for serialization; the curve
	 * package's StrokePoint imported above is a different class.
	 */
	protected LinkedList<com.teltario.supernote.doodle.shape.StrokePoint> getPointList() {
		LinkedList<com.teltario.supernote.doodle.shape.StrokePoint> points = new LinkedList<com.teltario.supernote.doodle.shape.StrokePoint>();
		for (StrokePoint pt : this.points) {
			points.add(pt.toStrokePoint());
		}

		return points;

	}

	public float[] getPointArray() {
		float[] coords = new float[points.size() * 2];
		int index = 0;
		for (StrokePoint point : points) {
			coords[index++] = point.x;
			coords[index++] = point.y;
		}
		return coords;
	}

	public void clearPending() {
		pendingPoints.clear();
	}

	/**
	 * The margin grows with the stroke: width 2 gives 17.
	 */
	protected int getInvalidateMargin() {
		return INVALIDATE_MARGIN + (int) mPaint.getStrokeWidth();
	}

	/**
	 * Returns the live list, not a copy, so callers see later additions and clears.
	 */
	public LinkedList<StrokePoint> getDrawnPoints() {
		return smoothedPoints;
	}

	public LinkedList<StrokePoint> getPendingPoints() {
		return pendingPoints;
	}

	@Override
    protected DoodleItem.SerDrawInfo createSerDrawInfo(NotePage page) {
    	DoodleItem.SerPointInfo info = new DoodleItem.SerPointInfo();
    	info.setColor(mPaint.getColor());
    	info.setStrokeWidth(mPaint.getStrokeWidth());
    	int paintToolId = paintTool.getBrushId();
    	info.setPaintTool(paintToolId);
    	// tool 15 also stores the paint alpha
    	if (paintToolId == 15) {
    		info.setAlpha(mPaint.getAlpha());
    	}
    	info.setPointList(getPointList());
    	return info;
    }

}

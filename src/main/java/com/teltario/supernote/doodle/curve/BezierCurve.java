/*
 * Smooths a stream of stroke points into quadratic Bezier segments whose x and y follow the curve
 * and whose width is blended linearly. setCurve or setCurveBetween seeds the four shared points
 * from two inputs. addPoint, also reached through append, then slides the window so each segment
 * runs from the previous midpoint to the new midpoint, bending toward the prior end point. advance
 * moves on to the last raw point, and pointAt samples the current segment from start to middle for
 * a parameter from 0 to 1.
 */
package com.teltario.supernote.doodle.curve;

public class BezierCurve {
	private StrokePoint control = new StrokePoint();
	private StrokePoint end = new StrokePoint();
	private StrokePoint middle = new StrokePoint();
	private StrokePoint start = new StrokePoint();

	private double lerp(double paramDouble1, double paramDouble2, double paramDouble3) {
		return (paramDouble2 - paramDouble1) * paramDouble3 + paramDouble1;
	}

	/**
	 * Evaluates the quadratic Bezier expanded in powers of t; for example p0=0, p1=1, p2=0 and
	 * t=0.5 give (0-2+0)*0.25 + 2*1*0.5 + 0 = 0.5.
	 */
	private double quadraticBezier(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4) {
		return (paramDouble3 - 2.0D * paramDouble2 + paramDouble1) * paramDouble4 * paramDouble4 + 2.0D
				* (paramDouble2 - paramDouble1) * paramDouble4 + paramDouble1;
	}

	private double curveX(double paramDouble) {
		return quadraticBezier(this.start.x, this.control.x, this.middle.x, paramDouble);
	}

	private double curveY(double paramDouble) {
		return quadraticBezier(this.start.y, this.control.y, this.middle.y, paramDouble);
	}

	private double curveWidth(double paramDouble) {
		// Width ignores the control point and runs straight from the start width to the middle
		// width.
		return lerp(this.start.width, this.middle.width, paramDouble);
	}

	private float midpoint(float paramFloat1, float paramFloat2) {
		return (float) ((paramFloat1 + paramFloat2) / 2.0D);
	}

	public void setCurve(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5,
			float paramFloat6) {
		this.start.set(paramFloat1, paramFloat2, paramFloat3);
		float f1 = midpoint(paramFloat1, paramFloat4);
		float f2 = midpoint(paramFloat2, paramFloat5);
		float f3 = midpoint(paramFloat3, paramFloat6);
		this.middle.set(f1, f2, f3);
		// Control sits halfway between start and middle, so the first segment is a straight line;
		// for example start x=0 and end x=8 give middle 4 and control 2.
		this.control.set(midpoint(paramFloat1, f1), midpoint(paramFloat2, f2), midpoint(paramFloat3, f3));
		this.end.set(paramFloat4, paramFloat5, paramFloat6);
	}

	public StrokePoint pointAt(double paramDouble) {
		float f1 = (float) curveX(paramDouble);
		float f2 = (float) curveY(paramDouble);
		float f3 = (float) curveWidth(paramDouble);
		// Each call builds a new point, so a caller can keep it while the curve moves on.
		StrokePoint localStrokePoint = new StrokePoint();
		localStrokePoint.set(f1, f2, f3);
		return localStrokePoint;
	}
	
	public void append(StrokePoint point) {
		addPoint(point.x, point.y, point.width);
	}
	
	public void setCurveBetween(StrokePoint start, StrokePoint end) {
		setCurve(start.x, start.y, start.width, end.x, end.y, end.width);
	}

	/**
	 * Rolls the segment forward; for end x=10 and new x=20, start becomes the old middle, control
	 * becomes 10, middle 15 and end 20.
	 */
	public void addPoint(float x, float y, float radius) {
		start.copyFrom(middle);
		control.copyFrom(end);
		
		float f1 = midpoint(end.x, x);
		float f2 = midpoint(end.y, y);
		float f3 = midpoint(end.width, radius);
		
		middle.set(f1, f2, f3);
		end.set(x, y, radius);
	}

	public void advance() {
		start.copyFrom(middle);
		
		// Start already holds the old middle here, so the control lands halfway between it and
		// end, giving a straight final segment.
		float f1 = midpoint(end.x, start.x);
		float f2 = midpoint(end.y, start.y);
		float f3 = midpoint(end.width, start.width);
		
		control.set(f1, f2, f3);
		middle.copyFrom(end);
	}
}

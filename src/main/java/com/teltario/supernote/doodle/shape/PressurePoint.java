package com.teltario.supernote.doodle.shape;

/**
 * A point of an eraser stroke with the pressure it was drawn at.
 */
public class PressurePoint extends StrokePoint {

	public PressurePoint(float x, float y, float pressure) {
		super(x, y, pressure);
	}

	public PressurePoint(PressurePoint p) {
		super(p);
	}
}

package com.teltario.supernote.doodle.curve;

/**
 * A sampled point of a pen stroke: position, stroke width there, alpha and input time.
 */
public class StrokePoint {
	public float x;
	public float y;
	public float width;
	public int alpha = 255;
	public long time;

	public StrokePoint() {
	}

	public StrokePoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public StrokePoint(float x, float y, long time) {
		this(x, y);
		this.time = time;
	}

	public void set(float x, float y, float width) {
		this.x = x;
		this.y = y;
		this.width = width;
	}

	public void copyFrom(StrokePoint p) {
		x = p.x;
		y = p.y;
		width = p.width;
		alpha = p.alpha;
		time = p.time;
	}

	public com.teltario.supernote.doodle.shape.StrokePoint toStrokePoint() {
		return new com.teltario.supernote.doodle.shape.StrokePoint(x, y);
	}
}

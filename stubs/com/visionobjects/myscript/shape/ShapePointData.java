// Stand-in for the point class of a commercial shape-recognition SDK that no registry serves:
// only the members this app calls.
package com.visionobjects.myscript.shape;

public class ShapePointData {
	private final float x;
	private final float y;

	public ShapePointData(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}

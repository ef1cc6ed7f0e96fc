// Stand-in for the elliptic arc result of a commercial shape-recognition SDK that no registry
// serves: only the members this app calls. Angles are in radians, measured the way the screen's
// y axis points.
package com.visionobjects.myscript.shape;

public class ShapeEllipticArcData {
	private final ShapePointData center;
	private final float minRadius;
	private final float maxRadius;
	private final float orientation;
	private final float startAngle;
	private final float sweepAngle;

	public ShapeEllipticArcData(ShapePointData center, float minRadius, float maxRadius, float orientation,
			float startAngle, float sweepAngle) {
		this.center = center;
		this.minRadius = minRadius;
		this.maxRadius = maxRadius;
		this.orientation = orientation;
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
	}

	public ShapePointData getCenter() {
		return center;
	}

	public float getMinRadius() {
		return minRadius;
	}

	public float getMaxRadius() {
		return maxRadius;
	}

	/** Angle of the major axis. */
	public float getOrientation() {
		return orientation;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}
}

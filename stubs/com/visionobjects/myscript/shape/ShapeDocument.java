// Stand-in for the document class of a commercial shape-recognition SDK that no registry serves:
// only the members this app calls. It recognises a stroke as an ellipse when its points run once
// around the ellipse that bounds them along their main axes and lie close to it.
package com.visionobjects.myscript.shape;

import java.util.ArrayList;
import java.util.List;

public class ShapeDocument {
	/** Largest mean distance of the points from the ellipse, as a share of its radius. */
	private static final double MAX_MEAN_ERROR = 0.2;

	private final List<ShapeEllipticArcData> ellipses = new ArrayList<ShapeEllipticArcData>();

	/**
	 * Returns the ellipse the stroke is recognised as and keeps it in this document, or returns
	 * null when the stroke is no ellipse.
	 */
	public ShapeEllipticArcData addStroke(float[] x, float[] y) {
		int n = x.length;
		if (n < 5) {
			return null;
		}
		double mx = 0, my = 0;
		for (int i = 0; i < n; i++) {
			mx += x[i] / n;
			my += y[i] / n;
		}
		double sxx = 0, syy = 0, sxy = 0;
		for (int i = 0; i < n; i++) {
			sxx += (x[i] - mx) * (x[i] - mx);
			syy += (y[i] - my) * (y[i] - my);
			sxy += (x[i] - mx) * (y[i] - my);
		}
		// The main axis of the points, then their extent along it and across it.
		double theta = 0.5 * Math.atan2(2 * sxy, sxx - syy);
		double cos = Math.cos(theta), sin = Math.sin(theta);
		double minU = Double.MAX_VALUE, maxU = -Double.MAX_VALUE, minV = Double.MAX_VALUE, maxV = -Double.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			double u = (x[i] - mx) * cos + (y[i] - my) * sin;
			double v = (y[i] - my) * cos - (x[i] - mx) * sin;
			minU = Math.min(minU, u);
			maxU = Math.max(maxU, u);
			minV = Math.min(minV, v);
			maxV = Math.max(maxV, v);
		}
		double a = (maxU - minU) / 2, b = (maxV - minV) / 2;
		if (b < 0.15 * a || a == 0) {
			return null;
		}
		double cu = (maxU + minU) / 2, cv = (maxV + minV) / 2;
		double error = 0, sweep = 0, last = 0;
		for (int i = 0; i < n; i++) {
			double u = (x[i] - mx) * cos + (y[i] - my) * sin - cu;
			double v = (y[i] - my) * cos - (x[i] - mx) * sin - cv;
			error += Math.abs(Math.hypot(u / a, v / b) - 1) / n;
			double angle = Math.atan2(v / b, u / a);
			if (i > 0) {
				sweep += Math.IEEEremainder(angle - last, 2 * Math.PI);
			}
			last = angle;
		}
		if (error > MAX_MEAN_ERROR || Math.abs(sweep) < 1.6 * Math.PI) {
			return null;
		}
		ShapePointData center = new ShapePointData((float) (mx + cu * cos - cv * sin), (float) (my + cu * sin + cv * cos));
		// A closed ellipse starts at the end of its major axis and goes once around.
		ShapeEllipticArcData ellipse = new ShapeEllipticArcData(center, (float) b, (float) a, (float) theta, 0,
				(float) (Math.signum(sweep) * 2 * Math.PI));
		ellipses.add(ellipse);
		return ellipse;
	}

	public List<ShapeEllipticArcData> getEllipses() {
		return ellipses;
	}

	public void dispose() {
		ellipses.clear();
	}
}

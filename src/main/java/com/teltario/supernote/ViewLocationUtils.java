/*
 * Tests whether a screen point lies inside a view's on-screen bounds; a null view gives false.
 */
package com.teltario.supernote;

import android.graphics.Rect;
import android.view.View;

public class ViewLocationUtils {
	public static boolean isPointInView(View v, int x, int y) {
		if (v != null) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			Rect rect = new Rect(location[0], location[1], location[0]
					+ v.getWidth(), location[1] + v.getHeight());
			// The right and bottom edges are excluded: for a 100-wide view at x 0, x 99 is inside
			// and x 100 is not.
			if (rect.contains(x, y))
				return true;
			else
				return false;
		}
		else
			return false;
	}
}

/*
 * Comparator that sorts ShapeGroup's Integer keys from highest to lowest; getFlatShapes uses it to
 * walk members from the tail end.
 */
package com.teltario.supernote.doodle.shape;

import java.util.Comparator;

class DescendingShapeKeyComparator implements Comparator {

	final ShapeGroup shapeGroup;

	DescendingShapeKeyComparator(ShapeGroup group) {
		shapeGroup = group;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		Integer integer = (Integer) obj1;
		Integer integer1 = (Integer) obj2;

		return integer1.intValue() - integer.intValue();

	}
}

/*
 * Comparator that orders Integer values from largest to smallest by subtracting the first from the
 * second.
 */
package com.teltario.supernote.doodle;

import java.util.Comparator;

class DescendingAnnotationComparator implements Comparator {
	final DoodleItem.SerAnnotationInfo annotationInfo;

	DescendingAnnotationComparator(DoodleItem.SerAnnotationInfo annotation) {
		annotationInfo = annotation;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		Integer integer = (Integer) obj1;
		Integer integer1 = (Integer) obj2;
		// Example: compare(2, 5) returns 3, a positive result, so 5 sorts ahead of 2.
		return integer1.intValue() - integer.intValue();
	}
}

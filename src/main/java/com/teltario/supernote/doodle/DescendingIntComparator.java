/*
 * Comparator that sorts Integer values in descending order for the doodle view.
 */
package com.teltario.supernote.doodle;

import java.util.Comparator;

class DescendingIntComparator implements Comparator {
	final DoodleView doodleView;

	DescendingIntComparator(DoodleView doodleview) {
		doodleView = doodleview;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		Integer integer = (Integer) obj1;
		Integer integer1 = (Integer) obj2;

		// Example: compare(7, 3) gives -4, so 7 comes first.
		return integer1.intValue() - integer.intValue();

	}
}

/*
 * Orders Integer keys from largest to smallest by subtracting left from right; owner is only
 * stored.
 */
package com.teltario.supernote.doodle.shape;

import java.util.Comparator;

class ReverseOrderComparator implements Comparator {

	final SelectionItem owner;
	ReverseOrderComparator(SelectionItem selection) {
		super();
		owner = selection;
	}
	@Override
	public int compare(Object l, Object r) {
		return((Integer)r).intValue()-((Integer)l).intValue();
	}
}

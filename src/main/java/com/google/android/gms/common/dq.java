/*
 * Holds a fixed two-element f array, one dr and one ds, each constructed from an f.ba result.
 */
package com.google.android.gms.common;

final class dq {
	static final f[] aop = new f[] { new dr(
			f.ba("")), new ds(f.ba("")) };
}

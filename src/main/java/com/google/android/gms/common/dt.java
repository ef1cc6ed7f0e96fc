/*
 * Holds a fixed two-element f array, one du and one dv, each constructed from an f.ba result.
 */
package com.google.android.gms.common;

final class dt {
	static final f[] aop = new f[] {
			new du(f.ba("")),
			new dv(f.ba("")) };
}

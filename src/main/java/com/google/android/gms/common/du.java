/*
 * Subclass of ce, used in dt's array: the constructor passes bytes to super, and rl returns f.ba's
 * result.
 */
package com.google.android.gms.common;

final class du extends ce {

	du(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected byte[] rl() {
		return f.ba("");
	}

}

/*
 * Subclass of ce: the constructor passes its bytes to super, and rl returns what f.ba yields.
 */
package com.google.android.gms.common;

final class dp extends ce {

	dp(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected byte[] rl() {
		return f.ba("");
	}

}

/*
 * Subclass of ce: the constructor passes its bytes to super, and rl returns what f.ba yields.
 */
package com.google.android.gms.common;

final class do_ extends ce {

	do_(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected byte[] rl() {
		return f.ba("");
	}

}

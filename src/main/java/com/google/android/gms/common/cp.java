/*
 * Forwards the given byte array to the ce constructor and overrides rl to return the bytes that
 * f.ba produces.
 */
package com.google.android.gms.common;

final class cp extends ce {
    cp(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] rl() {
        return f.ba("");
    }
}

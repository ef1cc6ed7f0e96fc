/*
 * Holds one style identifier, set in a static initializer rather than as a compile-time constant.
 */
package com.teltario.commonui;

public final class StyleResourceIds {

    public static final int styleResId;

    static {
        styleResId = 2131492864;
    }
}

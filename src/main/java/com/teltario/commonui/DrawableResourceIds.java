/*
 * Holds drawable identifiers set in a static initializer. ClearableEditTextLayout picks its own
 * background, the clear icon image and the icon's background from them, depending on one boolean
 * attribute.
 */
package com.teltario.commonui;

public final class DrawableResourceIds {

    /**
     * Set as the clear icon's image, not as a background, when the focused-background attribute is
     * false.
     */
    public static final int unfocusedBackgroundDrawable;
    public static final int drawableId1A;
    public static final int drawableId1B;
    public static final int drawableId1D;
    public static final int drawableId1E;
    /**
     * Background of the clear icon view whichever background style is chosen.
     */
    public static final int clearIconBackgroundDrawable;
    /**
     * Layout background when the focused-background attribute is true; defaultBackgroundDrawable
     * is used otherwise.
     */
    public static final int focusedBackgroundDrawable;
    public static final int defaultBackgroundDrawable;
    /**
     * Clear icon image when the focused-background attribute is true.
     */
    public static final int clearIconDrawable;

    static {
        unfocusedBackgroundDrawable = 2130837528;
        drawableId1A = 2130837530;
        drawableId1B = 2130837531;
        drawableId1D = 2130837533;
        drawableId1E = 2130837534;
        clearIconBackgroundDrawable = 2130837538;
        focusedBackgroundDrawable = 2130837543;
        defaultBackgroundDrawable = 2130837544;
        clearIconDrawable = 2130837527;
    }
}

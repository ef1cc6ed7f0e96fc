package com.teltario.supernote.ui;

import android.graphics.Color;

/**
 * Names a colour for the user: a plain colour word from its hue, saturation and value, and its
 * hex code.
 */
public class ColorDescriber {

    private static final String[] HUE_NAMES = { "Red", "Orange", "Yellow", "Green", "Cyan", "Blue", "Purple", "Pink" };
    /** Upper hue bound, in degrees, of each name above; the rest up to 360 is red again. */
    private static final float[] HUE_BOUNDS = { 15f, 45f, 70f, 160f, 200f, 255f, 290f, 340f };

    public static String getColorName(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (hsv[2] < 0.15f) {
            return "Black";
        }
        if (hsv[1] < 0.15f) {
            return hsv[2] > 0.85f ? "White" : "Gray";
        }
        for (int i = 0; i < HUE_BOUNDS.length; i++) {
            if (hsv[0] < HUE_BOUNDS[i]) {
                return HUE_NAMES[i];
            }
        }
        return HUE_NAMES[0];
    }

    /** The name on the first line, the hex code (#RRGGBB) on the second. */
    public static String describeColor(int color) {
        return getColorName(color) + "\n" + String.format("#%06X", color & 0xFFFFFF);
    }

    public static CharSequence getColorText(int color) {
        return getColorName(color);
    }
}

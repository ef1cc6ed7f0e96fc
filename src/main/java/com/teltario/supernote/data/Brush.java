/*
 * Holds one saved pen's settings as immutable values set once by the constructor. BrushCollection
 * builds these from its stored lines and reads the package-private fields directly to write them
 * back, so the field order it uses must match the constructor's parameter order. Several getters
 * return the same field under different names.
 */
package com.teltario.supernote.data;

/**
 * A pen saved in the brush library: tool, width, alpha and colour choice.
 */
public class Brush {
    final float mStrokeWidth;
    final int mToolCode;
    final int mAlpha;
    final boolean mIsPalette;
    final boolean mIsColorMode;
    final int mCustomColor;
    final int mColorIndex;
    final int mColorX;
    final int mColorY;

    /**
     * Package-private: only classes in this package can create a pen, as BrushCollection does when
     * it parses a stored line or adds one.
     */
    Brush(float strokeWidth, int toolCode, int alpha, boolean isPalette, boolean isColorMode, int customColor, int colorIndex,
            int colorX, int colorY) {
        mStrokeWidth = strokeWidth;
        mToolCode = toolCode;
        mAlpha = alpha;
        mIsPalette = isPalette;
        mIsColorMode = isColorMode;
        mCustomColor = customColor;
        mColorIndex = colorIndex;
        mColorX = colorX;
        mColorY = colorY;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getToolCode() {
        return mToolCode;
    }

    public int getDoodleToolCode() {
        return mToolCode;
    }

    public int getDoodleToolAlpha() {
        return mAlpha;
    }

    public boolean isPalette() {
        return mIsPalette;
    }

    public boolean isColorMode() {
        return mIsColorMode;
    }

    public int getCustomColor() {
        return mCustomColor;
    }

    public int getColorIndex() {
        return mColorIndex;
    }

    public int getSelectedColorIndex() {
        return mColorIndex;
    }

    /**
     * The palette position of the custom colour.
     */
    public int getColorX() {
        return mColorX;
    }

    public int getColorY() {
        return mColorY;
    }

    public int getSelectedX() {
        return mColorX;
    }

    public int getSelectedY() {
        return mColorY;
    }
}

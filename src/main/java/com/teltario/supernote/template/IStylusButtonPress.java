package com.teltario.supernote.template;

import android.graphics.drawable.Drawable;

/**
 * Stylus button callbacks; isHover reports a press made while the pen hovered, that is without
 * BUTTON_TOUCH_IDENTIFY held.
 */
public interface IStylusButtonPress {
    Drawable getDoodleDrawable(int index);
    void resetToBrush();
    void longPress(boolean isHover);
    void shortPress(boolean isHover);
}

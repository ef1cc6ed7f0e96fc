package com.teltario.supernote.template;

import android.graphics.drawable.Drawable;

/**
 * Stylus button callbacks; isTouch reports whether BUTTON_TOUCH_IDENTIFY was held.
 */
public interface IStylusButtonPress {
    Drawable getDoodleDrawable(int index);
    void resetToBrush();
    void longPress(boolean isTouch);
    void shortPress(boolean isTouch);
}

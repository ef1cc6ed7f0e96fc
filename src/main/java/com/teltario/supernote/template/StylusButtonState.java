/*
 * Turns a stream of stylus MotionEvents into short-press and long-press calls on the layout.
 * onTouchOrHoverEvent counts consecutive events that carry the same non-zero button state, and the
 * release event decides whether that run was a short press. onLongPressedEvent follows the
 * tertiary button separately and restores the brush on its release. Counters and lastState persist
 * between events and are cleared through the reset helpers.
 */
package com.teltario.supernote.template;

import android.view.MotionEvent;

public class StylusButtonState {
    /**
     * Only reSetAll clears this count, so after a long press it stays above SHORTMAXVALUE and the
     * release then reports no short press.
     */
    private int shortPressCount = 0;
    private int longPressCount = 0;
    private boolean mIsTouch = false;
    /**
     * Holds the button state that began the current press; 0 means no press is in progress.
     */
    private int lastState = 0;
    /**
     * Remembers a tertiary press so that the next event with no button restores the brush once.
     */
    private int lastPressState = 0;
    
    private static final int SHORTMAXVALUE = 19;
    private static final int LONGMINVALUE = 20;
    private static final int SHORTMINVALUE = 1;
    private static final int BUTTON_NO_IDENTIFY = 0;
    private static final int BUTTON_TOUCH_IDENTIFY = 2;
    
    final TemplateLinearLayout layout;
    
    public StylusButtonState(TemplateLinearLayout layout) {
        this.layout = layout;
        reSetAll();
    }
    
    public void onLongPressedEvent(MotionEvent event) {
        if(event == null)return;
        int state = event.getButtonState();
        if(state == MotionEvent.BUTTON_TERTIARY) {
            lastPressState = state;
            layout.longPressHappen(mIsTouch);
        } else if(lastPressState == MotionEvent.BUTTON_TERTIARY && state == BUTTON_NO_IDENTIFY) {
            lastPressState = BUTTON_NO_IDENTIFY;
            layout.restoreBrush();
        }
    }
    
    // Counts consecutive events with the same button held; a short press is
    // reported on release, a long press once the count reaches LONGMINVALUE.
    public void onTouchOrHoverEvent(MotionEvent event) {
        if(event == null)return;
        int state = event.getButtonState();
        // For example, state 2 held for 5 events and then released gives a count of 5, which lies
        // within 1..19, so shortPressHappen(true) is called. Holding for 20 events calls
        // longPressHappen instead and restarts the long count, so it fires again after every
        // further 20 events.
        if(state != BUTTON_NO_IDENTIFY && lastState == state ) {
            if(lastState == BUTTON_TOUCH_IDENTIFY) {
                mIsTouch = true;
            } else {
                mIsTouch = false;
            }
            shortPressCount ++;
            longPressCount ++;
            if(longPressCount >= LONGMINVALUE) {
                layout.longPressHappen(mIsTouch);
                reSetLongPress();
            }
        } else if(state == BUTTON_NO_IDENTIFY && lastState != BUTTON_NO_IDENTIFY ) {
            if(lastState == BUTTON_TOUCH_IDENTIFY) {
                mIsTouch = true;
            }else {
                mIsTouch = false;
            }
            if(shortPressCount <= SHORTMAXVALUE && shortPressCount >= SHORTMINVALUE) {
                layout.shortPressHappen(mIsTouch);
            }
            if(longPressCount >= LONGMINVALUE) {
                layout.longPressHappen(mIsTouch);
            }
            reSetAll();
        } else if(lastState == BUTTON_NO_IDENTIFY && state != BUTTON_NO_IDENTIFY) {
            lastState = state;
            if(state == BUTTON_TOUCH_IDENTIFY) {
                mIsTouch = true;
            } else {
                mIsTouch = false;
            }
            shortPressCount ++;
            longPressCount ++;
        }
    }
    
    public void reSetAll() {
        reSetShortPress();
        reSetLongPress();
        lastState = 0;
    }
    
    public void reSetLongPress() {
        longPressCount = 0;
    }
    
    public void reSetShortPress() {
        shortPressCount = 0;
    }
}

/*
 * Dismisses the activity's shared cloud popup when a touch lands outside it, consuming that event.
 */
package com.teltario.supernote.picker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the cloud popup on a touch outside it.
 */
class CloudPopupTouchInterceptor implements View.OnTouchListener {
    final NoteBookPickerActivity activity;

    CloudPopupTouchInterceptor(NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            activity.mCloudPopupWindow.dismiss();
            return true;
        }
        // Inside touches return false, so the popup's own views still handle them.
        return false;
    }
}

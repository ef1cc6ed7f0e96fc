/*
 * Closes every editor popup when a touch lands outside the view it is attached to, and consumes
 * that event. Other touches are passed on unhandled.
 */
package com.teltario.supernote;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class PopupDismissTouchListener implements View.OnTouchListener {
    final EditorActivity editor;

    PopupDismissTouchListener(EditorActivity baseActivity) {
        editor = baseActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch action is logged before the check.
        Log.i("getAction=", ""+event.getAction());
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            editor.dismissAllPopupWindow();
            return true;
        }
        return false;
    }
}

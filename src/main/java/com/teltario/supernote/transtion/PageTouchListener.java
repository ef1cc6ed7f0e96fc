package com.teltario.supernote.transtion;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a finger drag the folding corner of the page; on release the page turns to the side the
 * corner was dragged to.
 */
class PageTouchListener implements View.OnTouchListener {
    final PageWidget widget;

    PageTouchListener(PageWidget widget) {
        this.widget = widget;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            widget.abortAnimation();
            widget.calcCorner(event.getX(), event.getY());
        }
        widget.touchPoint.set(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_UP) {
            widget.startFlip(event.getX() < view.getWidth() / 2);
        }
        widget.invalidate();
        return true;
    }
}

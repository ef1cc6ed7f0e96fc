/*
 * On hover enter, sets a background resource on the horizontal scroller. On hover exit, it drops
 * any pending message 2 and posts a new one after 500 ms, so only the latest exit triggers the
 * handler's background change.
 */
package com.teltario.supernote.editable;

import android.view.MotionEvent;
import android.view.View;

class HorizontalScrollBarHoverListener implements View.OnHoverListener {

	HorizontalScrollBarHoverListener(PageEditorScrollBar scrollBar) {
		this.scrollBar = scrollBar;
	}

	@Override
	public boolean onHover(View view, MotionEvent motionEvent) {
		int i = motionEvent.getActionMasked();
		switch (i) {
		case MotionEvent.ACTION_HOVER_ENTER:
			scrollBar.mEditTextHorizontScroller.setBackgroundResource(2130838150);
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			scrollBar.mScrollbarHandler.removeMessages(2);
			scrollBar.mScrollbarHandler.sendEmptyMessageDelayed(2,
					500L);
			break;
		}

		return true;
	}

	final PageEditorScrollBar scrollBar;
}

/*
 * On hover enter, sets a background resource on the vertical scroller. On hover exit, it replaces
 * any pending message 1 with one posted after 500 ms, and the scroll bar handler then sets the
 * vertical scroller's resource.
 */
package com.teltario.supernote.editable;

import android.view.MotionEvent;
import android.view.View;

class VerticalScrollBarHoverListener implements View.OnHoverListener {

	
	VerticalScrollBarHoverListener(PageEditorScrollBar pageEditorScrollBar) {
		scrollBar = pageEditorScrollBar;
	}

	@Override
	public boolean onHover(View view, MotionEvent motionEvent) {
		int i = motionEvent.getActionMasked();
		switch (i) {
		case MotionEvent.ACTION_HOVER_ENTER:
			scrollBar.mEditTextVerticalScroller.setBackgroundResource(2130838151);
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			scrollBar.mScrollbarHandler.removeMessages(1);
			scrollBar.mScrollbarHandler.sendEmptyMessageDelayed(1,
					500L);
			break;
		}

		return true;
	}

	final PageEditorScrollBar scrollBar;
}

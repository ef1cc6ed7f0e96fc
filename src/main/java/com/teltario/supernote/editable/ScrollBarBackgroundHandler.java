/*
 * Handles the messages that the hover and touch listeners post with a delay. Message 1 sets a
 * resource on the vertical scroller and message 2 on the horizontal one; other codes are ignored.
 */
package com.teltario.supernote.editable;

import android.os.Handler;
import android.os.Message;

class ScrollBarBackgroundHandler extends Handler {

	ScrollBarBackgroundHandler(PageEditorScrollBar pageEditorScrollBar) {
		scrollBar = pageEditorScrollBar;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			scrollBar.mEditTextVerticalScroller.setBackgroundResource(2130837585);
			break;
		case 2:
			scrollBar.mEditTextHorizontScroller.setBackgroundResource(2130838187);
			break;
		}
	}
	
	final PageEditorScrollBar scrollBar;
}

/*
 * When run, hides the vertical scroller and its container, requests a new layout for the
 * container, and makes the editor's micro view invisible.
 */
package com.teltario.supernote.editable;

import android.view.View;

class ScrollBarHideTask  implements Runnable {

	ScrollBarHideTask(PageEditorScrollBar pageEditorScrollBar) {
		scrollBar = pageEditorScrollBar;
	}

	@Override
	public void run() {
		scrollBar.mEditTextVerticalScroller.setVisibility(View.GONE);
		scrollBar.mEditTextVerticalScrollerContainer.setVisibility(View.GONE);
		scrollBar.mEditTextVerticalScrollerContainer.requestLayout();
		
		// set micro-view invisible
		scrollBar.mPageEditor.setMicroViewVisible(false);
	}

	final PageEditorScrollBar scrollBar;	
}

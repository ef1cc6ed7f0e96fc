/*
 * Forwards every scroll position change to the page editor's ScrollViewTo, passing true as the
 * third argument.
 */
package com.teltario.supernote.editable;

import com.teltario.supernote.microview.ScrollListener;

class EditorScrollListener implements ScrollListener {

	EditorScrollListener(PageEditor editor){
		this.editor = editor;
	}
	
	@Override
	public void onScrollChanged(int x, int y) {
		editor.ScrollViewTo(x, y, true);

	}
	final PageEditor editor;

}

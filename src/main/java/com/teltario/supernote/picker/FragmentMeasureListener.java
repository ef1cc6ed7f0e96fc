/*
 * Passes the fragment's newly measured width to its page adapter as the column width.
 */
package com.teltario.supernote.picker;

import com.teltario.supernote.editable.NoteFrameLayout;

class FragmentMeasureListener implements NoteFrameLayout.OnMeasureListener {
	final AllPageViewFragment fragment;

	FragmentMeasureListener(AllPageViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onMeasure(int width, int height, int widthMeasureSpec,
			int heightMeasureSpec) {
		// Only a changed width triggers an update. While the adapter is null the width is not
		// recorded either, so the first measure after the adapter exists still applies it.
		if (fragment.measuredWidth != width && fragment.pageAdapter != null) {
			fragment.measuredWidth = width;
			fragment.pageAdapter.setColumnWidth(fragment.measuredWidth);
		}
	}
}

/*
 * Holds the views of one grouped row in the page list, with one thumbnail cell holder per slot the
 * adapter shows across that row.
 */
package com.teltario.supernote.picker;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PageGroupHolder {
	FrameLayout container;
	TextView leftLabel;
	TextView rightLabel;
	ImageView icon;
	LinearLayout row;
	ThumbnailViewHolder[] cells;
	final PageAdapter adapter;
	
	public PageGroupHolder(PageAdapter adapter) {
		this.adapter = adapter;
		// The array size is read from adapter.thumbnailCount once, at construction.
		cells = new ThumbnailViewHolder[adapter.thumbnailCount];
		for (int i = 0; i < adapter.thumbnailCount; i ++ ) {
			cells[i] = new ThumbnailViewHolder(adapter);
		}
	}
}

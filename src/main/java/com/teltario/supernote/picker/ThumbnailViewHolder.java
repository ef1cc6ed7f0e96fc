/*
 * Caches the views of one thumbnail cell and connects its long press to the adapter's shared
 * listener.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ThumbnailViewHolder {
	ImageView thumbnail;
	ImageView lockIcon;
	TextView countView;
	TextView titleView;
	TextView dateView;
	ImageView checkView;
	View itemView;
	final PageAdapter adapter;
	
	ThumbnailViewHolder(PageAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void bindLongClick() {
		// PageLongClickListener reads the book and page ids from the tags on this item view. Both
		// thumbnail and itemView must be set before this call.
		thumbnail.setTag(itemView);
	    thumbnail.setOnLongClickListener(adapter.longClickListener);
	}
}

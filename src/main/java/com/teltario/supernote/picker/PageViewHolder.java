/*
 * Holds the child views of one grid item, kept as that item's tag.
 */
package com.teltario.supernote.picker;

import android.widget.ImageView;
import android.widget.TextView;

class PageViewHolder {
	ImageView thumbnailView, checkView, iconView;
	TextView titleView, pageCountView, dateView;
}

/*
 * Caches a page row's image, check mark and number views so that getView avoids repeated lookups.
 */
package com.teltario.supernote;

import android.widget.ImageView;
import android.widget.TextView;

public class PdfPageHolder {
	final PdfPageAdapter adapter;
	ImageView pageImage;
	ImageView checkMark;
	TextView pageNumber;

	public PdfPageHolder(PdfPageAdapter pageAdapter) {
		this.adapter = pageAdapter;
	}
}

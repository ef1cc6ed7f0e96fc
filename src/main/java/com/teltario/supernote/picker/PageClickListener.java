/*
 * Selects the page whose id is stored directly as the clicked view's tag; that tag must be a Long.
 */
package com.teltario.supernote.picker;

import android.view.View;

/**
 * A {@link android.view.View.OnClickListener} that invokes
 * {@link PickerAdapter#selectPage(Long)}.
 */
class PageClickListener implements View.OnClickListener {
	final PickerAdapter adapter;

	PageClickListener(PickerAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		Long pageId = (Long)v.getTag();
		adapter.selectPage(pageId);
	}
}

/*
 * Selects the page of a clicked CheckBox or grid item, doing nothing until the adapter's page info
 * list exists.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * A {@link android.view.View.OnClickListener} that invokes
 * {@link PickerAdapter#selectPage(Long)}.
 */
class SelectClickListener implements View.OnClickListener {
	
	final PickerAdapter adapter;

	SelectClickListener(PickerAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void onClick(View v) {
		if (adapter.pageInfoList != null) {
			Long pageId = 0L;

			// A CheckBox is tagged with the page id itself; other views carry a holder whose check
			// view holds the id.
			if (v instanceof CheckBox) {

				pageId = (Long) v.getTag();

			} else {
				PageViewHolder pageItem = (PageViewHolder) v.getTag();
				ImageView checkbox = pageItem.checkView;

				pageId = (Long) checkbox.getTag();
			}

			adapter.selectPage(pageId);
		}
	}

}

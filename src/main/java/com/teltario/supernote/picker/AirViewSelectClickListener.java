/*
 * Selects the page behind a clicked view, first stopping any pending Air View preview so it cannot
 * appear after the click.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.teltario.supernote.classutils.MethodUtils;

/**
 * A {@link android.view.View.OnClickListener} that cancels the Air View
 * preview timer and invokes {@link PickerAdapter#selectPage(Long)}.
 */
class AirViewSelectClickListener implements View.OnClickListener {
	final PickerAdapter adapter;

	AirViewSelectClickListener(PickerAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
        if (MethodUtils.isEnableAirViewContentPreview(adapter.mContext)) {
			adapter.previewTimer.cancel();
		}

		Long pageId = 0L;
		// The clicked view's tag holds another view: either a CheckBox tagged directly with the
		// page id, or an item view whose holder's check view carries the id.
		View parentView = (View) v.getTag();
		if (parentView instanceof CheckBox) {
			pageId = (Long) parentView.getTag();
		} else {
			PageViewHolder pageItem = (PageViewHolder) parentView.getTag();
			ImageView checkbox = pageItem.checkView;
			pageId = (Long) checkbox.getTag();
		}
		adapter.selectPage(pageId);
	}
}

package com.teltario.supernote.picker;

import android.view.View;

/**
 * A {@link android.view.View.OnLongClickListener} that forwards a long click
 * to the {@link android.view.View} stored in the clicked view's tag.
 */
class LongClickForwardListener implements View.OnLongClickListener {
	final PickerAdapter adapter;
	
	LongClickForwardListener(PickerAdapter adapter) {
		this.adapter = adapter;
	}
	
    @Override
    public boolean onLongClick(View v) {
        View textView = (View) v.getTag();
        textView.performLongClick();
        return true;
    }
}

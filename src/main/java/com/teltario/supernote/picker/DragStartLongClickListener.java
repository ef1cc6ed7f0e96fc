/*
 * Begins a drag of a long-pressed page view with a default shadow and no data, and remembers the
 * view on the adapter so drop targets can swap with it.
 */
package com.teltario.supernote.picker;

import android.view.View;

/**
 * A {@link android.view.View.OnLongClickListener} that starts gathering drag
 * events.
 */
class DragStartLongClickListener implements View.OnLongClickListener {
	final PickerAdapter adapter;

	DragStartLongClickListener(PickerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View view) {
		adapter.draggedView = view;		
		View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);		
		view.startDrag(null, shadowBuilder, null, 0);		
		// Hidden so only the shadow shows; the drag listener makes it visible again.
		view.setVisibility(View.INVISIBLE);
		return true;
	}
}

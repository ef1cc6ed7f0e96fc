/*
 * Opens a fixed page in the editor when a touch ends, in a new task and clearing any activities
 * above an existing editor. Every touch event is consumed, so down and move events do nothing
 * else.
 */
package com.teltario.supernote.picker;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.data.NotePage;

/**
 * A {@link android.view.View.OnTouchListener} that opens the page in
 * {@link EditorActivity}.
 */
class OpenEditorTouchListener implements View.OnTouchListener {
	final PickerAdapter adapter;
	final Long pageId;

	OpenEditorTouchListener(PickerAdapter adapter, Long pageId) {
		this.adapter = adapter;
		this.pageId = pageId;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		NotePage notePage = adapter.mNotebook.getPage(pageId);
		Intent i;
		try {
			i = new Intent(adapter.mContext, EditorActivity.class);
			i.putExtra("BookId", notePage.getBookId());
			i.putExtra("PageId", pageId);
			// NEW_TASK lets the adapter's context start the activity even when that context is not
			// an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			adapter.mContext.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}

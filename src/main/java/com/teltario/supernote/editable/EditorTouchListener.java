/*
 * Relays touches on this view to the editor's current edit text, and consumes every event even
 * when no edit text is set.
 */
package com.teltario.supernote.editable;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.supernote.data.MetaData;

class EditorTouchListener implements View.OnTouchListener {

	EditorTouchListener(PageEditor pageEditor) {
		editor = pageEditor;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (MetaData.ENABLE_SELECTOR_HANDLER) {
			editor.editSelectionRightSelected  = true;
		}
		
		// Rewrites the event location to raw screen coordinates before dispatch, so the target
		// receives screen positions rather than ones relative to this view.
		motionEvent.setLocation(motionEvent.getRawX(), motionEvent.getRawY());
		if(editor.mCurrentEditText != null) {
			editor.mCurrentEditText.dispatchTouchEvent(motionEvent);
		}
		
		return true;
	}
	
	final PageEditor editor;
}

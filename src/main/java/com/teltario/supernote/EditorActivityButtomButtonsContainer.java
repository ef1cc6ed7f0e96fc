/*
 * Bottom button container that, on pen devices in stylus-only mode, consumes every touch not made
 * by a stylus.
 */
package com.teltario.supernote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.editable.PageEditor;

public class EditorActivityButtomButtonsContainer extends FrameLayout {

	public EditorActivityButtomButtonsContainer(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	private PageEditor mPageEditor;

	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
		// Returning true keeps the event from the children. The tool type is read for the pointer
		// that triggered the action. When no page editor is set, every touch passes through.
		if (MethodUtils.isPenDevice(getContext())
				&& (null != mPageEditor)
				&& mPageEditor.getEditorUiUtility().isStylusInputOnly()
				&& (ev.getToolType(ev.getActionIndex()) != MotionEvent.TOOL_TYPE_STYLUS)) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	public void setPageEditor(PageEditor pageEditor) {
		this.mPageEditor = pageEditor;
	}
}

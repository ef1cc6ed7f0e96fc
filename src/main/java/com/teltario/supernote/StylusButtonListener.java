/*
 * Turns stylus button events from TemplateLinearLayout into editor tool changes. A long press
 * switches to the eraser, resetToBrush restores the saved doodle tool and stroke, and a short
 * press refreshes the current doodle in one input mode.
 */
package com.teltario.supernote;

import android.graphics.drawable.Drawable;

import com.teltario.supernote.template.TemplateLinearLayout;

public class StylusButtonListener implements
		TemplateLinearLayout.IStylusButtonPress {
	final EditorActivity editor;

	public StylusButtonListener(EditorActivity inEditor) {
		this.editor = inEditor;
	}

	@Override
	public Drawable getDoodleDrawable(int toolCode) {
		return editor.drawCurrentDoodleBrush(toolCode);
	}

	@Override
	public void longPress(boolean isHover) {
		// Set before the switch so the editor can tell that this eraser came from a long press;
		// the hover argument is not consulted.
		editor.mLongPressEraser = true;
		editor.changeToEraserState();
	}

	@Override
	public void resetToBrush() {
		// Restores the tool, stroke width and button selection from the editor's saved fields, in
		// that order, then turns shape recognition on.
		editor.mEditorUiUtility.setDoodleTool(editor.mDoodleToolCode);
		editor.mEditorUiUtility.changeScribleStroke(editor.mStrokeWidth);
		editor.selectThisDoodleTool(editor.mCurrentDoodleBrushButton);
		editor.setAutoRecognizerShapeState(true);
	}

	@Override
	public void shortPress(boolean isHover) {
		int inputMode = editor.mEditorUiUtility.getInputMode();
		// Presses while hovering are ignored; otherwise only input mode 2 acts.
		if (isHover)
			return;
		else
			switch (inputMode) {
			case 2:
				editor.updateCurrDoodle();
				break;
			default:
				break;
			}

	}
}

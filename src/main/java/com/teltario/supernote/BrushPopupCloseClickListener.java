/*
 * Close handler for the brush popup. It dismisses the popup, sets the editor input mode to 12,
 * hides the color picker and disables the color picker's done button.
 */
package com.teltario.supernote;

import android.view.View;

class BrushPopupCloseClickListener implements View.OnClickListener {
	final EditorActivity activity;

	BrushPopupCloseClickListener(EditorActivity editorActivity) {
		this.activity = editorActivity;
	}

	public void onClick(View v) {
		activity.mDoodleBrushPopupWindow.dismiss();
		activity.mEditorUiUtility.setInputMode(12);
		activity.colorPickerViewShow(false);
		activity.mColorPickerDoneButton.setEnabled(false);
	}
}

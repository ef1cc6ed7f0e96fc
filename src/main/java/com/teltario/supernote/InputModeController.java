package com.teltario.supernote;

import android.view.View;

import com.teltario.supernote.editable.HandWritingView;
import com.teltario.supernote.editable.PageEditor;

/**
 * Fits the page editor to the input mode: the drawing takes the touches in the doodle modes (2, 5,
 * 6), the read-only mask in mode 4, and the handwriting panel in scribble mode (1), from a moment
 * after the switch so the touch that switched is not written.
 */
public class InputModeController {
	private static final long ENABLE_DELAY = 300;
	int mInputMode;
	final HandWritingView mEnableTarget;
	private final PageEditor mPageEditor;

	public InputModeController(EditorUiUtility editorUiUtility) {
		mEnableTarget = editorUiUtility.getPageEditorManager().mHandWritingView;
		mPageEditor = editorUiUtility.getPageEditor();
	}

	public void setInputMode(int mode) {
		mInputMode = mode;
		mPageEditor.setDoodleMode(mode == 2 || mode == 5 || mode == 6);
		mPageEditor.mReadOnlyMaskView.setVisibility(mode == 4 ? View.VISIBLE : View.GONE);
		mEnableTarget.setEnable(false);
		if (mode == 1) {
			mEnableTarget.postDelayed(new DelayedEnableRunnable(this), ENABLE_DELAY);
		}
	}
}

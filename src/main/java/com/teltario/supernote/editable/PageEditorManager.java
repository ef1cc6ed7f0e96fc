package com.teltario.supernote.editable;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.teltario.supernote.EditorActivityButtomButtonsContainer;
import com.teltario.supernote.EditorUiUtility;
import com.teltario.supernote.R;

/**
 * Puts the page editor, with the handwriting panel over its page, into the screen's page area, wires the
 * page's measuring, keyboard and scroll-bar listeners, and takes taps and long presses made on the
 * handwriting panel to the text under them.
 */
public class PageEditorManager {
	public final EditorUiUtility mEditorUiUtility;
	public final HandWritingView mHandWritingView;
	public final Handler mEditorHandler = new EditorMessageHandler(this);
	PageEditor mPageEditor;
	/** 1 while a stamp or shape is inserted: it goes in at its own size, in the middle of the view. */
	public int mInsertState;

	public PageEditorManager(EditorUiUtility editorUiUtility) {
		mEditorUiUtility = editorUiUtility;
		Activity activity = EditorUiUtility.getActivity();
		mPageEditor = new PageEditor(activity);
		mPageEditor.mEditorUiUtility = editorUiUtility;
		mPageEditor.mPageEditorManager = this;
		mPageEditor.mBottomButtonContainer = activity.findViewById(R.id.bottombuttonpart);
		((EditorActivityButtomButtonsContainer) mPageEditor.mBottomButtonContainer).setPageEditor(mPageEditor);
		mHandWritingView = new HandWritingView(activity, this);
		ViewGroup page = (ViewGroup) activity.findViewById(R.id.page_layout);
		page.addView(mPageEditor.mNoteFrameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPageEditor.mNoteFrameLayout.addView(mHandWritingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mHandWritingView.setTranslationZ(1.5f);
		mPageEditor.mNoteFrameLayout.setOnMeasureListener(new PageMeasureListener(mPageEditor));
		mPageEditor.mNoteEditText.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(mPageEditor.mNoteEditText));
		PageEditorScrollBar scrollBar = mPageEditor.mPageEditorScrollBar;
		scrollBar.mEditTextVerticalScroller.setOnTouchListener(new VerticalScrollBarTouchListener(scrollBar));
		scrollBar.mEditTextHorizontScroller.setOnTouchListener(new HorizontalScrollBarTouchListener(scrollBar));
		mHandWritingView.mWritePanelEnableListener = new WritePanelEnableListener(mPageEditor);
	}

	public PageEditor getCurrentPageEditor() {
		return mPageEditor;
	}

	/** The page editor under the event: the one page editor. */
	public PageEditor setCurrentPageEditor(MotionEvent event) {
		return mPageEditor;
	}

	public void setInsertState(int insertState) {
		mInsertState = insertState;
	}

	/** The text of the page is editable only when enable; otherwise the drawing takes the touches. */
	public void setNoteEditTextEnable(boolean enable) {
		mPageEditor.mNoteEditText.setEnabled(enable);
		mPageEditor.setDoodleMode(!enable);
	}

	/** A tap on the handwriting panel puts the cursor where it was made. */
	public void dispatchShortPressPointerMessage(MotionEvent event) {
		bringCursorTo(event);
	}

	/** A long press on the handwriting panel puts the cursor where it was made, to select from there. */
	public void dispatchLongPressPointerMessage(MotionEvent event) {
		bringCursorTo(event);
	}

	private void bringCursorTo(MotionEvent event) {
		NoteEditText editText = mPageEditor.mCurrentEditText;
		int[] at = new int[2];
		editText.getLocationOnScreen(at);
		editText.requestFocus();
		editText.bringCursorIntoPoint((int) ((event.getRawX() - at[0]) / mPageEditor.getScaleX()),
				(int) ((event.getRawY() - at[1]) / mPageEditor.getScaleY()));
	}
}

package com.teltario.supernote.template;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.PageEditor;

/**
 * The text of a to-do row. It reports its changes to the row, and an empty row that loses focus
 * to its list, which removes it.
 */
public class TemplateToDoEditText extends TemplateEditText {
	TemplateToDoUtility mToDoUtility;
	TemplateCheckBox mCheckBox;
	boolean mIsUsingSetColorOrStyle = true;
	TemplateToDoUtility.onModifiedListener mOnModifiedListener;
	TemplateToDoUtility.onFocusLostListener mOnFocusLostListener;

	public TemplateToDoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initTodoEdit(PageEditor pageEditor, NotePage notePage, TemplateToDoUtility utility) {
		setPageEditor(pageEditor, notePage);
		mToDoUtility = utility;
	}

	public void setCheckBox(TemplateCheckBox checkBox) {
		mCheckBox = checkBox;
	}

	public void setIsUsingSetColorOrStyle(boolean isUsing) {
		mIsUsingSetColorOrStyle = isUsing;
	}

	public void setOnModifiedListener(TemplateToDoUtility.onModifiedListener listener) {
		mOnModifiedListener = listener;
	}

	public void setOnFocusLostListener(TemplateToDoUtility.onFocusLostListener listener) {
		mOnFocusLostListener = listener;
	}

	/** A checked row's text is locked: it takes no input. */
	public void setNoteEditTextEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	@Override
	public void setIsModified(boolean isModified) {
		super.setIsModified(isModified);
		if (isModified && mOnModifiedListener != null) {
			mOnModifiedListener.onModified(true);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (!focused && length() == 0 && mOnFocusLostListener != null) {
			mOnFocusLostListener.onFocusLost(this);
		}
	}
}

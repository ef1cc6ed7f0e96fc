/*
 * Keeps the whole text as one string item under its content type through getNoteItem and
 * LoadContent. onTextChanged marks every change as a modification. For that reason
 * ClearControlState and LoadContent reset the flag after their own setText, so only edits made
 * after a load or clear count. TemplateToDoEditText overrides setIsModified to also tell its row.
 */
package com.teltario.supernote.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;

import java.util.ArrayList;

/**
 * A text field of a template page; its text is saved under its content type.
 */
public class TemplateEditText extends EditText implements TemplateControl {
	/**
	 * -1 until setContentType is called, and LoadContent refuses any other type.
	 */
	short mContentType = -1;
	PageEditor mPageEditor;
	NotePage mNotePage;
	boolean mIsModified = false;

	public TemplateEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Runs for any text change, including setText calls made by this class.
		setIsModified(true);
	}

	public void ClearControlState() {
		setText("");
		// Must follow setText, since setText has just set the flag through onTextChanged.
		setIsModified(false);
	}

	public NoteItemHolder getNoteItem() {
		ArrayList<NoteItem> items = new ArrayList<NoteItem>();
		items.add(new NoteStringItem(getText().toString()));
		return new NoteItemHolder(items, mContentType);
	}

	public boolean LoadContent(short type, NoteItem[] items) {
		if (type != mContentType) {
			return false;
		}
		// Only items[0] is used; on a type mismatch false is returned and the text stays.
		setText(items[0].getText());
		setIsModified(false);
		return true;
	}

	public short getContentType() {
		return mContentType;
	}

	public void setContentType(short type) {
		mContentType = type;
	}

	public void setPageEditor(PageEditor pageEditor, NotePage notePage) {
		mPageEditor = pageEditor;
		mNotePage = notePage;
	}

	public void setIsModified(boolean isModified) {
		mIsModified = isModified;
	}

	public boolean isModified() {
		return mIsModified;
	}
}

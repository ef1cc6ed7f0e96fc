/*
 * Saves its state through getNoteItem as one string item tagged with its content type, and
 * LoadContent restores it only for a matching type. mIsLoadContent is true only during the
 * setChecked calls made by ClearControlState and LoadContent. The row's PageEditor, NotePage,
 * TemplateToDoUtility and text field are handed in by initTodoCheckBox and the setters.
 * initTodoCheckBox also installs the checked-change listener.
 */
package com.teltario.supernote.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;

import java.util.ArrayList;

/**
 * The check box of a to-do row, saved as "1" (checked) or "0".
 */
public class TemplateCheckBox extends CheckBox implements TemplateControl {
	/**
	 * -1 until setContentType is called, and LoadContent refuses any type that differs from it.
	 */
	short mContentType = -1;
	PageEditor mPageEditor;
	NotePage mNotePage;
	TemplateToDoUtility mToDoUtility;
	TemplateToDoEditText todoEditText;
	boolean mIsLoadContent = false;
	boolean mIsModified = false;
	TemplateToDoUtility.onModifiedListener mOnModifiedListener;

	public TemplateCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initTodoCheckBox(PageEditor pageEditor, NotePage notePage, TemplateToDoUtility utility) {
		setPageEditor(pageEditor, notePage);
		mToDoUtility = utility;
		setOnCheckedChangeListener(new CheckBoxCheckedChangeListener(this));
	}

	public void setOnModifiedListener(TemplateToDoUtility.onModifiedListener listener) {
		mOnModifiedListener = listener;
	}

	public void setTodoEditText(TemplateToDoEditText editText) {
		todoEditText = editText;
	}

	public void ClearControlState() {
		mIsLoadContent = true;
		setChecked(false);
		mIsLoadContent = false;
		// Reset after setChecked, so clearing never counts as a change.
		mIsModified = false;
	}

	public NoteItemHolder getNoteItem() {
		ArrayList<NoteItem> items = new ArrayList<NoteItem>();
		items.add(new NoteStringItem(isChecked() ? "1" : "0"));
		return new NoteItemHolder(items, mContentType);
	}

	public boolean LoadContent(short type, NoteItem[] items) {
		// On a type mismatch nothing changes and false tells the caller this control did not take
		// the content.
		if (type != mContentType) {
			return false;
		}
		mIsLoadContent = true;
		// Only items[0] is read. Any text other than "1", such as "0" or "", leaves the box
		// unchecked. The modified flag is left as it was.
		setChecked("1".equals(items[0].getText()));
		mIsLoadContent = false;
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

/*
 * Keeps a priority as a short, shows it as the image level and saves it as its decimal text in one
 * string item tagged with its content type. setPriority is the path that marks the button modified
 * and tells the row's listener. ClearControlState and LoadContent restore state without notifying.
 */
package com.teltario.supernote.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;

import java.util.ArrayList;

/**
 * The priority of a to-do row: 0 none, 1 low, 2 high, shown as the image level.
 */
public class TemplateToDoPriorityButton extends ImageButton implements TemplateControl {
	short mContentType = -1;
	PageEditor mPageEditor;
	NotePage mNotePage;
	/**
	 * 0, 1 or 2, as passed to setPriority or parsed by LoadContent.
	 */
	short mPriority = 0;
	boolean mIsModified = false;
	TemplateToDoUtility.onModifiedListener mOnModifiedListener;

	public TemplateToDoPriorityButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnModifiedListener(TemplateToDoUtility.onModifiedListener listener) {
		mOnModifiedListener = listener;
	}

	public void setPriority(short priority) {
		mPriority = priority;
		// The level picks the matching item of a level-list drawable.
		setImageLevel(priority);
		setIsModified(true);
	}

	public void ClearControlState() {
		mPriority = 0;
		setImageLevel(0);
		// Set directly instead of through setIsModified, so clearing does not notify the listener.
		mIsModified = false;
	}

	public NoteItemHolder getNoteItem() {
		ArrayList<NoteItem> items = new ArrayList<NoteItem>();
		// Priority 2 is saved as "2".
		items.add(new NoteStringItem("" + mPriority));
		return new NoteItemHolder(items, mContentType);
	}

	public boolean LoadContent(short type, NoteItem[] items) {
		if (type != mContentType) {
			return false;
		}
		// The text must parse as a short such as "2", or parseShort throws NumberFormatException.
		// The modified flag is left unchanged.
		mPriority = Short.parseShort(items[0].getText());
		setImageLevel(mPriority);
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
		// The listener hears only of changes, never of a reset to false.
		if (isModified && mOnModifiedListener != null) {
			mOnModifiedListener.onModified(true);
		}
	}

	public boolean isModified() {
		return mIsModified;
	}
}

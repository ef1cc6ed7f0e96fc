/*
 * Holds the image as a file name inside its page's folder and saves that name as one string item.
 * setImageFilePath records a new name and marks the view modified. LoadContent restores the name
 * and decodes the file from NotePage.getFilePath(), so setPageEditor must have given it a page
 * first. ClearControlState empties both the name and the picture.
 */
package com.teltario.supernote.template;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;

import java.util.ArrayList;

/**
 * A picture of a template page: a file in the page's folder, saved by its name.
 */
public class TemplateImageView extends ImageView implements TemplateControl {
	short mContentType = -1;
	PageEditor mPageEditor;
	NotePage mNotePage;
	/**
	 * An empty name means there is no picture.
	 */
	String mImageFilePath = "";
	boolean mIsModified = false;

	public TemplateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the name and marks the view modified; it does not load or show the file.
	 */
	public void setImageFilePath(String fileName) {
		mImageFilePath = fileName;
		setIsModified(true);
	}

	public void ClearControlState() {
		mImageFilePath = "";
		setImageDrawable(null);
		// Set after clearing, so clearing is not a change.
		mIsModified = false;
	}

	public NoteItemHolder getNoteItem() {
		ArrayList<NoteItem> items = new ArrayList<NoteItem>();
		items.add(new NoteStringItem(mImageFilePath));
		return new NoteItemHolder(items, mContentType);
	}

	public boolean LoadContent(short type, NoteItem[] items) {
		if (type != mContentType) {
			return false;
		}
		mImageFilePath = items[0].getText();
		// Decodes only when there is a name and a page, from the page folder plus "/" plus the
		// name. LoadContent does not change the modified flag.
		if (mImageFilePath.length() > 0 && mNotePage != null) {
			setImageBitmap(BitmapFactory.decodeFile(mNotePage.getFilePath() + "/" + mImageFilePath));
		}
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

/*
 * Sets the contract for template widgets. Content is loaded from note items tagged with a short
 * type and read back as a NoteItemHolder, while a modified flag and a page-editor binding track
 * editing.
 */
package com.teltario.supernote.template;

import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.noteitem.NoteItem;

public interface TemplateControl {
	public void ClearControlState();
	public NoteItemHolder getNoteItem();
	public boolean LoadContent(short type, NoteItem[] items);
	public short getContentType();
	public void setContentType(short type);
	public void setPageEditor(PageEditor pageEditor, NotePage notePage);
	public void setIsModified(boolean isModified);
	public boolean isModified();
}

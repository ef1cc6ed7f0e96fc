/*
 * Handler for delayed long-press messages. On message 1 it turns a press on the note text into a
 * text selection.
 */
package com.teltario.supernote.editable;

import android.os.Handler;
import android.os.Message;

class LongClickHandler extends Handler {

	final NoteEditText noteEditText;

	LongClickHandler(NoteEditText noteEditText2)
	{
		noteEditText = noteEditText2;
	}
    
	public void handleMessage(Message paramMessage)
	{
		switch(paramMessage.what){
		case 1:
			if(noteEditText.mPageEditor.getTemplateLayoutScaleHeight() - noteEditText.mPageEditor.getScrollY()<0){
			}
			// Content type 13 always proceeds. Other types proceed only when the press is not on a
			// drawn item.
			if(noteEditText.mContentType==13 || !noteEditText.isClickOnDrawItem()){
				noteEditText.mPageEditor.showSelectionTextHint(true);
				noteEditText.mIsLongClick=true;

				// Types 13, 1, 6 and 7 take focus themselves; any other type has the page editor
				// focus its note edit text.
				if(noteEditText.mContentType==13 || noteEditText.mContentType == 1 || noteEditText.mContentType == 6 || noteEditText.mContentType == 7)
					noteEditText.requestFocus();
				else
					noteEditText.mPageEditor.setNoteEditTextRequestFocus();

				// Uses the down coordinates stored on the view, so the cursor lands where the
				// press began.
				int x = noteEditText.mDownX;
				int y = noteEditText.mDownY;
				noteEditText.bringCursorIntoPoint(x, y);
			}
			break;
		default:
			super.handleMessage(paramMessage);
			break;
		}
	}    
}

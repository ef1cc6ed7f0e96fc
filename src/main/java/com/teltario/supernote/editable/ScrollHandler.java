/*
 * Handler that brings the note text cursor into view for message codes 1, 2 and 3. Any other code
 * goes to the default Handler.
 */
package com.teltario.supernote.editable;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {

	final NoteEditText noteEditText;

	ScrollHandler(NoteEditText noteEditText2)
	{
		noteEditText = noteEditText2;
	}

	public void handleMessage(Message paramMessage)
	{
		// The running flag is true only while a message is being handled here.
		noteEditText.mIsScrollHandlerRunning=true;
		switch(paramMessage.what)
		{
		case 1: 
			noteEditText.bringCursorIntoView();
			break;
		case 2: 
			noteEditText.bringCursorIntoView();
			break;
		case 3:
			noteEditText.bringCursorIntoView();
			break;
		default:super.handleMessage(paramMessage);
		}
		noteEditText.mIsScrollHandlerRunning=false;
	}
}

/*
 * Drives two dialogs on the editor activity through delayed messages. Messages 3 and 1 set a
 * request flag and post 6 or 5 after 400 or 300 ms, and those show dialog 1 or 2 only if the flag
 * is still set. Messages 4 and 2 clear the flag and remove the dialog, so a quick cancel stops a
 * pending show. Removing dialog 2 also posts 7 after 300 ms, which asks the activity to check
 * voice input.
 */
package com.teltario.supernote.editable;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.EditorUiUtility;

class EditorMessageHandler extends Handler {

	EditorMessageHandler(PageEditorManager pageEditor) {
		editorManager = pageEditor;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			switch (message.what) {
			case 6:
				if (dialog1Reqest)
					((Activity) editorManager.mEditorUiUtility.getActivity()).showDialog(1);
				break;

			case 1:
				dialog2Reqest = true;
				sendEmptyMessageDelayed(5, 300L);
				break;

			case 2:
				dialog2Reqest = false;

				((Activity) editorManager.mEditorUiUtility.getActivity()).removeDialog(2);
				
				sendEmptyMessageDelayed(7, 300L);
				
				break;

			case 5:
				if (dialog2Reqest)
					((Activity) editorManager.mEditorUiUtility.getActivity()).showDialog(2);

				break;

			case 3:
				dialog1Reqest = true;
				sendEmptyMessageDelayed(6, 400L);
				break;

			case 7:
				((EditorActivity)EditorUiUtility.getActivity()).checkVoiceInput();

				break;

			case 4:
				dialog1Reqest = false;
				((Activity) editorManager.mEditorUiUtility.getActivity()).removeDialog(1);

				break;
			}
		} catch (Exception exception) {
			Log.e("HandleMessage Error", "Context may be destroyed. Context is null");
		}
	}

	private boolean dialog1Reqest = false;
	private boolean dialog2Reqest = false;
	final PageEditorManager editorManager;
}

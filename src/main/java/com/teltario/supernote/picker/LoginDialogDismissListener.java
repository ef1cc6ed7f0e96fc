/*
 * Clears the activity's bIsLoginShowing flag whenever the login dialog is dismissed, whether by a
 * button, the back key or code.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class LoginDialogDismissListener implements DialogInterface.OnDismissListener{
    final NoteBookPickerActivity activity;

    LoginDialogDismissListener(final NoteBookPickerActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void onDismiss(DialogInterface arg0) {
		activity.bIsLoginShowing = false;
	}
}

/*
 * Dialog button handler that only dismisses the dialog whose button was pressed, such as the
 * cancel button of the login error dialog.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
	final LoginResultReceiver receiver;
	
	DismissDialogListener2(LoginResultReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

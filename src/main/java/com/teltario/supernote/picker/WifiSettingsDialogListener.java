/*
 * Opens the system Wi-Fi settings screen from the login error dialog's OK button, starting it
 * through the receiver's activity; if the screen fails to start, the error is only printed.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;
import android.content.Intent;

class WifiSettingsDialogListener implements DialogInterface.OnClickListener {
	final LoginResultReceiver receiver;
	
	WifiSettingsDialogListener(LoginResultReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Goto Wi-Fi Settings setting page
		try {
			Intent intent = new Intent("android.settings.WIFI_SETTINGS"); 
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.receiver.activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}

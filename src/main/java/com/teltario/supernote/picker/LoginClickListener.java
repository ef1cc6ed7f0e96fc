/*
 * Checks and submits the login dialog. The network check comes first: offline, a LOGIN_MESSAGE
 * broadcast with result 3 and empty account and space is sent and the dialog closes. Next, an
 * empty account or password shows a centered toast. Otherwise the fields are locked, a status line
 * appears and LoginWorkTask runs with the account and password.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.teltario.supernote.data.MetaData;

class LoginClickListener implements View.OnClickListener {
	
	final PickerActivity activity;
	
	LoginClickListener(PickerActivity pickerActivity){
		activity = pickerActivity;
	}
	
	public void onClick(View v) {
		String acc = activity.account.getText().toString();
		String pwd = activity.password.getText().toString();
		boolean hasNtwk = NoteBookPickerActivity.isNetworkConnected(activity.mContext);
		// The network check comes before the empty-field check, so a tap while offline is reported
		// through the broadcast even when both fields are blank.
		if (!hasNtwk) {
			Intent broadcastIntent = new Intent(MetaData.LOGIN_MESSAGE);
			broadcastIntent.putExtra(MetaData.LOGIN_RESULT,
					3);
			broadcastIntent.putExtra(MetaData.LOGIN_ACCOUNT, "");
			broadcastIntent.putExtra(MetaData.LOGIN_USER_SPACE, "");
			broadcastIntent.putExtra(MetaData.LOGIN_INTENT_FROM,
					13);

			broadcastIntent.putExtra("invokeActivity",
					activity.mInvokeActivity);
			activity.sendBroadcast(broadcastIntent);
			activity.mLoninDialog.dismiss();
			return;
		}

		if (acc.equals("") || pwd.equals("")) {
			Toast toast_Login = Toast.makeText(
					activity.mContext,
					2131427734,
					Toast.LENGTH_LONG);
			toast_Login.setGravity(Gravity.CENTER, 0, 0);
			toast_Login.show();
			return;
		}

		// Disabling the inputs keeps the values from changing while the task runs with them.
		activity.password.setEnabled(false);
		activity.account.setEnabled(false);
		activity.show.setVisibility(View.VISIBLE);
		activity.show.setText(2131427788);

		new LoginWorkTask(activity).execute(acc, pwd);
		// The positive button stops taking clicks, so a second tap cannot start another
		// LoginWorkTask.
		activity.mLoninDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);		
	}
}

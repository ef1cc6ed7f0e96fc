/*
 * Handles the login submit button. With a network connection and both fields filled, it locks the
 * inputs, shows a loading message and starts LoginTask. With an empty field it shows a centred
 * toast. When offline it broadcasts a failed login result and closes the dialog.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;

class LoginSubmitClickListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;

    LoginSubmitClickListener(final NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    	String id = activity.account.getText().toString();
    	String pw = activity.password.getText().toString();
        // The typed account is kept on the activity even when no login attempt is started.
        activity.mLastAccount = id;
    	if (NoteBookPickerActivity.isNetworkConnected(activity.mContext)) {
    		if (!id.equals("") && !pw.equals("")) {
    			activity.password.setEnabled(false);
    			activity.account.setEnabled(false);
    			activity.show.setVisibility(View.VISIBLE);
    			activity.show.setText(R.string.web_title_loading);
    			new LoginTask(activity).execute(id, pw);
    			// The positive button is made unclickable so the same login cannot be submitted
    			// again while the task runs.
    			activity.mLoninDialog.getButton(DialogInterface.BUTTON_POSITIVE).setClickable(false);
    		} else {
                Toast toast = Toast.makeText(activity.mContext, R.string.login_account_empty, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
    		}
    	} else {
            // The offline result goes out on the same LOGIN_MESSAGE broadcast, with result 3,
            // source 13, empty account and space values, and the invoking activity's name.
            Intent intent = new Intent(MetaData.LOGIN_MESSAGE);
            intent.putExtra(MetaData.LOGIN_RESULT, 3);
            intent.putExtra(MetaData.LOGIN_ACCOUNT, "");
            intent.putExtra(MetaData.LOGIN_USER_SPACE, "");
            intent.putExtra(MetaData.LOGIN_INTENT_FROM, 13);
            intent.putExtra("invokeActivity", activity.mInvokeActivity);
            activity.sendBroadcast(intent);
			activity.mLoninDialog.dismiss();
    	}
    }

}

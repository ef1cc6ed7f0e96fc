/*
 * Shows two AlertDialogs through one helper: onCreate opens the notice, and setupPassword opens a
 * second dialog built from the sync_set_password layout with its two fields. After each dialog is
 * shown, its OK and Cancel buttons get listener objects that are handed this activity and the
 * dialog. The edit fields go to the confirm listener. setPasswordResult turns a boolean outcome
 * into the activity's result code for the screen that started it.
 */
package com.teltario.supernote.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.teltario.supernote.R;

/**
 * Asks for the password of the private (locked) notebooks: a notice first, then the password
 * entered twice.
 */
public class SyncSetprivatePassword extends Activity {
	boolean mDialogShowing = false;
	SharedPreferences.Editor mPreferenceEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared "SuperNote" preferences, opened in multi-process mode; SyncTask and
		// UnlinkConfirmListener open the same preferences file.
		mPreferenceEditor = getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS).edit();
		AlertDialog dialog = show(new AlertDialog.Builder(this).setMessage(R.string.private_password_message));
		// getButton only returns the buttons once the dialog has been shown, which is why show()
		// calls dialog.show() before returning. A listener set straight on the Button replaces the
		// dialog's own click handling, which would otherwise dismiss it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SetPasswordClickListener(this, dialog));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DisablePasswordClickListener(this, dialog));
	}

	void setupPassword() {
		View root = View.inflate(this, R.layout.sync_set_password, null);
		EditText password = (EditText) root.findViewById(R.id.sync_password);
		EditText confirm = (EditText) root.findViewById(R.id.sync_password_confirm);
		// The same helper gives this dialog the same title, buttons and non-cancelable setting as
		// the notice.
		AlertDialog dialog = show(new AlertDialog.Builder(this).setView(root));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ConfirmPasswordClickListener(this, password, confirm, dialog));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new CancelPasswordClickListener(this, dialog));
	}

	/**
	 * Shows a password dialog; its buttons get their listeners after this, so a click closes it
	 * only through them.
	 */
	private AlertDialog show(AlertDialog.Builder builder) {
		// The null listeners only make the two buttons exist. setCancelable(false) keeps the back
		// key from closing the dialog.
		AlertDialog dialog = builder.setTitle(R.string.private_password_title)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, null)
				.setCancelable(false)
				.create();
		dialog.show();
		mDialogShowing = true;
		return dialog;
	}

	void setPasswordResult(boolean result) {
		// true gives RESULT_OK and false gives RESULT_CANCELED.
		setResult(result ? RESULT_OK : RESULT_CANCELED);
	}
}

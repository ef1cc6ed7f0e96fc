/*
 * Compares the text typed into a password dialog with the password stored in the SuperNote shared
 * preferences, and reports a match to the adapter.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.teltario.supernote.R;

class PasswordCheckListener implements View.OnClickListener {
	final AlertDialog dialog;
	final EditText passwordField;
	final PageAdapter adapter;

	PasswordCheckListener(PageAdapter adapter, AlertDialog dialog, EditText passwordText) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.passwordField = passwordText;
	}
	
	@Override
	public void onClick(View arg0) {
		SharedPreferences sp = adapter.mContext.getSharedPreferences(
				"SuperNote", Context.MODE_MULTI_PROCESS);
		String prev = sp.getString(
				adapter.mRes.getString(R.string.pick_page_special_password), null);
		// With no stored password the dialog just closes and onPasswordVerified is not called, so
		// the locked action does not continue.
		if (prev == null) {
			dialog.dismiss();
		} else {
			if (prev.equals(passwordField.getText().toString())) {
				dialog.dismiss();
				adapter.onPasswordVerified();
			} else {
				// A wrong entry keeps the dialog open, clears the field and swaps the hint to the
				// incorrect-password message so the user can retry.
				passwordField.setText("");
				passwordField
						.setHint(R.string.ac_note_lock_enter_password_incorrect);
			}
		}
	}

}

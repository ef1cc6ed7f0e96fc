/*
 * Opens the system contact picker on click unless the editor's input mode is 4, starting it for a
 * result with request code 14.
 */
package com.teltario.supernote.template;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.teltario.supernote.EditorUiUtility;

class ContactPickClickListener implements View.OnClickListener {
	ContactPickClickListener(TemplateUtility parent) {
		utility = parent;
	}

	final TemplateUtility utility;

	@Override
	public void onClick(View v) {
		if (utility.mPageEditor.getEditorUiUtility().getInputMode() != 4) {
			// Any failure, such as the current context not being an Activity, is only printed and
			// the click does nothing.
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				((Activity)EditorUiUtility.getCurrentContext()).startActivityForResult(intent, 14);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Opens the account field's suggestion drop-down when it is clicked, but only while the field is
 * still empty.
 */
package com.teltario.supernote.picker;

import android.view.View;

class AccountDropdownClickListener implements View.OnClickListener{
    final NoteBookPickerActivity activity;

    AccountDropdownClickListener(final NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	if (activity.account.getText().length() == 0){
        	activity.account.showDropDown();
    	}
    }
}

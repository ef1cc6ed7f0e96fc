/*
 * Acts as the click listener for the clear icon, emptying the layout's EditText and giving it
 * focus back.
 */
package com.teltario.commonui.clearableedittextlayout;

import android.view.View;

class ClearButtonClickHandler implements View.OnClickListener {

	final ClearableEditTextLayout layout;

	ClearButtonClickHandler(ClearableEditTextLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// editText is non-null here because this handler is attached only to the icon built after
		// editText is set; a null argument empties the field, and the change passes through its
		// TextWatchers like any other edit.
		layout.editText.setText(null);
		// Keeps focus on the field so the user can type again at once.
		layout.editText.requestFocus();
	}
}

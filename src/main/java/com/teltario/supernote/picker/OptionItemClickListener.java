/*
 * Maps a tap on a two-row option list to the fragment's first or second action, then closes the
 * dialog holding the list.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class OptionItemClickListener implements AdapterView.OnItemClickListener {
	final AlertDialog dialog;
	final AllPageViewFragment fragment;
	
	OptionItemClickListener(AllPageViewFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (arg2 == 0) {
			fragment.performFirstOption();
		} else if (arg2 == 1) {
			fragment.performSecondOption();
		}
		// Any other position runs no action but still cancels the dialog.
		dialog.cancel();
	}
}

/*
 * Dialog button handler that removes managed dialog 14 and then asks the activity to refresh its
 * fragment.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class RefreshFragmentDialogListener implements DialogInterface.OnClickListener {
	final PickerActivity activity;

	RefreshFragmentDialogListener(PickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(14);
		activity.updateFragment();
	}
}

/*
 * Reacts to a tap in the add-book option list by opening the new-book dialog fragment inside the
 * page grid, or by starting PDF import, then removes dialog 30 and clears the shared shown flag.
 */
package com.teltario.supernote.picker;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

class AddBookItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final NoteBookPickerActivity activity;
	final String title;
	
	AddBookItemClickListener(NoteBookPickerActivity notebookpickeractivity, String s) {
		activity = notebookpickeractivity;
		title = s;
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		FragmentManager fragmentmanager;
		FragmentTransaction fragmenttransaction;
		AddNewDialogFragment addnewdialogfragment;
		// Without a page grid fragment there is no child fragment manager to host the dialog, so
		// the tap is ignored.
		if (activity.mPageGridFragment != null) {
			fragmentmanager = activity.mPageGridFragment.getChildFragmentManager();
			fragmenttransaction = fragmentmanager.beginTransaction();
			fragmenttransaction.setTransition(4099);
			// An earlier instance with this tag is removed in the same transaction, so only one
			// such dialog is shown.
			addnewdialogfragment = (AddNewDialogFragment)fragmentmanager.findFragmentByTag("AddNewDialogFragment");
			if (addnewdialogfragment != null) {
				fragmenttransaction.remove(addnewdialogfragment);
			}
		} else {
			return;
		}
		fragmenttransaction.addToBackStack(null);
		// Positions 0 and 1 differ only in the boolean passed to newInstance; any position other
		// than 0, 1 or 2 leaves the dialogs and the flag as they are.
		if (i == 0) {
			addnewdialogfragment = AddNewDialogFragment.newInstance(title, true);
			addnewdialogfragment.show(fragmenttransaction, "AddNewDialogFragment");
			activity.removeDialog(30);
			NoteBookPickerActivity.mIsAddBookDialogShow = false;
		} else if (i == 1) {
			addnewdialogfragment = AddNewDialogFragment.newInstance(title, false);
			addnewdialogfragment.show(fragmenttransaction, "AddNewDialogFragment");
			activity.removeDialog(30);
			NoteBookPickerActivity.mIsAddBookDialogShow = false;
		} else if (i == 2) {
			activity.importPdfAsBook();
			activity.removeDialog(30);
			NoteBookPickerActivity.mIsAddBookDialogShow = false;
		}
	}
}

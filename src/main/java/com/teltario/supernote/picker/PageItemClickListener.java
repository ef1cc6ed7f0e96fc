/*
 * Selecting an entry tells the page grid fragment to select that page position, then removes
 * dialog 28.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.AdapterView;

class PageItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final NoteBookPickerActivity activity;
	
	PageItemClickListener(NoteBookPickerActivity notebookpickeractivity) {
		activity = notebookpickeractivity;
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		activity.mPageGridFragment.selectPage(i);
		activity.removeDialog(28);
	}
}

/*
 * Switches the picker to item 1, after notifying the action bar, when at least one bookmark
 * exists; with zero bookmarks a click does nothing.
 */
package com.teltario.supernote.picker;

import android.view.View;

class BookmarkClickListener implements android.view.View.OnClickListener {

	final NoteBookPickerActivity activity;
	
	BookmarkClickListener(NoteBookPickerActivity notebookpickeractivity) {
		activity = notebookpickeractivity;
	}

	public void onClick(View view) {
		if (activity.getBookmarkCount() != 0) {
			activity.notifyActionBar(1);
			activity.selectItem(1);
		}
	}
}

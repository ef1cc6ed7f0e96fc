/*
 * Runnable that, when run, asks the editor activity it holds to add a new page.
 */
package com.teltario.supernote.editable;

import com.teltario.supernote.EditorActivity;

class AddPageRunnable implements Runnable {
	final NoteEditText.MyTextWatcher watcher;
	final EditorActivity activity;
	AddPageRunnable(NoteEditText.MyTextWatcher watcher, EditorActivity activity) {
		this.watcher = watcher;
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.addNewPage();
	}
}

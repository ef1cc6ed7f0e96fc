/*
 * Removes dialog 9 and, unless a delete task is already running, starts a new DeleteBookTask and
 * stores it in the shared field.
 */
package com.teltario.supernote.picker;

import android.view.View;

import java.util.List;

class DeleteBooksClickListener implements android.view.View.OnClickListener {

	final NoteBookPickerActivity activity;
	final Long bookId;
	final List bookList;

	DeleteBooksClickListener(NoteBookPickerActivity notebookpickeractivity, Long long1, List list) {
		activity = notebookpickeractivity;
		bookId = long1;
		bookList = list;
	}

	public void onClick(View view) {
		activity.removeDialog(9);
		if (!NoteBookPickerActivity.mIsDeleteBookTaskRunning) {
			// A bookId of -1 selects the list form, so every book in bookList goes to one task;
			// any other id deletes only that book.
			if (bookId.longValue() == -1L) {
				NoteBookPickerActivity.mDeleteBooksTask = new DeleteBookTask(activity, bookList);
				NoteBookPickerActivity.mDeleteBooksTask.execute(new Void[0]);
			} else {
				NoteBookPickerActivity.mDeleteBooksTask = new DeleteBookTask(activity, bookId);
				NoteBookPickerActivity.mDeleteBooksTask.execute(new Void[0]);
			}
		}
	}
}

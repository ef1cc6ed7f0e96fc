/*
 * Common base for background export tasks, which keep their picker activity, report their result
 * and accept a progress dialog.
 */
package com.teltario.supernote.picker;

import android.app.ProgressDialog;
import android.os.AsyncTask;

abstract class ExportTaskBase extends
		AsyncTask<Void, Void, Boolean> {
	final NoteBookPickerActivity activity;
	ExportTaskBase(NoteBookPickerActivity activity) {
		this.activity = activity;
	}
	public abstract void showResult();
	public abstract void setDialog(ProgressDialog dialog);
}

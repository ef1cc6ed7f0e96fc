/*
 * Turns the checked rows of the import selection dialog into a list of created dates and starts
 * one import task for them, or shows a toast when nothing is checked.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

class ImportSelectionClickListener implements android.view.View.OnClickListener {

	final NoteBookPickerActivity activity;
	final AlertDialog dialog;
	final int version;
	final String path;
	final boolean isSnb;

	ImportSelectionClickListener(NoteBookPickerActivity notebookpickeractivity, AlertDialog alertdialog, int i, String s, boolean flag) {
		activity = notebookpickeractivity;
		dialog = alertdialog;
		version = i;
		path = s;
		isSnb = flag;
	}

	public void onClick(View view) {
		SparseBooleanArray sparsebooleanarray = dialog.getListView().getCheckedItemPositions();
		ArrayList<Long> option_list = new ArrayList<Long>();
		// List position i+1 stands for the i-th key in the map's key iteration order, so position
		// 0 is never read. Example: with keys 7 and 9, checking positions 1 and 2 selects both
		// dates.
		Long list[] = activity.mImportOptionsMap.keySet().toArray(new Long[0]); 
		for (int i = 0; i < list.length; i++) {
			if (sparsebooleanarray.get(i + 1))
				option_list.add(list[i]);
		}
		if (option_list.size() > 0) {
			activity.removeDialog(26);
			// Only versions 3 and 771 start a task; for others the dialog is still removed.
			switch(version) {
			case 3:
			case 771:
				NoteBookPickerActivity.mImportTask = new NoteBookImportTask(activity, path, option_list, isSnb, version);
				if (NoteBookPickerActivity.mImportTask != null && !NoteBookPickerActivity.mImportTask.isCancelled())
					NoteBookPickerActivity.mImportTask.execute(new Void[0]);
				break;
			}
		} else {
			Toast.makeText(activity.mContext, activity.mResources.getString(com.teltario.supernote.R.string.book_list_none), Toast.LENGTH_LONG).show();
		}
	}
}

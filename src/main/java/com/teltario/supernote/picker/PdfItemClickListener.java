/*
 * Toggles the tapped entry of the shared PDF check list, recounts the checked entries to show msg,
 * a space, then checked/total, and keeps the select-all box in step.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Iterator;

class PdfItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final NoteBookPickerActivity activity;
	final TextView statusText;
	final String msg;
	final CheckBox selectAllBox;
	
	PdfItemClickListener(NoteBookPickerActivity notebookpickeractivity, TextView textview, String s, CheckBox checkbox) {
		activity = notebookpickeractivity;
		statusText = textview;
		msg = s;
		selectAllBox = checkbox;
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		boolean flag = ((Boolean)activity.pdfCheckList.get(i)).booleanValue();
		activity.pdfCheckList.set(i, Boolean.valueOf(!flag));
		i = 0;
		for (Iterator iterator = activity.pdfCheckList.iterator(); iterator.hasNext();) {
			Boolean boolean1 = (Boolean)iterator.next();
			if (boolean1.booleanValue()) {
				i++;
			}
		}

		statusText.setText((new StringBuilder(msg)).append(" ").append(i).append("/").append(activity.pdfCheckList.size()).toString());
		// mPdfAutoCheck is raised around setChecked so PdfSelectAllListener ignores this change
		// instead of rewriting every entry. Example: 3 of 3 checked ticks the box without
		// re-running select-all.
		activity.mPdfAutoCheck = true;
		if (i == activity.pdfCheckList.size()) {
			selectAllBox.setChecked(true);
		} else {
			selectAllBox.setChecked(false);
		}
		activity.mPdfAutoCheck = false;
		if (activity.mSelectPdfAdapter != null) {
			activity.mSelectPdfAdapter.notifyDataSetChanged();
		}
	}
}

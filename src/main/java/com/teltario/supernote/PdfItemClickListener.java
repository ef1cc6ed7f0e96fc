/*
 * Item click handler for the PDF selection list. It toggles the clicked entry, recounts the
 * checked entries for the label and keeps the check-all box in sync.
 */
package com.teltario.supernote;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

final class PdfItemClickListener implements AdapterView.OnItemClickListener {
	private final EditorActivity activity;
	private final TextView finalTextView;
	private final String finalMsg;
	private final CheckBox finalCheckAll;

	PdfItemClickListener(final EditorActivity editorActivity,
			final TextView finalTextView, final String finalMsg,
			final CheckBox finalCheckAll) {
		this.activity = editorActivity;
		this.finalTextView = finalTextView;
		this.finalMsg = finalMsg;
		this.finalCheckAll = finalCheckAll;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		boolean isChecked = activity.pdfCheckList.get(position);
		activity.pdfCheckList.set(position, !isChecked);
		// A full recount after each toggle; with 3 of 5 entries checked, the label reads "msg
		// 3/5".
		int count = 0;
		for (Boolean check : activity.pdfCheckList) {
			if (check) {
				count++;
			}
		}
		finalTextView.setText(finalMsg + " " + count + "/"
				+ activity.pdfCheckList.size());
		// The flag stays set around setChecked, so PdfCheckAllListener ignores the resulting
		// change instead of setting every entry to the box's state.
		activity.mPdfAutoCheck = true;
		if (count == activity.pdfCheckList.size()) {
			finalCheckAll.setChecked(true);
		} else {
			finalCheckAll.setChecked(false);
		}
		activity.mPdfAutoCheck = false;
		if (activity.mSelectPdfAdapter != null) {
			activity.mSelectPdfAdapter.notifyDataSetChanged();
		}
	}
}

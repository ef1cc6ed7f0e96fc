package com.teltario.supernote.picker;

import android.view.View;

/**
 * Confirms dialog 20 and starts the prepared PDF export task, taking the file name from the edit
 * field when one is required.
 */
class ExportConfirmClickListener implements View.OnClickListener{

	final PickerActivity activity;
	final boolean requireFileName;
	
	ExportConfirmClickListener(PickerActivity pickerActivity,boolean needFileName){
		activity = pickerActivity;
		requireFileName = needFileName;
	}
	
	public void onClick(View v){
		// An empty name blocks the click when a name is required, and so does an export already
		// running; dialog 20 is removed before the task runs.
		if((!requireFileName || !activity.mExportPDFFileNameEditText.getText().toString().isEmpty()) && !activity.mIsExport2PdfTaskRunning){
			activity.removeDialog(20);
			if(activity.export2PdfTask != null){
				if(requireFileName){
					activity.export2PdfTask.setFileName(activity.mExportPDFFileNameEditText.getText().toString());
				}
				// The task is started with an empty argument array.
				activity.export2PdfTask.execute(new String[0]);
			}
		}
	}
}

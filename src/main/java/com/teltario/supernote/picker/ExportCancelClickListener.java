package com.teltario.supernote.picker;

import android.view.View;
import android.widget.Button;

/**
 * Cancels the single export task from a cancel button.
 */
class ExportCancelClickListener implements View.OnClickListener{
	final PickerActivity activity;
	final Button button;
	
	ExportCancelClickListener(PickerActivity pickerActivity,Button cancelButton){
		activity = pickerActivity;
		button = cancelButton;
	}
	
	public void onClick(View v){
		// Acts only while exportTask is set and running; cancel(true) interrupts it, and the
		// disabled button blocks repeat presses.
		if(activity.exportTask != null && activity.mIsExportTaskRunning){
			activity.exportTask.cancel(true);
			button.setEnabled(false);
		}
		
	}
}

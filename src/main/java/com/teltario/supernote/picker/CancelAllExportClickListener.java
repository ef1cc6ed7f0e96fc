/*
 * Cancels running exports from one cancel button, and disables the button after any cancel so it
 * cannot be pressed again.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.Button;

class CancelAllExportClickListener implements View.OnClickListener{

	final PickerActivity activity;
	final Button button;
	
	CancelAllExportClickListener(PickerActivity pickerActivity,Button cancelButton){
		activity = pickerActivity;
		button = cancelButton;
	}
	
	public void onClick(View v){
		// The export-all task is cancelled only while the activity marks it running; cancel(true)
		// also interrupts its worker thread.
		if(activity.exportAllTask != null && activity.mIsExportAllRunning){
			activity.exportAllTask.cancel(true);
			button.setEnabled(false);
		}
		
		// During an export-all run, the per-item export task in progress is cancelled too.
		if(activity.mIsExportingAll){
			if(activity.exportTask != null && activity.mIsExportTaskRunning){
				activity.exportTask.cancel(true);
				button.setEnabled(false);
			}
		}
	}
}

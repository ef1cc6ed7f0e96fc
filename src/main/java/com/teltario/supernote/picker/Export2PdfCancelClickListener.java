package com.teltario.supernote.picker;

import android.view.View;
import android.widget.Button;

/**
 * Cancels the PDF export task from its dialog's cancel button.
 */
class Export2PdfCancelClickListener implements View.OnClickListener{
	final PickerActivity activity;
	final Button button;
	
	Export2PdfCancelClickListener(PickerActivity pickerActivity,Button cancelButton){
		activity = pickerActivity;
		button = cancelButton;
	}
	
	public void onClick(View v){
		// Nothing happens unless the task exists and the activity marks it running; the button is
		// then disabled so it cannot cancel twice.
		if(activity.export2PdfTask != null && activity.mIsExport2PdfTaskRunning){
			activity.export2PdfTask.cancel(true);
			button.setEnabled(false);
		}
		
	}
}

/*
 * On click, unless the input mode is 4, opens a time picker preset to the end calendar's hour and
 * minute. It uses 24-hour style when the device setting asks for it, and passes the result to
 * EndTimeSetListener.
 */
package com.teltario.supernote.template;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;

import com.teltario.commonui.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

class EndTimeClickListener implements View.OnClickListener {
	EndTimeClickListener(TemplateUtility parent) {
		utility = parent;
	}

	final TemplateUtility utility;

	@Override
	public void onClick(View v) {
		if (utility.mPageEditor.getEditorUiUtility().getInputMode() != 4) {
			TimePickerDialog tpd = TimePickerDialog.newInstance(new EndTimeSetListener(this), 
							utility.mCalendarWrapper.getEndCalendar().get(Calendar.HOUR_OF_DAY),
							utility.mCalendarWrapper.getEndCalendar().get(Calendar.MINUTE),
							DateFormat.is24HourFormat(utility.mContext)
								);
			// The dialog is shown through the Activity's fragment manager; a null context means no
			// dialog.
			Activity activity = (Activity)utility.mContext;
			if (activity != null) {
				tpd.show(activity.getFragmentManager(), "TemplateUtility");
			}
		}
	}
}

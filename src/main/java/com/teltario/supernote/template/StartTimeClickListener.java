/*
 * On click, unless the input mode is 4, opens a time picker preset to the start calendar's hour
 * and minute. It uses 24-hour style when the device setting asks for it, and passes the result to
 * StartTimeSetListener.
 */
package com.teltario.supernote.template;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;

import com.teltario.commonui.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

class StartTimeClickListener implements View.OnClickListener {
	StartTimeClickListener(TemplateUtility parent) {
		utility = parent;
	}

	final TemplateUtility utility;

	@Override
	public void onClick(View v) {
		if (utility.mPageEditor.getEditorUiUtility().getInputMode() != 4) {
			TimePickerDialog tpd = TimePickerDialog.newInstance(new StartTimeSetListener(this), 
							utility.mCalendarWrapper.getStartCalendar().get(Calendar.HOUR_OF_DAY),
							utility.mCalendarWrapper.getStartCalendar().get(Calendar.MINUTE),
							DateFormat.is24HourFormat(utility.mContext)
								);
			// The dialog is shown through the Activity's fragment manager under the tag
			// TemplateUtility; a null context means no dialog.
			Activity activity = (Activity)utility.mContext;
			if (activity != null) {
				tpd.show(activity.getFragmentManager(), "TemplateUtility");
			}
		}
	}
}

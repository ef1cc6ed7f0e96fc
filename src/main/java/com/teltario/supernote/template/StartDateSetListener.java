/*
 * Stores the picked start date in the shared calendar wrapper. It then splits the wrapper's
 * formatted start string on spaces and puts the first two parts into the two start fields, marking
 * each field it fills as modified.
 */
package com.teltario.supernote.template;

import com.teltario.commonui.datetimepicker.date.DatePickerDialog;
import com.teltario.supernote.R;

class StartDateSetListener implements com.teltario.commonui.datetimepicker.date.OnDateSetListener {
	StartDateSetListener(StartDateClickListener parent) {
		this.parent = parent;
	}

	final StartDateClickListener parent;

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
		parent.utility.mCalendarWrapper.setStartCalendar(year, monthOfYear, dayOfMonth);
		// Only the first two parts are used. A string with no space fills just the first field,
		// and any later parts are dropped.
		String[] dateString = parent.utility.mCalendarWrapper.getStartFormatString().split(" ");
		TemplateEditText month = (TemplateEditText)parent.utility.mParentView.findViewById(R.id.my_title_edittext9);
		TemplateEditText day = (TemplateEditText)parent.utility.mParentView.findViewById(R.id.my_title_edittext10);
		
		if (dateString.length >= 1) {
			month.setText(dateString[0]);
			month.setIsModified(true);
		}
		if (dateString.length >= 2) {
			day.setText(dateString[1]);
			day.setIsModified(true);
		}
	}
}

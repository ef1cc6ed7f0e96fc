/*
 * Stores the picked end date in the shared calendar wrapper. It then splits the wrapper's
 * formatted end string on spaces and puts the first two parts into the two end fields, marking
 * each field it fills as modified.
 */
package com.teltario.supernote.template;

import com.teltario.commonui.datetimepicker.date.DatePickerDialog;
import com.teltario.supernote.R;

class EndDateSetListener implements com.teltario.commonui.datetimepicker.date.OnDateSetListener {
	EndDateSetListener(EndDateClickListener parent) {
		this.parent = parent;
	}

	final EndDateClickListener parent;

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
		parent.utility.mCalendarWrapper.setEndCalendar(year, monthOfYear, dayOfMonth);
		// Only the first two parts are used. A string with no space fills just the first field,
		// and any later parts are dropped.
		String[] dateString = parent.utility.mCalendarWrapper.getEndFormatString().split(" ");
		TemplateEditText month = (TemplateEditText)parent.utility.mParentView.findViewById(R.id.my_title_edittext11);
		TemplateEditText day = (TemplateEditText)parent.utility.mParentView.findViewById(R.id.my_title_edittext12);
		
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

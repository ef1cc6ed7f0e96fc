/*
 * Takes the travel date chosen in the picker, stores it in the shared travel calendar and shows it
 * in the date field as white year/month/day text marked modified.
 */
package com.teltario.supernote.template;

import com.teltario.commonui.datetimepicker.date.DatePickerDialog;
import com.teltario.supernote.R;

class DatePickerDateSetListener implements com.teltario.commonui.datetimepicker.date.OnDateSetListener {
	DatePickerDateSetListener(DatePickerOpenListener parent) {
		this.parent = parent;
	}

	final DatePickerOpenListener parent;

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
		TemplateEditText content = (TemplateEditText)parent.utility.mParentView.findViewById(R.id.my_title_edittext2);
		parent.utility.mTravelCalendar.set(year, monthOfYear, dayOfMonth);
		content.setTextColor(0xFFFFFFFF);
		// monthOfYear counts from zero like Calendar, so one is added: month 0 and day 5 print as
		// 1/5 after the year.
		content.setText(""+year+"/"+(monthOfYear+1)+"/"+dayOfMonth);
		content.setIsModified(true);
	}
}

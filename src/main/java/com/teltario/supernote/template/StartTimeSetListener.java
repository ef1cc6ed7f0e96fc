/*
 * Writes the picked start hour and minute into the calendar wrapper. It then refreshes the same
 * two start fields that StartDateSetListener fills, from the first two space-separated parts of
 * the formatted start string.
 */
package com.teltario.supernote.template;

import com.teltario.commonui.datetimepicker.time.RadialPickerLayout;
import com.teltario.supernote.R;

class StartTimeSetListener implements com.teltario.commonui.datetimepicker.time.OnTimeSetListener {
	StartTimeSetListener(StartTimeClickListener parent) {
		this.parent = parent;
	}

	final StartTimeClickListener parent;

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		parent.utility.mCalendarWrapper.setStartCalendar(hourOfDay, minute);
		// Both start listeners format the whole start calendar, so these fields show the leading
		// parts of that string whichever picker ran last.
		String[] timeString = parent.utility.mCalendarWrapper.getStartFormatString().split(" ");
		TemplateEditText hour = (TemplateEditText)parent.utility.mParentView.findViewById(R.id.my_title_edittext9);
		TemplateEditText min = (TemplateEditText)parent.utility.mParentView.findViewById(R.id.my_title_edittext10);
		
		if (timeString.length >= 1) {
			hour.setText(timeString[0]);
			hour.setIsModified(true);
		}
		if (timeString.length >= 2) {
			min.setText(timeString[1]);
			min.setIsModified(true);
		}
	}
}

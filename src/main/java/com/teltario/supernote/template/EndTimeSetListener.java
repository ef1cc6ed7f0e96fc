/*
 * Writes the picked end hour and minute into the calendar wrapper. It then refreshes the same two
 * end fields that EndDateSetListener fills, from the first two space-separated parts of the
 * formatted end string.
 */
package com.teltario.supernote.template;

import com.teltario.commonui.datetimepicker.time.RadialPickerLayout;
import com.teltario.supernote.R;

class EndTimeSetListener implements com.teltario.commonui.datetimepicker.time.OnTimeSetListener {
	EndTimeSetListener(EndTimeClickListener parent) {
		this.parent = parent;
	}

	final EndTimeClickListener parent;

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		parent.utility.mCalendarWrapper.setEndCalendar(hourOfDay, minute);
		// Both end listeners format the whole end calendar, so these fields show the leading parts
		// of that string whichever picker ran last.
		String[] timeString = parent.utility.mCalendarWrapper.getEndFormatString().split(" ");
		TemplateEditText hour = (TemplateEditText)parent.utility.mParentView.findViewById(R.id.my_title_edittext11);
		TemplateEditText min = (TemplateEditText)parent.utility.mParentView.findViewById(R.id.my_title_edittext12);
		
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

/*
 * On click, unless the input mode is 4, opens a date picker preset to the end calendar's year,
 * month and day. The chosen date goes to EndDateSetListener, which updates that calendar and the
 * end fields.
 */
package com.teltario.supernote.template;

import android.app.Activity;
import android.view.View;

import com.teltario.commonui.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;

class EndDateClickListener implements View.OnClickListener {
	EndDateClickListener(TemplateUtility parent) {
		utility = parent;
	}

	final TemplateUtility utility;

	@Override
	public void onClick(View v) {
		if (utility.mPageEditor.getEditorUiUtility().getInputMode() != 4) {
			DatePickerDialog dpd = DatePickerDialog.newInstance(new EndDateSetListener(this), utility.mCalendarWrapper.getEndCalendar().get(Calendar.YEAR), utility.mCalendarWrapper.getEndCalendar().get(Calendar.MONTH),utility.mCalendarWrapper.getEndCalendar().get(Calendar.DAY_OF_MONTH));
			
			// The dialog needs the Activity's fragment manager and is shown under the tag
			// TemplateUtility; a null context skips it.
			Activity activity = (Activity)utility.mContext;
			if (activity != null) {
				dpd.show(activity.getFragmentManager(), "TemplateUtility");
			}
		}
	}
}

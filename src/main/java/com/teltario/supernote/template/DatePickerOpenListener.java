/*
 * The picker's result goes to DatePickerDateSetListener, which writes the same mTravelCalendar, so
 * each later open starts from the last pick. Nothing opens while the input mode is 4.
 */
package com.teltario.supernote.template;

import android.app.Activity;
import android.view.View;

import com.teltario.commonui.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;

/**
 * Opens a date picker for the travel date, starting from the travel date.
 */
class DatePickerOpenListener implements View.OnClickListener {
	DatePickerOpenListener(TemplateUtility parent) {
		utility = parent;
	}

	final TemplateUtility utility;

	@Override
	public void onClick(View v) {
		if (utility.mPageEditor.getEditorUiUtility().getInputMode() != 4) {
			DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDateSetListener(this), utility.mTravelCalendar.get(Calendar.YEAR), utility.mTravelCalendar.get(Calendar.MONTH),utility.mTravelCalendar.get(Calendar.DAY_OF_MONTH));
			
			Activity activity = (Activity)utility.mContext;
			// The dialog is shown through the Activity's fragment manager; a null context shows
			// nothing.
			if (activity != null) {
				dpd.show(activity.getFragmentManager(), "TemplateUtility");
			}
		}
	}
}

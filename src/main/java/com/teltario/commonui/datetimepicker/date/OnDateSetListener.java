package com.teltario.commonui.datetimepicker.date;

/**
 * Hears the date chosen in a DatePickerDialog; monthOfYear is zero-based, as in Calendar.
 */
public interface OnDateSetListener {
    void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
}

package com.teltario.commonui.datetimepicker.time;

/**
 * Hears the time chosen in a TimePickerDialog.
 */
public interface OnTimeSetListener {
    void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
}

package com.teltario.commonui.datetimepicker.time;

/**
 * Hears the time chosen in a TimePickerDialog.
 */
public interface s {
    void a(RadialPickerLayout view, int hourOfDay, int minute);
}

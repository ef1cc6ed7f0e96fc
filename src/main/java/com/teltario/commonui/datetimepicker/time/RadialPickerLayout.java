package com.teltario.commonui.datetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

/**
 * The clock face of a TimePickerDialog: the framework's time picker.
 */
public class RadialPickerLayout extends TimePicker {
    public RadialPickerLayout(Context context) {
        super(context);
    }
}

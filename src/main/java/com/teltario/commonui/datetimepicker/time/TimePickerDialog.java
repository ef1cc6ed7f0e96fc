package com.teltario.commonui.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A dialog fragment holding a RadialPickerLayout. Its OK button reports the chosen hour and
 * minute to the listener given to newInstance(...).
 */
public class TimePickerDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private OnTimeSetListener mListener;
    private int mHourOfDay;
    private int mMinute;
    private boolean mIs24HourMode;
    private RadialPickerLayout mTimePicker;

    /** A dialog that opens at the given time, in 24-hour mode or with AM/PM. */
    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mListener = listener;
        dialog.mHourOfDay = hourOfDay;
        dialog.mMinute = minute;
        dialog.mIs24HourMode = is24HourMode;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mTimePicker = new RadialPickerLayout(getActivity());
        mTimePicker.setIs24HourView(mIs24HourMode);
        mTimePicker.setHour(mHourOfDay);
        mTimePicker.setMinute(mMinute);
        return new AlertDialog.Builder(getActivity()).setView(mTimePicker)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A dialog the system restored after recreating its activity has no listener.
        if (mListener != null)
            mListener.onTimeSet(mTimePicker, mTimePicker.getHour(), mTimePicker.getMinute());
    }
}

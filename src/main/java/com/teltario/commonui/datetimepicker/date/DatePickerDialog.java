package com.teltario.commonui.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * A dialog fragment around the framework's date picker dialog. Its OK button reports the chosen
 * date to the listener given to newInstance(...).
 */
public class DatePickerDialog extends DialogFragment
        implements android.app.DatePickerDialog.OnDateSetListener {
    private OnDateSetListener mListener;
    private int mYear;
    private int mMonthOfYear;
    private int mDayOfMonth;

    /** A dialog that opens at the given date; monthOfYear is zero-based. */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mListener = listener;
        dialog.mYear = year;
        dialog.mMonthOfYear = monthOfYear;
        dialog.mDayOfMonth = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(getActivity(), this, mYear, mMonthOfYear, mDayOfMonth);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // A dialog the system restored after recreating its activity has no listener.
        if (mListener != null)
            mListener.onDateSet(this, year, monthOfYear, dayOfMonth);
    }
}

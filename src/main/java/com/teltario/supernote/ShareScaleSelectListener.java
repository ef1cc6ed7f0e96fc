/*
 * Turns the selected share scale position into a factor that starts at 0.5 and rises in steps of
 * 0.25, and stores the position statically.
 */
package com.teltario.supernote;

import android.view.View;
import android.widget.AdapterView;

class ShareScaleSelectListener implements AdapterView.OnItemSelectedListener {
    final EditorActivity activity;

    ShareScaleSelectListener(final EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 gives 0.5, position 2 gives 1.0 and position 4 gives 1.5.
        activity.mShareScale = 0.5f + position * 0.25f;
        EditorActivity.mSelect_Index = position;

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

/*
 * Keeps AddNewDialogFragment's static isFirstItemSelected in step with the spinner, true only when
 * position 0 is selected.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.AdapterView;

class AddNewTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final AddNewDialogFragment fragment;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Any other position, such as 1 or 2, clears the flag; being static, it is shared by every
        // fragment instance.
        if (position == 0) {
            AddNewDialogFragment.isFirstItemSelected = true;
        } else {
            AddNewDialogFragment.isFirstItemSelected = false;
        }
    }

    /**
     * When the selection is cleared, the flag keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    AddNewTypeSelectedListener(AddNewDialogFragment fragment) {
        this.fragment = fragment;
    }
}

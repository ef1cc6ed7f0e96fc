/*
 * Keeps the "select all" row at position 0 of a multi-choice dialog list in step with the other
 * rows, and copies each change into checkedStates.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

class SelectAllItemsListener implements DialogInterface.OnMultiChoiceClickListener {
    final NoteBookPickerActivity activity;
    final boolean[] checkedStates;
    
    SelectAllItemsListener(final NoteBookPickerActivity activity, final boolean[] checkedStates){
        this.activity = activity;
        this.checkedStates = checkedStates;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        AlertDialog dialogView = (AlertDialog) dialog;
        ListView listView = dialogView.getListView();
        // Toggling row 0 checks or clears every row from 1 upward, updating both the list and
        // checkedStates.
        if (which == 0) {
            int i = 0;
            int count = listView.getCount();
            if (isChecked) {
                // set all
                for (i = 1; i < count; i++) {
                    if (listView.isItemChecked(i) == false) {
                        checkedStates[i] = true;
                        listView.setItemChecked(i, true);
                    }
                }
            } else {
                // clear all
                for (i = 1; i < count; i++) {
                    // Clearing also resets rows that are set only in checkedStates, so the array
                    // matches the list afterwards.
                    if (listView.isItemChecked(i) == true
                            || checkedStates[i] == true) {
                        checkedStates[i] = false;
                        listView.setItemChecked(i, false);
                    }
                }
            }
        } else {
            // Unchecking any other row removes the select-all mark.
            if (isChecked == false) {
                // remove select all flag
                if (listView.isItemChecked(0)) {
                    checkedStates[0] = false;
                    listView.setItemChecked(0, false);
                }
            } else {
                // Checking a row sets select-all only when every other row is checked. For
                // example, with 5 rows, 4 checked items means rows 1 to 4 are all on.
                if (listView.getCheckedItemCount() == listView.getCount() - 1) {
                    checkedStates[0] = true;
                    listView.setItemChecked(0, true);
                }
            }
        }
    }
};

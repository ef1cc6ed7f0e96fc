package com.teltario.supernote.picker;

import android.view.View;

class NoteBookItemListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;

    NoteBookItemListener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    /**
     * The notebook list is always reachable, so unlike the other drawer items there is no count
     * check.
     */
    @Override
    public void onClick(View view) {
        activity.notifyActionBar(0);
        activity.selectItem(0);
    }
}

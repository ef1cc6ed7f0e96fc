/*
 * When the page tab is clicked, updates the action bar and selects item 3, but only if the page
 * count is not zero.
 */
package com.teltario.supernote.picker;

import android.view.View;

class PageTabClickListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;

    PageTabClickListener(final NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        if (activity.getAllPageCount() != 0) {
            activity.notifyActionBar(3);
            activity.selectItem(3);
        }
    }
}

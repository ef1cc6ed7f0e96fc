/*
 * Maps a tap in a dialog's list to one of three sort orders on the grid fragment, then closes the
 * dialog.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class PageSortClickListener
    implements AdapterView.OnItemClickListener
{
    PageSortClickListener(PageGridFragment fragment, AlertDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (position == 0) {
            fragment.sortByName();
        } else if (position == 1) {
            fragment.sortByCreatedTime();
        } else if (position == 2) {
            fragment.sortByModifiedTime();
        }
        // Runs for every position, so a tap outside 0 to 2 still closes the dialog without
        // sorting.
        dialog.cancel();
    }


    final PageGridFragment fragment;
    final AlertDialog dialog;
}

/*
 * Maps a tap in a dialog's item list to a page action on the grid fragment, then closes that
 * dialog.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class PageMenuClickListener
    implements AdapterView.OnItemClickListener
{
    PageMenuClickListener(PageGridFragment fragment, AlertDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int item, long id)
    {
        // Only positions 0 and 1 act; any other position does nothing and leaves the dialog open.
        if (item == 0) {
            fragment.addBackground();
            dialog.cancel();
        } else if (item == 1) {
            fragment.addTitle();
            dialog.cancel();
        }
    }


    final PageGridFragment fragment;
    final AlertDialog dialog;
}

/*
 * Forwards a click on a thumbnail to the given item layout through performClick, so the item's own
 * listener runs; a null layout makes the click do nothing.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.LinearLayout;

class ThumbnailClickListener implements View.OnClickListener {

    final CopyPageDialogFragment fragment;
    final LinearLayout layout;
    
    ThumbnailClickListener(CopyPageDialogFragment copyPageDialogFragment, LinearLayout listviewThumbnailItem) {
        fragment = copyPageDialogFragment;
        layout = listviewThumbnailItem;
    }

    @Override
    public void onClick(View v) {
        if (layout != null) {
            layout.performClick();
        }
    }

}

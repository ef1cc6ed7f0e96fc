/*
 * Forwards a click on a cover to the given thumbnail item layout through performClick, so both
 * react the same way; when no layout was given, the click is ignored.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.LinearLayout;

class CoverClickListener implements View.OnClickListener {

    final CopyPageDialogFragment fragment;
    final LinearLayout layout;
    
    CoverClickListener(CopyPageDialogFragment copyPageDialogFragment, LinearLayout listviewThumbnailItem) {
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

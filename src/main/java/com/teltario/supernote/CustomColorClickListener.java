package com.teltario.supernote;

import android.view.View;

/**
 * Shows or hides the custom colour palette of the brush popup each time it is clicked.
 */
class CustomColorClickListener implements View.OnClickListener {
    final EditorActivity activity;

    CustomColorClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View picker = activity.mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodlebrush_custom_color_picker);
        boolean show = picker.getVisibility() != View.VISIBLE;
        picker.setVisibility(show ? View.VISIBLE : View.GONE);
        v.setSelected(show);
    }
}

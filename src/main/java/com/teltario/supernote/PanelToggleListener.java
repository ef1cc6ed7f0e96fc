/*
 * Switches the brush popup's tool panel between visible and gone on each click. Any state other
 * than visible, including invisible, is treated as hidden and becomes visible.
 */
package com.teltario.supernote;

import android.view.View;

class PanelToggleListener implements View.OnClickListener {
    final EditorActivity activity;

    PanelToggleListener(final EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View tool_toggle_panel = this.activity.mDoodleBrushPopupWindow.getContentView().findViewById(R.id.tool_toggle_panel);
        if (tool_toggle_panel.getVisibility() == View.VISIBLE) {
            tool_toggle_panel.setVisibility(View.GONE);
        } else {
            tool_toggle_panel.setVisibility(View.VISIBLE);
        }
    }
}

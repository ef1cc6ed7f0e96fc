/*
 * Switches the brush popup's pen mode toolbar between visible and gone on each click. Any state
 * other than visible, including invisible, is treated as hidden and becomes visible.
 */
package com.teltario.supernote;

import android.view.View;

class ToolbarToggleListener implements View.OnClickListener {
    final EditorActivity activity;

    ToolbarToggleListener(final EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View tool_bar = this.activity.mDoodleBrushPopupWindow.getContentView().findViewById(R.id.pen_mode_tool_bar);
        if (tool_bar.getVisibility() == View.VISIBLE) {
            tool_bar.setVisibility(View.GONE);
        } else {
            tool_bar.setVisibility(View.VISIBLE);
        }
    }
}

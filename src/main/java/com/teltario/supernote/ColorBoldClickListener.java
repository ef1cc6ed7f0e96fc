package com.teltario.supernote;

import android.view.View;

/**
 * Applies a text style or color from the popup, then closes the popup for any click.
 */
class ColorBoldClickListener implements View.OnClickListener {
    final EditorActivity activity;

    ColorBoldClickListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text_normal:
                // Style 0 is normal and 1 is bold, matching the button ids.
                this.activity.mEditorUiUtility.changeTextStyle(0);
                break;
            case R.id.btn_text_bold:
                this.activity.mEditorUiUtility.changeTextStyle(1);
                break;
            case R.id.btn_color_black:
                // Colors are opaque ARGB ints: -16777216 is 0xFF000000, -16776961 0xFF0000FF,
                // -65536 0xFFFF0000, -16711936 0xFF00FF00.
                this.activity.mEditorUiUtility.changeColor(-16777216);
                break;
            case R.id.btn_color_blue:
                this.activity.mEditorUiUtility.changeColor(-16776961);
                break;
            case R.id.btn_color_red:
                this.activity.mEditorUiUtility.changeColor(-65536);
                break;
            case R.id.btn_color_green:
                this.activity.mEditorUiUtility.changeColor(-16711936);
                break;
        }
        if (this.activity.mColorBoldPopupWindow != null) {
            this.activity.mColorBoldPopupWindow.dismiss();
        }
    }
}

/*
 * Handles taps in the text style and color popup. Each button applies a style or color through the
 * editor utility, and then the popup is closed.
 */
package com.teltario.supernote;

import android.graphics.Color;
import android.view.View;

class ColorBoldClickListener implements View.OnClickListener {
    final EditorActivity activity;

    ColorBoldClickListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The normal button passes style 0 and the bold button passes style 1 to
            // changeTextStyle.
            case R.id.btn_text_normal:
                this.activity.mEditorUiUtility.changeTextStyle(0);
                break;
            case R.id.btn_text_bold:
                this.activity.mEditorUiUtility.changeTextStyle(1);
                break;
            // Color buttons pass the Android Color constants as ARGB ints.
            case R.id.btn_color_black:
                this.activity.mEditorUiUtility.changeColor(Color.BLACK);
                break;
            case R.id.btn_color_blue:
                this.activity.mEditorUiUtility.changeColor(Color.BLUE);
                break;
            case R.id.btn_color_red:
                this.activity.mEditorUiUtility.changeColor(Color.RED);
                break;
            case R.id.btn_color_green:
                this.activity.mEditorUiUtility.changeColor(Color.GREEN);
                break;
        }
        // This runs after the switch, so the popup closes on every click, including ids not
        // handled above. The null check covers a popup that was never created.
        if (this.activity.mColorBoldPopupWindow != null) {
            this.activity.mColorBoldPopupWindow.dismiss();
        }
    }
}

/*
 * Lets the user pick a color by touching a snapshot bitmap. Each touch moves the selection marker,
 * reveals the chosen-color preview, enables the done button and samples the pixel under the
 * finger.
 */
package com.teltario.supernote;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.supernote.ui.ColorDescriber;

class ColorPickerTouchListener implements View.OnTouchListener {
    final EditorActivity activity;

    ColorPickerTouchListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Coordinates are truncated toward zero, so a touch at 12.9 selects pixel column 12.
        this.activity.mColorPickerSnapView.setSelectedPosition((int) x, (int) y);
        this.activity.mColorPickerHint.setVisibility(View.GONE);
        this.activity.mColorChosenShow.setVisibility(View.VISIBLE);
        this.activity.mColorPickerDoneButton.setEnabled(true);
        int ix = (int) x;
        int iy = (int) y;
        // Pixels are read only inside the bitmap. A touch outside it, or with no snapshot, keeps
        // the previously chosen color and leaves the preview unchanged.
        if (!(this.activity.mSnapbitmap == null || ix < 0 || ix >= this.activity.mSnapbitmap.getWidth() || iy < 0 || iy >= this.activity.mSnapbitmap.getHeight())) {
            this.activity.mColorChosen = this.activity.mSnapbitmap.getPixel(ix, iy);
            ((ImageView) this.activity.mColorPickerFuncs.findViewById(R.id.view_img_preview)).setBackgroundColor(this.activity.mColorChosen);
            ((TextView) this.activity.mColorPickerFuncs.findViewById(R.id.view_txt_color_name)).setText(ColorDescriber.describeColor(this.activity.mColorChosen).replace('\n', ' '));
        }
        Log.d("carrot", x + "; " + y + "; " + Integer.toHexString(this.activity.mColorChosen));
        // Set on every touch, even when no pixel was sampled.
        this.activity.mIsColorChosen = true;
        // Returning true consumes the down event, so the following move events keep arriving and
        // the selection tracks the finger.
        return true;
    }
}

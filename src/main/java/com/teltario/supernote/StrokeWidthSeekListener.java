/*
 * Sets the brush stroke width from a seek bar as a percent of the current attribute's size, never
 * below its spacing, and stores the result as that attribute's scale. The brush icon, the preview
 * and the thickness label are updated on every change.
 */
package com.teltario.supernote;

import android.widget.SeekBar;
import android.widget.TextView;

class StrokeWidthSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EditorActivity activity;

    StrokeWidthSeekListener(final EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Example: size 10 and progress 30 give 3.0. With spacing 4 the width is raised to 4, and
        // the label shows (int)(4 + 0.5) = 4.
        activity.mStrokeWidth = activity.attrs.get(activity.mCurAttrIndex).size * (float) (progress / 100.0);
        if (activity.mStrokeWidth < activity.attrs.get(activity.mCurAttrIndex).spacing)
            activity.mStrokeWidth = activity.attrs.get(activity.mCurAttrIndex).spacing;
        activity.attrs.get(activity.mCurAttrIndex).scale = activity.mStrokeWidth;
        activity.mEditorUiUtility.changeScribleStroke(activity.mStrokeWidth);

        activity.mCurrentDoodleBrushButton.setCompoundDrawablesWithIntrinsicBounds(null, activity.drawCurrentBrushThickness(activity.drawCurrentBrushType()), null, null);

        if (activity.mPenPreview != null) {
            activity.DrawPreview(activity.mPenPreview);
        }

        String temp = String.format(activity.getResources().getString(R.string.popup_bookthickness), (int) (activity.mStrokeWidth + 0.5f));
        ((TextView) activity.mDoodleBrushPopupWindow.getContentView().findViewById(R.id.alpha_title)).setText(temp);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        System.out.println(seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.setAutoRecognizerShapeState(true);
    }
}

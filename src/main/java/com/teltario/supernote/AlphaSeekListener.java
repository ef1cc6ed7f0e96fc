/*
 * Maps the alpha seek bar's percent to an alpha from 0 to 255 while the tool code is 15. It
 * applies that alpha to the editor, redraws the pen preview and shows the percent in the popup.
 * Other tools leave the bar's value unused.
 */
package com.teltario.supernote;

import android.widget.SeekBar;
import android.widget.TextView;

class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EditorActivity activity;

    AlphaSeekListener(final EditorActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // alpha only applies to the highlighter tool
        if (activity.mDoodleToolCode == 15) {
            // Integer math multiplies before dividing, so progress 50 gives 12750 / 100 = 127.
            activity.mDoodleToolAlpha = 255 * progress / 100;
            activity.mEditorUiUtility.changeAlpha(activity.mDoodleToolAlpha);

            if (activity.mPenPreview != null) {
                activity.DrawPreview(activity.mPenPreview);
            }

            ((TextView) activity.mDoodleBrushPopupWindow.getContentView().findViewById(R.id.alpha_seekbar_value)).setText(progress + "%");
        }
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

/*
 * Handles a color chosen in the brush popup's custom picker. It applies the color to the drawing
 * tool, marks it as the custom color and stores it, with the picker position, in the current
 * attribute's pen settings. It also refreshes the brush button icon, the preview, the page option
 * check marks, the recent color button and its label, and the alpha bar tint. Last, it turns
 * automatic shape recognition back on.
 */
package com.teltario.supernote;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.ga.GACollector;
import com.teltario.supernote.ui.BitmapUtility;
import com.teltario.supernote.ui.ColorDescriber;
import com.teltario.supernote.ui.ColorPickerListener;
import com.teltario.supernote.ui.ColorPickerViewCustom;

class DoodleColorChangeListener implements ColorPickerListener {
    final EditorActivity activity;
    final ColorPickerViewCustom colorPicker;

    DoodleColorChangeListener(final EditorActivity activity, final ColorPickerViewCustom colorPicker) {
        this.activity = activity;
        this.colorPicker = colorPicker;
    }

    @Override
    public void onColorSelected(int color) {

        // This comparison must run before mCustomColor is overwritten below. Otherwise every pick
        // would look unchanged and no analytics event would be sent.
        if (MetaData.IS_GA_ON && this.activity.mCustomColor != color) {
            GACollector gaCollector = new GACollector(this.activity.mEditorUiUtility.getContext());
            gaCollector.doodleColorSet(this.activity.mCurAttrIndex, String.valueOf(color));
        }

        this.activity.mEditorUiUtility.changeColor(color);
        this.activity.mCustomColor = color;
        this.activity.mIsCustomColorSet = true;

        // Rebuilds the brush button icon only after the color fields above are updated.
        this.activity.mCurrentDoodleBrushButton.setCompoundDrawablesWithIntrinsicBounds(null, this.activity.drawCurrentBrushThickness(this.activity.drawCurrentBrushType()), null, null);

        this.activity.mIsPalette = true;

        if (this.activity.mPenPreview != null) {
            this.activity.DrawPreview(this.activity.mPenPreview);
        }

        // Unchecks every page option view found in the popup. Only the view whose id matches the
        // literal below is rechecked and filled with the picked color.
        for (int id : this.activity.mEditorIdList.pageOptionIds) {
            View view = this.activity.mDoodleBrushPopupWindow.getContentView().findViewById(id);

            if (view != null) {
                view.setSelected(false);
                ((ImageView) view).setImageResource(R.drawable.btn_check_off_holo_dark);

                // custom color button shows the picked color
                if (id == 2131820828) {
                    ((ImageView) view).setImageResource(R.drawable.btn_check_on_holo_dark);
                    ((ImageView) view).setBackgroundColor(color);
                }
            }

        }

        // 100 is stored as the color index in both the activity and the pen settings, next to the
        // picker's selected x and y.
        this.activity.mSelectedColorIndex = 100;
        this.activity.mColorPalette_X = this.colorPicker.getSelectedX();
        this.activity.mColorPalette_Y = this.colorPicker.getSelectedY();
        this.activity.attrs.get(this.activity.mCurAttrIndex).penSettings.color = color;
        this.activity.attrs.get(this.activity.mCurAttrIndex).penSettings.colorIndex = this.activity.mSelectedColorIndex;
        this.activity.attrs.get(this.activity.mCurAttrIndex).penSettings.paletteX = this.activity.mColorPalette_X;
        this.activity.attrs.get(this.activity.mCurAttrIndex).penSettings.paletteY = this.activity.mColorPalette_Y;
        // The recent color button gets a pressed background tinted with the color, and its label
        // gets the text ColorDescriber returns for that color.
        Drawable background = BitmapUtility.getColoredBackground(this.activity, R.drawable.bg_doodle_mg_rencent_color_bg_pressed, color);
        ((ImageButton) this.activity.mDoodleBrushPopupWindow.getContentView().findViewById(R.id.popup_menu_bt_recent)).setBackgroundDrawable(background);
        ((TextView) this.activity.mDoodleBrushPopupWindow.getContentView().findViewById(R.id.popup_menu_bt_recent_color_text_view)).setText(ColorDescriber.getColorText(color));

        Drawable d = BitmapUtility.getColoredDrawable(this.activity, R.drawable.bg_doodle_lowmg_alpha, color);
        this.activity.SeekBar_Alpha.setBackgroundDrawable(d);

        this.activity.setAutoRecognizerShapeState(true);
    }
}

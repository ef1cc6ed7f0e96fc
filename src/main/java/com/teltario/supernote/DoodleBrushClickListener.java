/*
 * Handles taps inside the doodle brush popup. A brush button picks a tool code, updates the
 * popup's icon and label, and applies that tool's attributes. A color swatch or the mix button
 * picks a color, which is pushed to the editor UI and stored in the current attribute's pen
 * settings. After the switch, if the popup is showing, the swatch highlights, the brush button
 * drawable, the active tool, the alpha controls and the pen preview are all refreshed from editor
 * state. All state lives in fields of the EditorActivity given to the constructor, and analytics
 * are sent only while MetaData.IS_GA_ON is set.
 */
package com.teltario.supernote;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.ga.GACollector;

class DoodleBrushClickListener implements View.OnClickListener {

    /**
     * Activity whose fields hold the tool, color, attribute and popup state that this listener
     * reads and writes.
     */
    final EditorActivity editor;

    DoodleBrushClickListener(EditorActivity baseActivity) {
        editor = baseActivity;
    }

    @Override
    public void onClick(View v) {

        // Stays false for the brush buttons, so picking a brush keeps the current color. Only the
        // swatch and mix cases set it.
        boolean isSetColor = false;
        // Placeholder value. It is read only when isSetColor is true, and every case that sets
        // that flag also assigns a color.
        int color = Color.WHITE;
        int id;
        // Both views are looked up in the popup's content before the switch, so
        // mDoodleBrushPopupWindow must already exist whenever this listener fires.
        ImageButton brushIcon = (ImageButton) editor.mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodleBrushPopup_icon);
        TextView textLabel = (TextView) editor.mDoodleBrushPopupWindow.getContentView().findViewById(R.id.doodleBrushPopup_label);

        id = v.getId();
        // An id matching no case changes nothing in the switch, but the refresh below still runs
        // if the popup is showing.
        switch (id) {
            case R.id.doodleBrushWatercolor:
                // The tool code is stored before SetCurAttr, so the attribute switch and
                // UpdatePopupByCurBrush both see the new tool.
                editor.mDoodleToolCode = 13;
                brushIcon.setImageResource(R.drawable.ic_popup_brush_watercolor);
                textLabel.setText(R.string.doodle_tool_airbrush);
                editor.SetCurAttr(editor.mDoodleToolCode);
                editor.UpdatePopupByCurBrush();

                // This runs after SetCurAttr, so the report reads mCurAttrIndex and mStrokeWidth
                // as that call leaves them. The width is truncated to an int, so 3.8 is sent as 3.
                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleBrushSet(
                            editor.mCurAttrIndex,
                            (int) editor.mStrokeWidth);
                }
                break;
            // Every brush case repeats the same steps and differs only in its tool code, icon and
            // label.
            case R.id.doodleBrushOilpainting:
                editor.mDoodleToolCode = 12; // oil brush
                brushIcon.setImageResource(R.drawable.ic_popup_brush_oilpainting);
                textLabel.setText(R.string.doodle_tool_wash);
                editor.SetCurAttr(editor.mDoodleToolCode);
                editor.UpdatePopupByCurBrush();

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleBrushSet(
                            editor.mCurAttrIndex,
                            (int) editor.mStrokeWidth);
                }
                break;
            case R.id.doodleBrushPencil:
                editor.mDoodleToolCode = 0;
                brushIcon.setImageResource(R.drawable.ic_popup_brush_pencil);
                textLabel.setText(R.string.doodle_tool_pencil);
                editor.SetCurAttr(editor.mDoodleToolCode);
                editor.UpdatePopupByCurBrush();

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleBrushSet(
                            editor.mCurAttrIndex,
                            (int) editor.mStrokeWidth);
                }
                break;
            case R.id.doodleBrushMarker:
                // Code 15 is the one tool for which the refresh below turns the alpha controls on.
                editor.mDoodleToolCode = 15;
                brushIcon.setImageResource(R.drawable.ic_popup_brush_marker);
                textLabel.setText(R.string.doodle_tool_marker);
                editor.SetCurAttr(editor.mDoodleToolCode);
                editor.UpdatePopupByCurBrush();

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleBrushSet(
                            editor.mCurAttrIndex,
                            (int) editor.mStrokeWidth);
                }
                break;
            // Calligraphy and drawing pen follow the same pattern, with codes 16 and 3.
            case R.id.doodleBrushCalligraphy:
                editor.mDoodleToolCode = 16;
                brushIcon.setImageResource(R.drawable.ic_popup_brush_calligraphy);
                textLabel.setText(R.string.doodle_tool_calligraphy);
                editor.SetCurAttr(editor.mDoodleToolCode);
                editor.UpdatePopupByCurBrush();

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleBrushSet(
                            editor.mCurAttrIndex,
                            (int) editor.mStrokeWidth);
                }
                break;
            case R.id.doodleBrushDrawingpen:
                editor.mDoodleToolCode = 3;
                brushIcon.setImageResource(R.drawable.ic_popup_brush_drawingpen);
                textLabel.setText(R.string.doodle_tool_pen);
                editor.SetCurAttr(editor.mDoodleToolCode);
                editor.UpdatePopupByCurBrush();

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleBrushSet(
                            editor.mCurAttrIndex,
                            (int) editor.mStrokeWidth);
                }
                break;
            // Swatch buttons map one to one onto mDefaultColorCodes: doodleColorN takes entry N-1
            // and records N-1 as mSelectedColorIndex, so doodleColor3 gives color entry 2 and
            // index 2.
            case R.id.doodleColor1:
                isSetColor = true;
                color = editor.mDefaultColorCodes[0];
                editor.mSelectedColorIndex = 0;
                // False marks the color as coming from the fixed swatches rather than from the mix
                // button.
                editor.mIsPalette = false;

                if (MetaData.IS_GA_ON) {
                    // The color is reported as its decimal int string, so opaque white
                    // (0xFFFFFFFF) is sent as "-1".
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleColorSet(
                            editor.mCurAttrIndex,
                            String.valueOf(color));
                }
                break;
            case R.id.doodleColor2:
                isSetColor = true;
                color = editor.mDefaultColorCodes[1];
                editor.mSelectedColorIndex = 1;
                editor.mIsPalette = false;

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleColorSet(
                            editor.mCurAttrIndex,
                            String.valueOf(color));
                }
                break;
            case R.id.doodleColor3:
                isSetColor = true;
                color = editor.mDefaultColorCodes[2];
                editor.mSelectedColorIndex = 2;
                editor.mIsPalette = false;

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleColorSet(
                            editor.mCurAttrIndex,
                            String.valueOf(color));
                }
                break;
            case R.id.doodleColor4:
                isSetColor = true;
                color = editor.mDefaultColorCodes[3];
                editor.mSelectedColorIndex = 3;
                editor.mIsPalette = false;

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleColorSet(
                            editor.mCurAttrIndex,
                            String.valueOf(color));
                }
                break;
            case R.id.doodleColor5:
                isSetColor = true;
                color = editor.mDefaultColorCodes[4];
                editor.mSelectedColorIndex = 4;
                editor.mIsPalette = false;

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleColorSet(
                            editor.mCurAttrIndex,
                            String.valueOf(color));
                }
                break;
            case R.id.doodleColor6:
                isSetColor = true;
                color = editor.mDefaultColorCodes[5];
                editor.mSelectedColorIndex = 5;
                editor.mIsPalette = false;

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleColorSet(
                            editor.mCurAttrIndex,
                            String.valueOf(color));
                }
                break;
            case R.id.doodleColor7:
                isSetColor = true;
                color = editor.mDefaultColorCodes[6];
                editor.mSelectedColorIndex = 6;
                editor.mIsPalette = false;

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleColorSet(
                            editor.mCurAttrIndex,
                            String.valueOf(color));
                }
                break;
            case R.id.doodleColor8:
                isSetColor = true;
                color = editor.mDefaultColorCodes[7];
                editor.mSelectedColorIndex = 7;
                editor.mIsPalette = false;

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleColorSet(
                            editor.mCurAttrIndex,
                            String.valueOf(color));
                }
                break;
            case R.id.doodleColor9:
                isSetColor = true;
                color = editor.mDefaultColorCodes[8];
                editor.mSelectedColorIndex = 8;
                editor.mIsPalette = false;

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleColorSet(
                            editor.mCurAttrIndex,
                            String.valueOf(color));
                }
                break;
            case R.id.doodleColor10:
                isSetColor = true;
                color = editor.mDefaultColorCodes[9];
                editor.mSelectedColorIndex = 9;
                editor.mIsPalette = false;

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleColorSet(
                            editor.mCurAttrIndex,
                            String.valueOf(color));
                }
                break;
            case R.id.doodleColor11:
                isSetColor = true;
                color = editor.mDefaultColorCodes[10];
                editor.mSelectedColorIndex = 10;
                editor.mIsPalette = false;

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleColorSet(
                            editor.mCurAttrIndex,
                            String.valueOf(color));
                }
                break;
            // The last swatch reads entry 11, so mDefaultColorCodes must hold at least twelve
            // colors.
            case R.id.doodleColor12:
                isSetColor = true;
                color = editor.mDefaultColorCodes[11];
                editor.mSelectedColorIndex = 11;
                editor.mIsPalette = false;

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleColorSet(
                            editor.mCurAttrIndex,
                            String.valueOf(color));
                }
                break;
            case R.id.doodleColorMix:
                // The first mix tap, before any custom color exists, starts the color at white,
                // marks it as set and paints the button background white. Later taps reuse
                // mCustomColor.
                if (editor.mIsCustomColorSet == false) {
                    isSetColor = true;
                    color = Color.WHITE;
                    editor.mIsCustomColorSet = true;
                    ((ImageView) v).setBackgroundColor(color);
                } else {
                    isSetColor = true;
                    color = editor.mCustomColor;
                }
                // Index 100 is kept apart from the swatch indices 0 to 11, and mIsPalette true
                // marks the color as custom.
                editor.mSelectedColorIndex = 100;
                editor.mIsPalette = true;

                if (MetaData.IS_GA_ON) {
                    new GACollector(editor.mEditorUiUtility.getContext()).doodleColorSet(
                            editor.mCurAttrIndex,
                            String.valueOf(color));
                }
                // Mix taps report the resolved color, so a first tap reports white.
                break;
        }

        // Runs only for swatch and mix taps. The color goes to the editor UI first, and then both
        // the index and the resolved color are stored on the attribute at mCurAttrIndex.
        if (isSetColor == true) {
            editor.mEditorUiUtility.changeColor(color);
            editor.attrs.get(editor.mCurAttrIndex).penSettings.colorIndex = editor.mSelectedColorIndex;
            editor.attrs.get(editor.mCurAttrIndex).penSettings.color = color;
        }

        // The refresh runs only while the popup is showing, for brush and color taps alike.
        if (editor.mDoodleBrushPopupWindow != null && editor.mDoodleBrushPopupWindow.isShowing()) {
            int colorViewId = 0;
            View colorView;
            // Each swatch is first reset to the unselected image. The one whose id equals
            // getColorId is then marked again. Ids not found in this popup's content are skipped.
            for (int i : editor.mEditorIdList.pageOptionIds) {
                colorView = editor.mDoodleBrushPopupWindow.getContentView().findViewById(i);
                if (colorView != null) {
                    colorView.setSelected(false);
                    ((ImageView) colorView).setImageResource(R.drawable.ic_popup_color_one);

                    // getColorId is called once per swatch, and its result is compared with the
                    // current view's id.
                    colorViewId = editor.getColorId();
                    if (colorView.getId() == colorViewId) {
                        colorView.setSelected(true);
                        ((ImageView) colorView).setImageResource(R.drawable.ic_popup_color_two);
                    }
                }
            }

            // The brush button's top drawable shows the current brush type at its current
            // thickness.
            Drawable bDrawable = editor.drawCurrentBrushThickness(editor.drawCurrentBrushType());
            editor.mCurrentDoodleBrushButton.setCompoundDrawablesWithIntrinsicBounds(null, bDrawable,
                    null, null);
            // The button is marked first. Then the tool code chosen in the switch, or kept from
            // before, is pushed to the editor UI, and the popup's brush selection is updated to
            // match.
            editor.selectThisDoodleTool(editor.mCurrentDoodleBrushButton);
            editor.mEditorUiUtility.setDoodleTool(editor.mDoodleToolCode);
            editor.selectCurrentBrushOnPopup();
            // alpha control is only enabled for tool code 15
            if (editor.mDoodleToolCode != 15) {
                // Each alpha control is toggled only if it exists and its enabled state differs
                // from the target.
                if (editor.SeekBar_Alpha != null && editor.SeekBar_Alpha.isEnabled()) {
                    editor.setSeekBarAlphaEnable(false);
                }
                if (editor.Alpha_Text != null && editor.Alpha_Text.isEnabled()) {
                    editor.setAlphaTextEnable(false);
                }
            } else {
                if (editor.SeekBar_Alpha != null && !editor.SeekBar_Alpha.isEnabled()) {
                    // Alpha from 0 to 255 is mapped onto progress from 0 to 100. For example, 128
                    // gives round(50.2) = 50.
                    int realAlphaProgressId = Math.round(editor.mDoodleToolAlpha
                            / 255.0F * 100.0F);
                    editor.SeekBar_Alpha.setProgress(realAlphaProgressId);
                    editor.setSeekBarAlphaEnable(true);
                }
                if (editor.Alpha_Text != null && !editor.Alpha_Text.isEnabled()) {
                    editor.setAlphaTextEnable(true);
                }
            }

            // The preview is redrawn after tool, color and alpha are settled.
            if (editor.mPenPreview != null) {
                editor.DrawPreview(editor.mPenPreview);
            }
            // the auto-convert shape state is always on for brush tools
            editor.setAutoRecognizerShapeState(true);
        }
    }
}

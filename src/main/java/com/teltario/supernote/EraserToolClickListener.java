/*
 * Handles taps in the eraser popup. The three size buttons make the eraser the active tool, show
 * the matching icon on the eraser toolbar button, and set the stroke width from
 * MetaData.DOODLE_ERASER_WIDTHS. The clear button erases everything and hands control back to the
 * current brush. The eraser popup is dismissed after every tap.
 */
package com.teltario.supernote;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.supernote.data.MetaData;

class EraserToolClickListener implements View.OnClickListener {

    final EditorActivity editor;

    EraserToolClickListener(EditorActivity baseActivity) {
        editor = baseActivity;
    }

    @Override
    public void onClick(View v) {
        int id;
        Drawable drawable;

        // The eraser tool is set before the switch. The clear case then replaces it with the brush
        // tool code.
        editor.mEditorUiUtility.setDoodleTool(10);

        id = v.getId();
        switch (id) {
            case R.id.doodleEraserSmall:
                drawable = editor.getResources().getDrawable(R.drawable.btn_eraser_small);
                editor.mCurrentDoodleEraserButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        drawable, null, null);

                // Width entries 0, 1 and 2 pair with the small, medium and large buttons.
                editor.mEraserWidth = MetaData.DOODLE_ERASER_WIDTHS[0];
                editor.setEraserSelected(v);
                break;

            case R.id.doodleEraserMedium:
                drawable = editor.getResources().getDrawable(R.drawable.btn_eraser_mid);
                editor.mCurrentDoodleEraserButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        drawable, null, null);

                editor.mEraserWidth = MetaData.DOODLE_ERASER_WIDTHS[1];
                editor.setEraserSelected(v);
                break;

            case R.id.doodleEraserLarge:
                drawable = editor.getResources().getDrawable(R.drawable.btn_eraser_large);
                editor.mCurrentDoodleEraserButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        drawable, null, null);

                editor.mEraserWidth = MetaData.DOODLE_ERASER_WIDTHS[2];
                editor.setEraserSelected(v);
                break;
            case R.id.doodleEraserClear:
                // After clearing, the brush tool, its stroke width and the brush button are
                // restored, so the user is drawing again rather than erasing.
                editor.mEditorUiUtility.clearAll();
                editor.mEditorUiUtility.setDoodleTool(editor.mDoodleToolCode);
                editor.mEditorUiUtility.changeScribleStroke(editor.mStrokeWidth);
                editor.selectThisDoodleTool(editor.mCurrentDoodleBrushButton);
                editor.setAutoRecognizerShapeState(true);
                break;
        }

        // Every id except clear, including one with no case, applies mEraserWidth. For an
        // unmatched id that is the last width chosen.
        if (v.getId() != R.id.doodleEraserClear) {
            editor.mEditorUiUtility.changeScribleStroke(editor.mEraserWidth);
        }

        if (editor.mDoodleEraserPopupWindow != null) {
            editor.mDoodleEraserPopupWindow.dismiss();
        }
    }
}

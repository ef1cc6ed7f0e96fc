package com.teltario.supernote;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.teltario.supernote.data.Brush;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.editable.EditorScrollBarContainer;
import com.teltario.supernote.editable.NoteEditText;
import com.teltario.supernote.picker.PickerUtility;
import com.teltario.supernote.template.TemplateLinearLayout;
import com.teltario.supernote.ui.AirViewHelper;
import com.teltario.supernote.ui.ColorPickerViewCustom;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditorActivity extends Activity {

    boolean mIsEraserOn;

    EditorUiUtility mEditorUiUtility;

    EditorIdList mEditorIdList;

    int deviceType;

    ProgressDialog mDialog;

    SeekBar SeekBar_Alpha;

    TextView Alpha_Text;

    private View mKeyboardButtons;

    private View mScribbleButtons;

    private View mDoodleButtons;

    boolean mIsCustomColorSet;

    ImageView mPenPreview;

    PopupWindow mDoodleBrushPopupWindow;

    PopupWindow mColorBoldPopupWindow;

    Button mCurrentDoodleBrushButton;

    private List<View> mPasteButtons;

    private List<View> mSelectButtons;

    private List<View> mDoodleUndoButtons;

    private List<View> mBoxUndoButtons;

    private List<View> mNoteUndoButtons;

    private List<View> mDoodleRedoButtons;

    private List<View> mBoxRedoButtons;

    private List<View> mNoteRedoButtons;

    private List<View> mUnGroupButtons;

    private List<View> mGroupButtons;

    private List<View> mDoodleSelectPastButtons;

    private List<View> mDoodleSelectCropButtons;

    private List<View> mDoodleSelectTextEditButtons;

    private List<View> mDoodleSelectChangeImgButtons;

    private List<View> mColorButtons;

    private List<View> mBoldButtons;

    private List<View> mDoodleFuncButtons;

    private List<View> mPopupColors;

    private List<View> mPopupBolds;

    float mStrokeWidth;

    int mDoodleToolCode;

    int mDoodleToolAlpha;

    boolean mIsPalette;

    boolean mIsColorMode;

    int mCustomColor;

    int mSelectedColorIndex;

    int[] mDefaultColorCodes;

    Dialog dlg;

    int mOriginalBottom;

    ArrayList<DoodleToolAttr> attrs;

    int mCurAttrIndex;

    TemplateLinearLayout templateLinearLayout;

    boolean mEditPopupDismissFromDoodle;
    // Popup arrow
    ImageView currentArrow;

    ImageView selectionArrow;

    ImageView pointArrow;
    // Popup view
    View currentPopView;

    View selectionPopView;

    View pointPopView;

    View mInsertView;

    private int mNowColor;

    private boolean mIsNowBold;
    // Edit text popup windows
    PopupWindow currentPopupWindow;

    PopupWindow selectionPopupWindow;

    PopupWindow pointPopupWindow;

    /**
     * Applies a saved brush: it copies the brush's settings into the editor, updates the colour,
     * stroke and popup state, and finally dismisses the brush popup.
     */
    public void selectBrush(Brush btn) {
        mDoodleToolCode = btn.getToolCode();
        mStrokeWidth = btn.getStrokeWidth();
        mSelectedColorIndex = btn.getColorIndex();
        mIsPalette = btn.isPalette();
        mIsColorMode = btn.isColorMode();
        mCustomColor = btn.getCustomColor();
        mDoodleToolAlpha = btn.getDoodleToolAlpha();
        int selectedX = btn.getSelectedX();
        int selectedY = btn.getSelectedY();

        // The custom colour is used only when the brush is a palette brush and a custom colour has
        // been set. Every other case reads mDefaultColorCodes[mSelectedColorIndex], so the brush's
        // colour index must be a valid index into that array.
        if (mIsPalette && mIsCustomColorSet) {
            ImageView colorPreviewER = (ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(
                    R.id.mColorBoldPreview);
            colorPreviewER.setBackgroundColor(mCustomColor);
            mEditorUiUtility.changeColor(mCustomColor);
            ColorPickerViewCustom colorPickerViewCustom = (ColorPickerViewCustom) mDoodleBrushPopupWindow
                    .getContentView().findViewById(R.id.mColorViewCustom);
            colorPickerViewCustom.setSelectedPosition(selectedX, selectedY);
            // SetCurAttrIndex must run before the attrs.get(mCurAttrIndex) writes below, or they
            // land on the previous tool's settings.
            SetCurAttrIndex(mDoodleToolCode);
            attrs.get(mCurAttrIndex).penSettings.colorIndex = 100;
            attrs.get(mCurAttrIndex).penSettings.customColor = mCustomColor;
            attrs.get(mCurAttrIndex).penSettings.selectedX = selectedX;
            attrs.get(mCurAttrIndex).penSettings.selectedY = selectedY;
        } else {
            mEditorUiUtility.changeColor(mDefaultColorCodes[mSelectedColorIndex]);
            SetCurAttrIndex(mDoodleToolCode);
            attrs.get(mCurAttrIndex).penSettings.colorIndex = mSelectedColorIndex;
            attrs.get(mCurAttrIndex).penSettings.customColor = mDefaultColorCodes[mSelectedColorIndex];
        }

        // Every option icon is reset to the same drawable before selectCurrentBrushOnPopup runs.
        for (int id : mEditorIdList.pageOptionIds) {
            ImageView tempImgView = (ImageView) mDoodleBrushPopupWindow.getContentView().findViewById(id);
            tempImgView.setImageResource(R.drawable._000_pop_brush_0919);
        }
        mEditorUiUtility.setDoodleToolCode(mDoodleToolCode);
        mEditorUiUtility.changeScribleStroke(mStrokeWidth);
        mCurrentDoodleBrushButton.setCompoundDrawablesWithIntrinsicBounds(null,
                drawCurrentBrushThickness(drawCurrentBrushType()), null, null);

        selectCurrentBrushOnPopup();

        // only tool code 15 uses the alpha controls
        if (mDoodleToolCode != 15) {
            // Disabling the alpha bar also resets its progress to 100 (see setSeekBarAlphaEnable),
            // so a tool without alpha controls always shows 100.
            if (SeekBar_Alpha != null) {
                if (SeekBar_Alpha.isEnabled())
                    setSeekBarAlphaEnable(false);
            }
            if (Alpha_Text != null) {
                if (Alpha_Text.isEnabled())
                    setAlphaTextEnable(false);
            }
        } else {
            // The progress is set before the bar is enabled, so the restored alpha is already in
            // place when it becomes usable.
            if (SeekBar_Alpha != null) {
                // Maps alpha 0..255 onto a 0..100 seek bar. For example, alpha 128 gives round(128
                // / 255 * 100) = round(50.2) = 50.
                int tAlphaProgress = Math.round(mDoodleToolAlpha / (float) 255 * 100);
                SeekBar_Alpha.setProgress(tAlphaProgress);
                setSeekBarAlphaEnable(true);
            }
            if (Alpha_Text != null) {
                if (!Alpha_Text.isEnabled())
                    setAlphaTextEnable(true);
            }
        }
        SeekBar seekBarSize = (SeekBar) mDoodleBrushPopupWindow.getContentView().findViewById(
                R.id.brushPixelSeekbar);
        attrs.get(mCurAttrIndex).scale = mStrokeWidth;
        // Progress is the stroke width as a percentage of the tool's size, truncated by the int
        // cast. For example, scale 6 with size 12 gives 50, and scale 5 with size 12 gives 41
        // (41.67 truncated).
        seekBarSize.setProgress((int) (attrs.get(mCurAttrIndex).scale / attrs.get(mCurAttrIndex).size * 100));
        if (mPenPreview != null) {
            DrawPreview(mPenPreview);
        }
        setAutoRecognizerShapeState(true);
        mDoodleBrushPopupWindow.dismiss();
    }

    protected void selectThisDoodleTool(View view) {
        for (View _view : mDoodleFuncButtons) {
            _view.setSelected(false);
        }
        // Passing null clears the selection on every doodle tool button.
        if (view != null) {
            view.setSelected(true);
        }

        AirViewHelper.setDrawable(templateLinearLayout, getDoodleDrawable());
    }

    /**
     * Expects Alpha_Text to be non-null; selectBrush checks this before calling.
     */
    public void setAlphaTextEnable(boolean _isEnale) {
        float alpha = _isEnale ? 1.0f : 0.3f;
        Alpha_Text.setAlpha(alpha);
        Alpha_Text.setEnabled(_isEnale);

        TextView Alpha_TextPx = (TextView) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.brushAlphatextPx);

        Alpha_TextPx.setAlpha(alpha);
        Alpha_TextPx.setEnabled(_isEnale);

        // The disabled label always reads 100%, matching the seek bar reset to 100 in
        // setSeekBarAlphaEnable.
        if (!_isEnale) {
            Alpha_TextPx.setText("100%");
        }
    }

    public void setBoldButton(int boldButtonID) {
        int drawId;
        int viewId;
        // 0 selects the regular weight; any other value selects bold. The icon depends on both
        // weight and mNowColor, so setColorButton must have stored the colour first. An unknown
        // colour falls back to the black icon.
        if (boldButtonID == 0) {
            mIsNowBold = false;
            switch (mNowColor) {
            case Color.BLACK:
                drawId = R.drawable.ic_editor_color_black_0715;
                break;
            case Color.RED:
                drawId = R.drawable.ic_editor_color_red_0715_s;
                break;
            case Color.GREEN:
                drawId = R.drawable.ic_editor_color_green_0715_s;
                break;
            case Color.BLUE:
                drawId = R.drawable.ic_editor_color_blue_0715_s;
                break;
            default:
                drawId = R.drawable.ic_editor_color_black_0715;
                Log.w("EditorActivity", "when setBoldButton, the color was wrong! color = " + mNowColor);
                break;
            }
            viewId = R.id.mBoldRegularPopupWindow;
        } else {
            mIsNowBold = true;
            switch (mNowColor) {
            case Color.BLACK:
                drawId = R.drawable.ic_editor_color_black_bold_0715;
                break;
            case Color.RED:
                drawId = R.drawable.ic_editor_color_red_bold_0715_s;
                break;
            case Color.GREEN:
                drawId = R.drawable.ic_editor_color_green_bold_0715_s;
                break;
            case Color.BLUE:
                drawId = R.drawable.ic_editor_color_blue_bold_0715_s;
                break;
            default:
                drawId = R.drawable.ic_editor_color_black_bold_0715;
                Log.w("EditorActivity", "when setBoldButton, the color was wrong! color = " + mNowColor);
                break;
            }
            viewId = R.id.mBoldBlodPopupWindow;
        }

        // set bold button icon
        for (View v : mBoldButtons) {
            if (!(v instanceof Button)) {
                Log.e("EditorActivity", "The view " + v.getId() + " is not instance of Button");
                continue;
            }
            ((Button) v).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawId), null, null);
        }

        // set popupwindow button
        for (View v : mPopupBolds) {
            if (v.getId() == viewId) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
    }

    public void setBoxRedoButtonsEnable(boolean enable) {
        for (View v : mBoxRedoButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setBoxUndoButtonsEnable(boolean enable) {
        for (View v : mBoxUndoButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setColorButton(int colorButtonID) {
        int drawId = -1;
        int viewId = -1;
        // The colour is stored before the switch so that later setBoldButton calls pick the
        // matching coloured icon, even for an unrecognised colour that falls back to black.
        mNowColor = colorButtonID;
        switch (colorButtonID) {
        case Color.BLACK:
            drawId = (mIsNowBold) ? R.drawable.ic_editor_color_black_bold_0715
                    : R.drawable.ic_editor_color_black_0715;
            viewId = R.id.mColorBlackPopupWindow;
            break;
        case Color.RED:
            drawId = (mIsNowBold) ? R.drawable.ic_editor_color_red_bold_0715_s
                    : R.drawable.ic_editor_color_red_0715_s;
            viewId = R.id.mColorRedPopupWindow;
            break;
        case Color.GREEN:
            drawId = (mIsNowBold) ? R.drawable.ic_editor_color_green_bold_0715_s
                    : R.drawable.ic_editor_color_green_0715_s;
            viewId = R.id.mColorGreenPopupWindow;
            break;
        case Color.BLUE:
            drawId = (mIsNowBold) ? R.drawable.ic_editor_color_blue_bold_0715_s
                    : R.drawable.ic_editor_color_blue_0715_s;
            viewId = R.id.mColorBluePopupWindow;
            break;
        default:
            drawId = (mIsNowBold) ? R.drawable.ic_editor_color_black_bold_0715
                    : R.drawable.ic_editor_color_black_0715;
            viewId = R.id.mColorBlackPopupWindow;
            Log.e("EditorActivity", "when setColorButton, the color was wrong! color = " + mNowColor);
            break;
        }

        // set color Button icon
        if (drawId != -1) {
            for (View v : mColorButtons) {
                if (!(v instanceof Button)) {
                    Log.e("EditorActivity", "The view " + v.getId() + " is not instance of Button");
                    continue;
                }
                ((Button) v).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawId), null,
                        null);
            }
        }

        // set popupwindow button

        for (View v : mPopupColors) {
            if (viewId == -1)
                continue;
            if (v.getId() == viewId) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }

        if (drawId == -1) {
            Exception e = new Exception();
            Log.e("EditorActivity", "drawId == -1");
            e.printStackTrace();
        }

        if (viewId == -1) {
            Exception e = new Exception();
            Log.e("EditorActivity", "viewId == -1");
            e.printStackTrace();
        }

    }

    /**
     * Disabling hides these buttons with GONE instead of dimming them. Enabling makes them
     * visible, fully opaque and clickable.
     */
    public void setDoodleChangeImgButtonsEnable(boolean enable) {
        for (View v : mDoodleSelectChangeImgButtons) {
            if (enable) {
                v.setVisibility(View.VISIBLE);
                v.setAlpha(enable ? 1.f : 0.3f);
                v.setEnabled(enable);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void setDoodleCropButtonsEnable(boolean enable) {
        for (View v : mDoodleSelectCropButtons) {
            if (enable) {
                v.setVisibility(View.VISIBLE);
                v.setAlpha(enable ? 1.f : 0.3f);
                v.setEnabled(enable);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void setDoodleGroupButtonsEnable(boolean enable) {
        for (View v : mGroupButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setDoodlePastButtonsEnable(boolean enable) {
        for (View v : mDoodleSelectPastButtons) {
            if (enable) {
                v.setVisibility(View.VISIBLE);
                v.setAlpha(enable ? 1.f : 0.3f);
                v.setEnabled(enable);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void setDoodleRedoButtonsEnable(boolean enable) {
        for (View v : mDoodleRedoButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setDoodleTextEditButtonsEnable(boolean enable) {
        for (View v : mDoodleSelectTextEditButtons) {
            if (enable) {
                v.setVisibility(View.VISIBLE);
                v.setAlpha(enable ? 1.f : 0.3f);
                v.setEnabled(enable);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void setDoodleUnGroupButtonsEnable(boolean enable) {
        for (View v : mUnGroupButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setDoodleUndoButtonsEnable(boolean enable) {
        for (View v : mDoodleUndoButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setEditPopupDismissFromDoodle(boolean flag) {
        mEditPopupDismissFromDoodle = flag;
    }

    public void setEraserStatus(boolean isEraserOn) {
        mIsEraserOn = isEraserOn;
    }

    public void setInsertButtonsEnable(boolean enable) {
        if (mInsertView != null) {
            setViewEnable(mInsertView, enable);
        }
    }

    public void setNoteRedoButtonsEnable(boolean enable) {
        for (View v : mNoteRedoButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setNoteUndoButtonsEnable(boolean enable) {
        for (View v : mNoteUndoButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setPasteButtonsEnable(boolean enable) {
        for (View v : mPasteButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setScrollBarBottom(boolean _isPopupShown) {
        if (!mEditorUiUtility.getScrollBar().getEnable()) {
            EditorScrollBarContainer mScrollBarContainer = (EditorScrollBarContainer) findViewById(R.id.scrollbar_container);
            EditorScrollBarContainer mScrollBarContainer2 = (EditorScrollBarContainer) findViewById(R.id.mScrollBarContainer);
            FrameLayout.LayoutParams empty_area_layout = (FrameLayout.LayoutParams) mScrollBarContainer.getLayoutParams();
            FrameLayout.LayoutParams empty_area_layout2 = (FrameLayout.LayoutParams) mScrollBarContainer2
                    .getLayoutParams();
            // A bottom margin of 0 leaves the margins alone. 30 is the value written while a popup
            // is shown, so it is never saved as the original; otherwise a second "shown" call
            // would overwrite mOriginalBottom with 30 and the margin could not be restored.
            if (empty_area_layout2.bottomMargin != 0) {
                if (empty_area_layout2.bottomMargin != 30) {
                    mOriginalBottom = empty_area_layout2.bottomMargin;
                }
                if (_isPopupShown) {
                    empty_area_layout2.bottomMargin = 30;
                    if (mScrollBarContainer != null) {
                        empty_area_layout.bottomMargin = 30;
                    }
                } else {
                    empty_area_layout2.bottomMargin = mOriginalBottom;
                    if (mScrollBarContainer != null) {
                        empty_area_layout.bottomMargin = mOriginalBottom;
                    }
                }
            }
        }
    }

    /**
     * Set seekbar alpha value and enable or disable seekbar.
     * 
     * @param _isEnale
     *            boolean (enable = true; disable = false).
     * 
     */
    public void setSeekBarAlphaEnable(boolean _isEnale) {
        float alpha = _isEnale ? 1.0f : 0.3f;
        SeekBar_Alpha.setAlpha(alpha);
        SeekBar_Alpha.setEnabled(_isEnale);
        if (!_isEnale) {
            SeekBar_Alpha.setProgress(100); // default alpha value
        }
    }

    public void setSelectAllText() {
        mEditorUiUtility.setSelectAllText();
    }

    public void setSelectButtonsEnable(boolean enable) {
        for (View v : mSelectButtons) {
            setViewEnable(v, enable);
        }
    }

    public void setSelectedModeHintTextWith(boolean _isEnale) {
        // The hint is only changed in input mode 6.
        if (mEditorUiUtility.getInputMode() == 6) {
            if (_isEnale) {
                showEditorHint(getResources().getString(R.string.storage_select_tap_hint));
            } else {
                showEditorHint(getResources().getString(R.string.storage_select_drag_hint));
            }
        }
    }

    public void shareBitmap(Bitmap snapshot) {
        File shareDir = new File(MetaData.SHARE_DIR);
        if (!shareDir.exists()) {
            shareDir.mkdir();
        }
        // The file name is the current time in milliseconds, so each share writes a new JPEG at
        // quality 90 in MetaData.SHARE_DIR.
        String filePath = MetaData.SHARE_DIR + System.currentTimeMillis() + ".jpg";
        File file = new File(filePath);
        if (file.exists())
            file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream out;
        // Exceptions from writing are caught here, so the share intent below is started whatever
        // the outcome of the write.
        try {
            out = new FileOutputStream(file);
            snapshot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(shareIntent);
        } catch (Exception e) {
        }
    }

    public void showAddBrushButton() {
        ImageButton mImageButton = (ImageButton) mDoodleBrushPopupWindow.getContentView().findViewById(R.id.popBtn_plus);
        // Only an INVISIBLE button is revealed; a GONE button stays hidden.
        if (mImageButton.getVisibility() == View.INVISIBLE) {
            mImageButton.setVisibility(View.VISIBLE);
        }
    }

    public void showAutoPageProgress() {
        // Sets the auto-paging flag and locks rotation before showing a non-cancelable spinner. A
        // new dialog is created only if none is currently showing.
        if (this != null && !this.isFinishing()) {
            MetaData.IS_AUTO_PAGING = true;
            PickerUtility.lockRotation(this);
            if (mDialog == null || (mDialog != null && !mDialog.isShowing())) {
                mDialog = new ProgressDialog(this);
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setCancelable(false);
                mDialog.setMessage(getResources().getString(R.string.navigation_progress_message));
                mDialog.show();
            }
        }

    }

    public void showEditTextPopMenu(NoteEditText currentFocus, int locationX, int locationY,
            boolean isSelectionMode) {
        // Nothing is shown while the colour/bold popup is open. Any previous edit popup is
        // dismissed before a new one is built, so at most one is on screen.
        if (mColorBoldPopupWindow == null || !mColorBoldPopupWindow.isShowing()) {

            if (currentPopupWindow != null && currentPopupWindow.isShowing()) {
                currentPopupWindow.dismiss();
            }

            createEditTextPopMenu(isSelectionMode);

            currentPopupWindow = isSelectionMode ? selectionPopupWindow : pointPopupWindow;

            currentPopView = isSelectionMode ? selectionPopView : pointPopView;

            currentArrow = isSelectionMode ? selectionArrow : pointArrow;

            preparePopupMenuButton(currentFocus, isSelectionMode);

            if (currentPopView.getVisibility() != View.GONE) {
                FrameLayout.LayoutParams currentArrow_layout = (FrameLayout.LayoutParams) currentArrow
                        .getLayoutParams();
                DisplayMetrics dmSC = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dmSC);
                int windwoWidth = dmSC.widthPixels;
                // If the popup, scaled by the page editor's scale, would run past the right edge
                // of the screen, the arrow is shifted right by the overflow plus 10. For example,
                // a 1080 px wide screen, a 400 px popup, scale 1.0 and locationX 800 give a
                // threshold of 680 and leftMargin = 800 - 1080 + 400 + 10 = 130.
                if (locationX > windwoWidth
                        - currentPopupWindow.getContentView().getWidth()
                        * mEditorUiUtility.getPageEditor().getScaleX()) {
                    currentArrow_layout.leftMargin = (int) (locationX
                            - windwoWidth + currentPopupWindow.getContentView().getWidth()
                            * mEditorUiUtility.getPageEditor().getScaleX() + 10);
                } else {
                    currentArrow_layout.leftMargin = 10;
                }

                int showAtLocationY = locationY;
                // show popup lower
                if (locationY < getResources().getDimension(R.dimen.bar_height_for_popupwindow))
                    showAtLocationY = (int) getResources().getDimension(R.dimen.bar_height_for_popupwindow);
                try {
                    currentPopupWindow.showAtLocation(currentFocus, Gravity.NO_GRAVITY, locationX - 10,
                            showAtLocationY);
                } catch (Exception e) {
                    // a popup that cannot be shown is ignored
                }

                // The touch listener is attached after showing, including when showAtLocation
                // threw.
                currentPopupWindow.getContentView().setOnTouchListener(new EditPopupTouchListener(this));
            }
        }
    }

    void showGridSelectDialog(int _viewId) {
        dlg = new Dialog(this);
        final LayoutInflater dialogInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = dialogInflater.inflate(R.layout.dialog, null);
        dlg.setContentView(dialogView);
        dlg.setCancelable(true);

        Button mButtonCancel = (Button) dialogView.findViewById(R.id.brush_dlg_btn_cancel);
        mButtonCancel.setOnClickListener(new DialogDismissClickListener(this));

        GridView mGridView = (GridView) dialogView.findViewById(R.id.brush_dlg_gv);
        // get resources
        int mColNum = getResources().getInteger(R.integer.brushGrid_column);
        mGridView.setNumColumns(mColNum);

        // set adapter
        if (_viewId == 0) {
            dlg.setTitle(getResources().getString(R.string.popupwindow_color_background_title));
            mGridView.setAdapter(new BrushIconAdapter(this, true));
            mGridView.setOnItemClickListener(new BrushItemClickListener(this));
        } else if (_viewId == 1) {
            dlg.setTitle(getResources().getString(R.string.add_custom_color_title));
            mGridView.setAdapter(new BrushIconAdapter(this, false));
            // set on item click listener on grid
            mGridView.setOnItemClickListener(new ShapeItemClickListener(this));
        }

        final Resources resources = this.getResources();

        // get window of Dialog
        final Window window = dlg.getWindow();

        float mGridviewPaddingsLR = resources.getDimension(R.dimen.dialog_grid_padding_lr);
        double mGridviewHorizontalSpacings = (mColNum - 1)
                * resources.getDimension(R.dimen.dialog_grid_horizontal_spacings);
        float mGridviewColumnItemWidth = resources.getDimension(R.dimen.dialog_grid_item_width);
        // set dialog window size
        int mCalculatedWidth = (int) ((int) ((mGridviewColumnItemWidth + 0.5) * mColNum + mGridviewHorizontalSpacings)
                + mGridviewPaddingsLR);

        window.setLayout(mCalculatedWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // show dialog
        dlg.show();
    }

    public void showSelectionTextHint(boolean visible) {
        if (visible) {
            // Device types above 100 show the hint in the editor; others show a toast.
            if (deviceType > 100) {
                showEditorHint(getResources().getString(R.string.selected_text));
            } else {
                showToastAtPhoneMode(R.string.selected_text);
            }
        } else {
            // When hiding, the bottom buttons are rebuilt for input modes 0, 1 and 2 only; other
            // modes change nothing.
            switch (mEditorUiUtility.getInputMode()) {
            case 0:
                mKeyboardButtons = prepareButtomButton(mKeyboardButtons, R.id.editorKeyboardMode,
                        mEditorIdList.pageToolIds);
                break;
            case 1:
                mScribbleButtons = prepareButtomButton(mScribbleButtons, R.id.editorScribbleMode,
                        mEditorIdList.pageEditIds);
                break;
            case 2:
                mDoodleButtons = prepareButtomButton(mDoodleButtons, R.id.editorDoodleMode, mEditorIdList.pageNavIds);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Walks a view tree and recolours text. Only SearchView and LinearLayout children are
     * descended into, so text inside any other container type is left untouched. The index
     * argument is passed down but not read here.
     */
    void traverseView(View currentView, int currentTabIndex) {

        if (currentView instanceof SearchView) {
            SearchView searchview = (SearchView) currentView;
            for (int tabIndexCounter = 0; tabIndexCounter < searchview.getChildCount(); ++tabIndexCounter) {
                traverseView(searchview.getChildAt(tabIndexCounter), tabIndexCounter);
            }
        } else if (currentView instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) currentView;
            for (int tabIndexCounter = 0; tabIndexCounter < layout.getChildCount(); ++tabIndexCounter) {
                traverseView(layout.getChildAt(tabIndexCounter), tabIndexCounter);
            }
        } else if (currentView instanceof EditText) {
            ((EditText) currentView).setTextColor(-256);
            ((EditText) currentView).setHintTextColor(-16776961);
            ((EditText) currentView).setBackgroundColor(0);
            ((EditText) currentView).setTextSize(0, mEditorUiUtility.getPageEditor().getNoteEditText().getFontSize());

        } else if (currentView instanceof TextView) {
            ((TextView) currentView).setTextColor(-256);
        }

    }

}

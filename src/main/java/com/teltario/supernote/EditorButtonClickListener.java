/*
 * Handles clicks from the editor's mode bar, toolbars, doodle controls, selection buttons and
 * color picker, choosing a branch by the clicked view's id. The listener keeps no state of its
 * own. Instead it reads and writes EditorActivity fields (flags such as mIsColorChosen and
 * mIsTextImgEdit, saved tool codes and widths, popup windows) and drives the editor through
 * mEditorUiUtility. One branch hands this listener to a popup, so clicks inside that popup come
 * back through onClick. Other branches save flags in SharedPreferences or start helper activities
 * for a result.
 */
package com.teltario.supernote;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.editable.ContiniousLineTipsActivity;
import com.teltario.supernote.editable.NavigateTutorialActivity;
import com.teltario.supernote.ga.GACollector;

class EditorButtonClickListener implements View.OnClickListener {
    /**
     * Activity whose fields and methods the branches of onClick read and change.
     */
    final EditorActivity editorActivity;

    EditorButtonClickListener(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    @Override
    public void onClick(View target) {
        int id = target.getId();
        switch (id) {
            case R.id.editor_modebar_yesBtn:
                // The confirm button works in two steps. While a color is chosen, a press only
                // resets the choice: it disables done, shows the hint, hides the chosen swatch and
                // moves the snap selection to 0,0, and the break keeps the picker open. A press
                // with no color chosen closes the picker.
                if (editorActivity.mIsColorChosen) {
                    editorActivity.mColorPickerDoneButton.setEnabled(false);
                    editorActivity.mColorPickerHint.setVisibility(View.VISIBLE);
                    editorActivity.mColorChosenShow.setVisibility(View.GONE);
                    editorActivity.mIsColorChosen = false;

                    editorActivity.mColorPickerSnapView.setSelectedPosition(0, 0);
                    break;
                }
                // Closing hides the picker stub, frees the snapshot bitmap and returns to
                // getLastInputMode().
                editorActivity.mColorPickerViewStub.setVisibility(View.GONE);
                editorActivity.releaseSnapBitmapMemory();
                editorActivity.mEditorUiUtility.setInputMode(editorActivity.mEditorUiUtility.getLastInputMode());
                break;
            case R.id.editor_modebar_drawBtn:
                // The color is taken from the snapshot before releaseSnapBitmapMemory runs; then
                // the picker closes as in the confirm branch.
                editorActivity.setColorFromSnapshot();
                editorActivity.mColorPickerViewStub.setVisibility(View.GONE);
                editorActivity.releaseSnapBitmapMemory();
                editorActivity.mEditorUiUtility.setInputMode(editorActivity.mEditorUiUtility.getLastInputMode());
                break;
            case 2131820733:
                // The page editor is flagged as having a popup before the popup is built. The
                // popup gets this listener, so its buttons are handled by this same onClick.
                editorActivity.mEditorUiUtility.getPageEditor().HasPopUpWindows = true;
                editorActivity.mModePopupWindow = editorActivity.preparePopupWindowImageView(target,
                        editorActivity.mModePopupWindow, 2130968635, editorActivity.mEditorPhoneIdList.groupIdsC,
                        this);
                break;
            case R.id.editorDoodleInputDoodleBtn:
                // The brush button is stored in mCurrentDoodleBrushButton before either path uses
                // it. If the current tool is not 10, a tap opens the pen color popup and marks the
                // current brush in it. If it is 10, the tap restores the saved mDoodleToolCode and
                // mStrokeWidth without a popup.
                editorActivity.mCurrentDoodleBrushButton = (Button) target;
                if (editorActivity.mEditorUiUtility.getDoodleTool() != 10) {
                    editorActivity.openPenColorPopupWindow(target);
                    editorActivity.selectCurrentBrushOnPopup();
                    editorActivity.selectThisDoodleTool(editorActivity.mCurrentDoodleBrushButton);
                } else {
                    editorActivity.mEditorUiUtility.setDoodleTool(editorActivity.mDoodleToolCode);
                    editorActivity.mEditorUiUtility.changeScribleStroke(editorActivity.mStrokeWidth);
                    editorActivity.selectThisDoodleTool(editorActivity.mCurrentDoodleBrushButton);
                }
                // Both brush paths turn shape auto-recognition on; the eraser branch below turns
                // it off.
                editorActivity.setAutoRecognizerShapeState(true);
                break;
            case R.id.editorDoodleMode_doodleEraseBtn:

                editorActivity.setAutoRecognizerShapeState(false);

                // tool code 10 is the eraser
                if (editorActivity.mEditorUiUtility.getDoodleTool() == 10) {
                    // A tap while the eraser is already active re-applies the width of the
                    // selected entry in mPopupEraser. The entry's index in that list picks the
                    // width from MetaData.DOODLE_ERASER_WIDTHS, so the two must line up in order.
                    // For example, a selected third entry uses DOODLE_ERASER_WIDTHS[2]. If several
                    // entries are selected the last one wins; if none is, the stroke is unchanged.
                    // The eraser popup is then opened.
                    for (View v : editorActivity.mPopupEraser) {
                        if (v.isSelected()) {
                            int widthForChangeScribleStroke = MetaData.DOODLE_ERASER_WIDTHS[editorActivity.mPopupEraser
                                    .indexOf(v)];
                            editorActivity.mEditorUiUtility.changeScribleStroke(widthForChangeScribleStroke);
                        }
                    }
                    editorActivity.mCurrentDoodleEraserButton = (Button) target;

                    editorActivity.mDoodleEraserPopupWindow = editorActivity.preparePopupWindowImageView(target, editorActivity.mDoodleEraserPopupWindow, R.layout.editor_doodle_boardmenu_layout, editorActivity.mEditorIdList.fontToolIds,
                            editorActivity.mDoodleEraserImageClickListener);
                    editorActivity.selectThisDoodleTool(target);
                    editorActivity.selectCurrentEraserWidthOnPopup();
                } else {
                    // A tap from any other tool switches to the eraser with the stored
                    // mEraserWidth and opens no popup.
                    editorActivity.mEditorUiUtility.setDoodleTool(10);
                    editorActivity.mEditorUiUtility.changeScribleStroke(editorActivity.mEraserWidth);
                    editorActivity.mCurrentDoodleEraserButton = (Button) target;
                    editorActivity.selectThisDoodleTool(editorActivity.mCurrentDoodleEraserButton);
                }
                break;
            case R.id.editorDoodleMode_doodleDoneBtn:
                // Leaving doodle mode restores the last input mode and deactivates the doodle
                // helper. The tool code is restored only when mIsEraserOn is false; otherwise the
                // current tool is kept. The page is then marked doodle-modified.
                editorActivity.mEditorUiUtility.setInputMode(editorActivity.mEditorUiUtility.getLastInputMode());
                editorActivity.mEditorUiUtility.getDoodleHelper().setActive(false);
                if (!editorActivity.mIsEraserOn)
                    editorActivity.mEditorUiUtility.setDoodleTool(editorActivity.mDoodleToolCode);
                MetaData.INSERT_PHOTO_SELECTION = false;
                editorActivity.mEditorUiUtility.getPageEditor().setDoodleModified();
                break;

            case R.id.editorDoodleMode_doodleUndoBtn:
                editorActivity.mEditorUiUtility.undo();
                break;
            case R.id.editorDoodleMode_doodleRedoBtn:
                editorActivity.mEditorUiUtility.redo();
                editorActivity.dismissAllPopupWindow();
                break;
            case R.id.editorDoodleMode_autoRecButton:
            case R.id.button_recognizer_shape:
                editorActivity.setAutoRecognizerShapeState(true);
                break;
            case R.id.editorDoodleMode_doodleSelectBtn:
                editorActivity.mEditorUiUtility.setInputMode(6);
                break;
            case R.id.editor_toolbar_delete:
                // The edit popup menu is dismissed before the color/bold popup is built.
                // mIsColorBoldPopupShown is set so that code can see the popup is open.
                editorActivity.dismissEditPopupMenu();
                editorActivity.mIsColorBoldPopupShown = true;
                editorActivity.mColorBoldPopupWindow = editorActivity.preparePopupWindowImageView(target,
                        editorActivity.mColorBoldPopupWindow, R.layout.editor_color_bold_boardmenu_layout,
                        editorActivity.mEditorIdList.shapeOptionIds, editorActivity.mColorOrBoldImageClickListener);
                break;
            case R.id.editor_toolbar_inputModeBtn:
                // recordInputMethodTime runs before setInputMode, while the previous mode is still
                // current. The same order is used by the text and read-only buttons.
                editorActivity.recordInputMethodTime();
                editorActivity.mEditorUiUtility.setInputMode(1);
                editorActivity.setModeSelected(target);

                // Analytics are sent only when MetaData.IS_GA_ON is set. A new GACollector is made
                // for each click, and it receives the mode just set.
                if (MetaData.IS_GA_ON) {
                    GACollector gac = new GACollector(editorActivity.mEditorUiUtility.getContext());
                    gac.editorModeChange(1);
                }
                break;
            case R.id.editor_toolbar_textBtn:
                editorActivity.recordInputMethodTime();
                editorActivity.mEditorUiUtility.setInputMode(0);
                editorActivity.setModeSelected(target);

                // The tips preference defaults to true, so the tutorial starts (request code 19)
                // until false is stored under that key; otherwise the soft keyboard is shown. If
                // starting the tutorial throws, the exception is only printed and no keyboard is
                // shown on that path.
                boolean enter_typing_tips = editorActivity.mSharedPreference.getBoolean(
                        editorActivity.getResources().getString(R.string.first_enter_typing_tips_key), true);
                if (enter_typing_tips == true) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(editorActivity, NavigateTutorialActivity.class);
                        editorActivity.startActivityForResult(intent, 19);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    editorActivity.mEditorUiUtility.showSoftKeyboard();
                }
                if (MetaData.IS_GA_ON) {
                    GACollector gac = new GACollector(editorActivity.mEditorUiUtility.getContext());
                    gac.editorModeChange(0);
                }
                break;
            case R.id.editor_toolbar_readonlyBtn:
                editorActivity.recordInputMethodTime();
                editorActivity.mEditorUiUtility.setInputMode(2);
                editorActivity.setModeSelected(target);
                if (MetaData.IS_GA_ON) {
                    GACollector gac = new GACollector(editorActivity.mEditorUiUtility.getContext());
                    gac.editorModeChange(2);
                }
                break;
            case R.id.editor_toolbar_insertPhotoBtn:
                // After the last input mode is restored, ContiniousLineTipsActivity starts with
                // request code 15 only when four conditions hold. These are: deviceType is at most
                // 100, the never-show preference is false (its default), the screen is portrait,
                // and the show-on-enter preference is true (its default). The is_new_page extra is
                // removed from the activity's intent first.
                editorActivity.mEditorUiUtility.setInputMode(editorActivity.mEditorUiUtility.getLastInputMode());
                if (editorActivity.deviceType <= 100
                        && !editorActivity.mSharedPreference
                                .getBoolean(editorActivity.getResources().getString(R.string.zoom_tips_never_show_key), false)
                        && Configuration.ORIENTATION_PORTRAIT == editorActivity.getResources().getConfiguration().orientation
                        && editorActivity.mSharedPreference.getBoolean(
                                editorActivity.getResources().getString(R.string.zoom_tips_show_when_enter_editor), true)) {
                    editorActivity.getIntent().removeExtra("is_new_page");
                    try {
                        Intent intent = new Intent();
                        intent.setClass(editorActivity, ContiniousLineTipsActivity.class);
                        editorActivity.startActivityForResult(intent, 15);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.editor_mainmenubtns_menuBtn:
                editorActivity.showMenuReadonlyPopupWindow(target);
                break;
            case 2131820739:
                editorActivity.showMenuPopupWindow(target);
                break;
            case 2131820746:
                editorActivity.showMenuPopupWindow(target);
                break;
            case 2131820751:
                editorActivity.showMenuPopupWindow(target);
                break;
            case 2131820750:
                // The toggle's checked state is passed to setWTMode and saved in
                // isLastWTToggleButtonChecked. It is also copied into the button's selected state,
                // so the button's look follows it.
                editorActivity.mEditorUiUtility.setWTMode(editorActivity.mWTToggleButton.isChecked());
                editorActivity.isLastWTToggleButtonChecked = editorActivity.mWTToggleButton.isChecked();
                editorActivity.mWTToggleButton.setSelected(editorActivity.isLastWTToggleButtonChecked);
                break;

            case R.id.editor_textmode_hide_keyboard_btn:
                editorActivity.mEditorUiUtility.setInputMode(8);
                editorActivity.hiddenSoftKeyboard();
                break;
            case R.id.editor_textmode_show_keyboard_btn:
                // On devices with deviceType above 100 and a phone screen, the window switches to
                // SOFT_INPUT_ADJUST_PAN before the keyboard toggles. The window then pans instead
                // of resizing when the keyboard appears.
                if (editorActivity.deviceType > 100 && editorActivity.isPhoneScreen()) {
                    editorActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
                editorActivity.mEditorUiUtility.toggleSoftKeyboard();
                editorActivity.mEditorUiUtility.setInputMode(7);
                break;

            case R.id.editorPictureAttributeMode_TextImgBtn:
                // The selection and delete branches check mIsTextImgEdit to choose between leaving
                // text-image editing and a plain action.
                editorActivity.mIsTextImgEdit = true;
                editorActivity.mEditorUiUtility.setInputMode(8);
                break;
            case 2131820757:
                editorActivity.mEditorUiUtility.applyPictureEdit();
                break;

            case R.id.editorDoodlePictureSelectionButton:
                editorActivity.mEditorUiUtility.quitSelectionTextMode();
                editorActivity.mEditorUiUtility.getPageEditor().setEditTextModified();
                break;

            case R.id.editorDoodleSelectionButton:
                // In text-image editing, this button rebuilds the selection tool buttons, hides
                // the bottom buttons and shows the selection hint. It also sets doodle tool 9,
                // cancels the box editor, clears the flag and switches to input mode 6. Otherwise
                // it only returns to the last input mode.
                if (editorActivity.mIsTextImgEdit) {
                    editorActivity.mSelectionDoodle = editorActivity.prepareFuncButtons(editorActivity.mSelectionDoodle,
                            2131820702, editorActivity.mEditorIdList.selectToolIds, -1);
                    editorActivity.setBottomButtonGone();
                    editorActivity.showEditorHint(
                            editorActivity.getResources().getString(R.string.editor_selectionmode_hint));
                    editorActivity.setOptionsMentNone();
                    editorActivity.mEditorUiUtility.setDoodleTool(9);
                    editorActivity.mEditorUiUtility.cancleBoxEditor();
                    editorActivity.mIsTextImgEdit = false;
                    editorActivity.mEditorUiUtility.setInputMode(6);
                }

                else {
                    editorActivity.mEditorUiUtility.setInputMode(editorActivity.mEditorUiUtility.getLastInputMode());
                }
                // Both paths hide the keyboard and store isSelectiontext as false in the SuperNote
                // preferences. commit writes synchronously, so the value is saved before the click
                // returns.
                editorActivity.hiddenSoftKeyboard();
                editorActivity.mEditorUiUtility.getContext().getSharedPreferences("SuperNote",
                        Context.MODE_PRIVATE).edit().putBoolean("isSelectiontext", false).commit();
                break;
            case R.id.editorDoodleSelectionDeleteButton:

                // The selection is deleted either way. In text-image editing the branch also
                // cancels the box editor, switches to mode 6 and clears the flag. It redraws the
                // doodle view when the page's template type is 3.
                if (editorActivity.mIsTextImgEdit) {
                    editorActivity.mEditorUiUtility.deleteSelection();

                    editorActivity.mEditorUiUtility.cancleBoxEditor();
                    editorActivity.mEditorUiUtility.setInputMode(6);

                    editorActivity.mIsTextImgEdit = false;
                    if (editorActivity.mEditorUiUtility.getPageEditor().getTemplateType() == 3) {
                        editorActivity.mEditorUiUtility.redrawDoodleView();
                    }
                } else {
                    editorActivity.mEditorUiUtility.deleteSelection();
                }
                editorActivity.mEditorUiUtility.getContext().getSharedPreferences("SuperNote",
                        Context.MODE_PRIVATE).edit().putBoolean("isSelectiontext", false).commit();

                editorActivity.mEditorUiUtility.getPageEditor().setDoodleModified();
                break;
            case R.id.editorDoodleSelectionGroupButton:
                // The ungroup buttons change only when groupDoodleObject reports success; a failed
                // group or ungroup leaves them as they were.
                if (editorActivity.mEditorUiUtility.groupDoodleObject(true)) {
                    editorActivity.setDoodleUnGroupButtonsEnable(true);
                }
                break;
            case R.id.editorDoodleSelectionUngroupButton:
                if (editorActivity.mEditorUiUtility.groupDoodleObject(false)) {
                    editorActivity.setDoodleUnGroupButtonsEnable(false);
                }
                break;
            case R.id.editorDoodleSelectionCopyButton:
                editorActivity.mEditorUiUtility.copy(editorActivity.mNotePage);
                break;
            case R.id.editorDoodleSelectionCropButton:
            case 2131820758:
                // Both crop buttons share this branch. Nothing happens when getFileInfo returns
                // null. Otherwise CropImageActivity starts with request code 11 and receives the
                // file path, file name and notebook title as extras. A failure to start is only
                // printed.
                String fileNameDoodleCrop = editorActivity.mEditorUiUtility.getFileInfo();
                String noteBookNameDoodleCrop = editorActivity.mNoteBook.getTitle();
                if (null != fileNameDoodleCrop) {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("filePath", editorActivity.mEditorUiUtility.getFilePath());
                        intent.putExtra("fileName", fileNameDoodleCrop);
                        intent.putExtra("title", noteBookNameDoodleCrop);
                        intent.setClass(editorActivity, CropImageActivity.class);
                        editorActivity.startActivityForResult(intent, 11);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            default:
                break;
        }
    }
}

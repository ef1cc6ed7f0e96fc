/*
 * Keeps the doodle editing buttons in step with the editor's selection. Selecting enables paste
 * and sets the group and ungroup buttons. Clearing the selection disables every
 * selection-dependent button and resets their cached flags.
 */
package com.teltario.supernote;

import com.teltario.supernote.editable.PageEditor;

class DoodleSelectListener implements PageEditor.onDoodleItemSelectListener {
    final EditorUiUtility host;

    DoodleSelectListener(EditorUiUtility editorUiUtility) {
        this.host = editorUiUtility;
    }

    @Override
    public void onSelect(boolean onGroup, boolean onUnGroup) {
        this.host.mDoodleItemSelected = true;
        this.host.mButtonHost.setDoodlePastButtonsEnable(true);
        this.host.mButtonHost.setSelectedModeHintTextWith(true);
        // The four branches reduce to this: group is enabled exactly when onGroup is true, and
        // ungroup exactly when onUnGroup is true. For example, onGroup false with onUnGroup true
        // enables only ungroup.
        if (onGroup) {
            this.host.mButtonHost.setDoodleGroupButtonsEnable(true);
            if (onUnGroup) {
                this.host.mButtonHost.setDoodleUnGroupButtonsEnable(true);
            } else {
                this.host.mButtonHost.setDoodleUnGroupButtonsEnable(false);
            }
        } else if (onUnGroup) {
            this.host.mButtonHost.setDoodleGroupButtonsEnable(false);
            this.host.mButtonHost.setDoodleUnGroupButtonsEnable(true);
        } else {
            this.host.mButtonHost.setDoodleGroupButtonsEnable(false);
            this.host.mButtonHost.setDoodleUnGroupButtonsEnable(false);
        }
    }

    @Override
    public void onUnSelect() {
        // Resets the selection flag and every selection-dependent button. This includes crop, text
        // edit and change image, which onSelect never touches.
        this.host.mDoodleItemSelected = false;
        this.host.mButtonHost.setDoodleGroupButtonsEnable(false);
        this.host.mButtonHost.setDoodleUnGroupButtonsEnable(false);
        this.host.mButtonHost.setDoodlePastButtonsEnable(false);
        this.host.mDoodleCropEnabled = false;
        this.host.mButtonHost.setDoodleCropButtonsEnable(false);
        this.host.mDoodleTextEditEnabled = false;
        this.host.mButtonHost.setDoodleTextEditButtonsEnable(false);
        this.host.mDoodleChangeImgEnabled = false;
        this.host.mButtonHost.setDoodleChangeImgButtonsEnable(false);
        this.host.mButtonHost.setSelectedModeHintTextWith(false);
    }
}

/*
 * Cancelling password input clears the static bIsOneinputPasswordExist flag, reapplies the static
 * display type, then dismisses the activity's password dialog.
 */
package com.teltario.supernote.picker;

import android.view.View;

class InputPasswordCancelListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;

    @Override
    public void onClick(View view) {
        NoteBookPickerActivity.bIsOneinputPasswordExist = false;
        activity.setDisplayType(NoteBookPickerActivity.mDisplayType);
        activity.inputPasswordDialog.dismiss();
    }

    InputPasswordCancelListener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }
}

/*
 * Dismisses the activity's login dialog when the attached view is clicked, which also fires any
 * dismiss listener set on that dialog.
 */
package com.teltario.supernote.picker;

import android.view.View;

class LoginDismissClickListener implements View.OnClickListener{
    final NoteBookPickerActivity activity;

    LoginDismissClickListener(final NoteBookPickerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.mLoninDialog.dismiss();
    }
}

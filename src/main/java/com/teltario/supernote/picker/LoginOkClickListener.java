package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.view.View;

/**
 * OK on the notice shown before the login: closes the notice and opens the login dialog.
 */
class LoginOkClickListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;
    final AlertDialog dialog;
    final int reason;
    final String invokeActivity;

    LoginOkClickListener(NoteBookPickerActivity activity, AlertDialog dialog, int reason, String invokeActivity) {
        this.activity = activity;
        this.dialog = dialog;
        this.reason = reason;
        this.invokeActivity = invokeActivity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showLoginWebstorageDialog(reason, invokeActivity);
    }
}

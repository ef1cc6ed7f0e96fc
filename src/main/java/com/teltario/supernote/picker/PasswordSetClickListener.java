/*
 * Validates a new notebook password typed into two fields and, if it passes, stores it and locks
 * the notebooks. The length check runs first and the match check second; either failure clears
 * fields and sets a hint and focus. On success the dialog closes, the input-times counter is
 * reset, the password and flags are saved, the notebook password is set and the display is
 * refreshed.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.teltario.supernote.R;
import com.teltario.supernote.SettingActivity;

class PasswordSetClickListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;
    final EditText newPasswordInput;
    final EditText confirmPasswordInput;
    final AlertDialog dialog;
    
    PasswordSetClickListener(final NoteBookPickerActivity activity, final EditText newPasswordInput, final EditText confirmPasswordInput, final AlertDialog dialog){
        this.activity = activity;
        this.newPasswordInput = newPasswordInput;
        this.confirmPasswordInput = confirmPasswordInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String newPasswordTrim = newPasswordInput.getText().toString()
                .trim();
        String oldPasswordTrim = confirmPasswordInput.getText().toString()
                .trim();

        int passwordLen = newPasswordTrim.length();

        // Length is measured after trimming, and only 4 to 7 characters pass: "abc" (3) and
        // "abcdefgh" (8) are both rejected.
        if (passwordLen < 4 || passwordLen > 7) {
            confirmPasswordInput.setText("");
            newPasswordInput.setText("");
            newPasswordInput.setHint(R.string.passwd_lenght);
            newPasswordInput.requestFocus();
        } else if (!newPasswordTrim.equals(oldPasswordTrim)) {
            confirmPasswordInput.setText("");
            confirmPasswordInput.setHint(R.string.passwd_not_mach);

            newPasswordInput.setText("");
            newPasswordInput.requestFocus();
        } else {

            dialog.dismiss();
            // The input-times counter is reset to 0 in the same edit that stores the new password
            // and sets the password flag.
            activity.mPreferenceEditor.putInt(
            		activity.mResources.getString(R.string.key_input_times), 0);
            // set key password input
            activity.mPreferenceEditor.putString(
                    activity.getResources().getString(R.string.key_password_input),
                    newPasswordInput.getText().toString());
            // set passwordBool
            activity.mPreferenceEditor.putBoolean(activity.getResources()
                    .getString(R.string.key_password), true);
            // The value stored here and passed to setNotebookPassword is the untrimmed field text,
            // although the checks above used trimmed text.
            activity.mPreferenceEditor.commit();
            // set notebook lock
            SettingActivity
                    .setNotebookPassword(activity,
                            newPasswordInput.getText().toString());
            // set key islocked true

            NoteBookPickerActivity.mislocked = true;
            // The static lock flag and its stored copy are both set to true and written in a
            // second commit.
            activity.mPreferenceEditor.putBoolean(
                    activity.mResources.getString(R.string.key_islocked),
                    NoteBookPickerActivity.mislocked);
            activity.mPreferenceEditor.commit();
            activity.displayDefaultType();
            
        } 
    }
};

/*
 * Handles the confirm button of SettingActivity's password dialog, reading the three EditText
 * fields from the dialog passed in. If a password is already set, the current one must match
 * before it can be changed. A first password needs only a valid length and a matching
 * confirmation. On success it removes dialog 0, stores the password and its set flag through the
 * activity's editor, and shows dialog 1 with the new password in a bundle under "password".
 */
package com.teltario.supernote;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.teltario.supernote.picker.NoteBookPickerActivity;

class SetPasswordClickListener implements View.OnClickListener {
  final SettingActivity activity;
  final AlertDialog dialog;

  SetPasswordClickListener(SettingActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    // The dialog's layout must contain these three ids for the lookups to find the fields.
    EditText curPass = (EditText)dialog.findViewById(R.id.editTextOldPassword);
    EditText newPass = (EditText)dialog.findViewById(R.id.editTextNewPassword);
    EditText confirmPass = (EditText)dialog.findViewById(R.id.editTextPasswordConfirm);

    int len = 0;

    if (activity.mPreference.getBoolean(activity.getResources().getString(R.string.password_setted), false)) {
      String password = activity.mPreference.getString(activity.getResources().getString(R.string.String_passwordtext), "");
      String input = newPass.getText().toString().trim();
      len = input.length();
      // Lengths 4 to 7 after trimming pass, so "12345" is kept, while "123" or "12345678" clears
      // all three fields.
      if ((len < 4) || (len > 7)) {
          curPass.setText("");
          newPass.setText("");
          confirmPass.setText("");
      } else {
        // The current entry is compared without trimming, unlike the new and confirm entries.
        if (!curPass.getText().toString().equals(password)) {
          curPass.setText("");
          newPass.setText("");
          confirmPass.setText("");
          curPass.setHint(R.string.density_wrong_password);
        } else if (!input.equals(confirmPass.getText().toString().trim())) {
          curPass.setText("");
          newPass.setText("");
          confirmPass.setText("");
          confirmPass.setHint(R.string.density_confirm_not_equal);
        } else {
          activity.removeDialog(0);
          activity.mPreferenceEditor.putString(activity.getResources().getString(R.string.String_passwordtext), input);
          activity.mPreferenceEditor.putBoolean(activity.getResources().getString(R.string.password_setted), true);

          // On this path the editor is committed after dialog 1 is shown, whereas the first-time
          // branch commits before showing it.
          Bundle bundle = new Bundle();
          bundle.putString("password", input);
          activity.showDialog(1, bundle);

          activity.mPreferenceEditor.commit();
        }
      }
    } else {
      String firstPsw = newPass.getText().toString().trim();
      String secondPsw = confirmPass.getText().toString().trim();
      len = firstPsw.length();
      // Unlike the change branch, a length error here sets a hint and moves focus to the
      // new-password field.
      if ((len < 4) || (len > 7)) {
        confirmPass.setText("");
        newPass.setText("");
        newPass.setHint(R.string.density_length_error);
        newPass.requestFocus();
      } else if (!firstPsw.equals(secondPsw)) {
        confirmPass.setText("");
        confirmPass.setHint(R.string.density_confirm_not_equal);
        newPass.setText("");
        newPass.requestFocus();
      } else {
        if (firstPsw.equals(secondPsw)) {
          activity.removeDialog(0);
          activity.mPreferenceEditor.putString(activity.getResources().getString(R.string.String_passwordtext), firstPsw);
          activity.mPreferenceEditor.putBoolean(activity.getResources().getString(R.string.password_setted), true);
          activity.mPreferenceEditor.commit();

          Bundle bundle = new Bundle();
          bundle.putString("password", firstPsw);
          activity.showDialog(1, bundle);

          // Only a first password clears hasMailedPassword and refreshes the notebook picker's
          // locked state.
          activity.mPreferenceEditor.putBoolean(activity.getResources().getString(R.string.hasMailedPassword), false);
          activity.mPreferenceEditor.commit();
          NoteBookPickerActivity.updateLockedstate(true);
        }
      }
    }
  }
}

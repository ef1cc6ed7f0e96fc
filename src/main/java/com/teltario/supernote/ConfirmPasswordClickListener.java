/*
 * Validates and saves a password typed into three fields, reading and writing the given
 * SharedPreferences. If a password is already set, the current one must match before a new one is
 * accepted. Otherwise the new entry only needs the right length and a matching confirmation. On
 * success it dismisses SettingActivity's static password dialog, stores the text and the set flag,
 * and calls SettingActivity.savePassword.
 */
package com.teltario.supernote;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.teltario.supernote.picker.NoteBookPickerActivity;

final class ConfirmPasswordClickListener implements View.OnClickListener {
  final SharedPreferences preferences;
  final Context context;
  final EditText newPasswordText;
  final EditText currentPasswordText;
  final EditText confirmText;
  final SharedPreferences.Editor editor;

  ConfirmPasswordClickListener(SharedPreferences preferences, Context context,
      EditText newPasswordText, EditText currentPasswordText, EditText confirmText,
      SharedPreferences.Editor editor) {
    this.preferences = preferences;
    this.context = context;
    this.newPasswordText = newPasswordText;
    this.currentPasswordText = currentPasswordText;
    this.confirmText = confirmText;
    this.editor = editor;
  }

  @Override
  public void onClick(View view) {
    // The password_setted flag picks the change path. It defaults to false, so a missing flag
    // takes the first-time path below.
    if (preferences.getBoolean(
        context.getResources().getString(R.string.password_setted), false)) {
      String password =
          preferences.getString(
              context.getResources().getString(R.string.String_passwordtext), "");
      String newPassword = newPasswordText.getText().toString().trim();
      int len = newPassword.length();
      // New passwords must be 4 to 7 characters after trimming: "abc" (3) and "abcdefgh" (8) are
      // rejected and "abcd" passes. On this path all three fields are cleared and no hint is set.
      if ((len < 4) || (len > 7)) {
        currentPasswordText.setText("");
        newPasswordText.setText("");
        confirmText.setText("");
      } else {
        // The current password is compared untrimmed, so a trailing space makes an otherwise
        // correct entry fail.
        if (!currentPasswordText.getText().toString().equals(password)) {
          currentPasswordText.setText("");
          newPasswordText.setText("");
          confirmText.setText("");
          currentPasswordText.setHint(R.string.density_wrong_password);
        } else {
          if (!newPassword.equals(confirmText.getText().toString().trim())) {
            currentPasswordText.setText("");
            newPasswordText.setText("");
            confirmText.setText("");
            confirmText.setHint(R.string.density_confirm_not_equal);
          } else {
            SettingActivity.passwordDialog.dismiss();
            editor.putString(context.getResources().getString(R.string.String_passwordtext),
                newPassword);
            editor.putBoolean(context.getResources().getString(R.string.password_setted), true);
            SettingActivity.savePassword(context, newPassword);
            editor.commit();
          }
        }
      }
    } else {
      // Both entries are trimmed before they are compared, so "1234 " and "1234" match.
      String firstPsw = newPasswordText.getText().toString().trim();
      String secondPsw = confirmText.getText().toString().trim();
      int len = firstPsw.length();
      if ((len < 4) || (len > 7)) {
        confirmText.setText("");
        newPasswordText.setText("");
        newPasswordText.setHint(R.string.density_length_error);
        newPasswordText.requestFocus();
      } else {
        if (!firstPsw.equals(secondPsw)) {
          confirmText.setText("");
          confirmText.setHint(R.string.density_confirm_not_equal);
          newPasswordText.setText("");
          newPasswordText.requestFocus();
        } else {
          if (firstPsw.equals(secondPsw)) {
            SettingActivity.passwordDialog.dismiss();
            editor.putString(context.getResources().getString(R.string.String_passwordtext),
                firstPsw);
            editor.putBoolean(context.getResources().getString(R.string.password_setted), true);
            editor.commit();
            SettingActivity.savePassword(context, firstPsw);
            // Only a first-time password resets hasMailedPassword to false and refreshes the
            // notebook picker's locked state. The change path above does neither.
            editor.putBoolean(context.getResources().getString(R.string.hasMailedPassword), false);
            editor.commit();
            NoteBookPickerActivity.updateLockedstate(true);
          }
        }
      }
    }
  }
}

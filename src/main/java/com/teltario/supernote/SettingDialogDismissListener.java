/*
 * When a dialog closes, enables the lock preference only if the password_setted flag is true,
 * treating a missing flag as false.
 */
package com.teltario.supernote;

import android.content.DialogInterface;

class SettingDialogDismissListener implements DialogInterface.OnDismissListener {
  final SettingActivity activity;

  SettingDialogDismissListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    activity.lockPreference
        .setEnabled(activity.mPreference.getBoolean(
            activity.mResources.getString(R.string.password_setted), false));
  }
}

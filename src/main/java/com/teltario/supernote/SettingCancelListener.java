/*
 * On cancel, removes managed dialog 3 from the settings activity, so the activity creates it anew
 * the next time it is shown.
 */
package com.teltario.supernote;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnCancelListener {
  final SettingActivity activity;

  SettingCancelListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    activity.removeDialog(3);
  }
}

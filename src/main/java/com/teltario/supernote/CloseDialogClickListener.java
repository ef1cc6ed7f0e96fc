/*
 * Button handler that removes managed dialog 0 from the settings activity, the same id
 * SetPasswordClickListener removes after a successful save.
 */
package com.teltario.supernote;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
  final SettingActivity activity;

  CloseDialogClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.removeDialog(0);
  }
}

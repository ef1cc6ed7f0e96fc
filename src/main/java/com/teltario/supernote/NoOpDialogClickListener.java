/*
 * Dialog button handler that does nothing, so pressing that button only closes the dialog.
 */
package com.teltario.supernote;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
  final SettingActivity activity;

  NoOpDialogClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {}
}

/*
 * Button handler that dismisses SettingActivity's static password dialog.
 */
package com.teltario.supernote;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
  @Override
  public void onClick(View v) {
    SettingActivity.passwordDialog.dismiss();
  }
}

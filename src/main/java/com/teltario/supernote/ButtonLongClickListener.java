/*
 * On a long press, shows the pressed button's label as a short toast, but only when the crop
 * activity's deviceType is 100 or less.
 */
package com.teltario.supernote;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

class ButtonLongClickListener implements View.OnLongClickListener {
  final CropImageActivity cropActivity;
  ButtonLongClickListener(CropImageActivity cropActivity) {
    this.cropActivity = cropActivity;
  }

  @Override
  public boolean onLongClick(View v) {
    if (cropActivity.deviceType <= 100) {
      Toast.makeText(cropActivity, ((Button) v).getText().toString(), Toast.LENGTH_SHORT).show();
    }
    // Returning true consumes the long press even when no toast was shown.
    return true;
  }
}

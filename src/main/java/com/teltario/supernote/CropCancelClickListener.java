/*
 * Cancel button for cropping: sets result 0, which is Activity.RESULT_CANCELED, and finishes the
 * crop activity without saving.
 */
package com.teltario.supernote;

import android.view.View;

class CropCancelClickListener implements View.OnClickListener {
  final CropImageActivity cropActivity;
  CropCancelClickListener(CropImageActivity cropActivity) {
    this.cropActivity = cropActivity;
  }

  @Override
  public void onClick(View v) {
    cropActivity.setResult(0);
    cropActivity.finish();
  }
}

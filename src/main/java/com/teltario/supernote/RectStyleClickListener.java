/*
 * Selects rectangular cropping. Entering rect mode from free mode sets isFirst and clears the
 * drawn selection, and this button becomes the selected one instead of the free button.
 */
package com.teltario.supernote;

import android.view.View;

class RectStyleClickListener implements View.OnClickListener {
  final CropImageActivity cropActivity;
  RectStyleClickListener(CropImageActivity cropActivity) {
    this.cropActivity = cropActivity;
  }

  @Override
  public void onClick(View v) {
    if (!cropActivity.rectStyle) {
      cropActivity.rectStyle = true;
      cropActivity.isFirst = true;
      cropActivity.myView.clearAll();
    }
    cropActivity.freeBtn.setSelected(false);
    v.setSelected(true);
  }
}

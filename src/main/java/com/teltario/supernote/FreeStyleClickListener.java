/*
 * Selects free-form cropping. Leaving rectangle mode clears the drawn selection, and the rectangle
 * button is deselected while this one is selected.
 */
package com.teltario.supernote;

import android.view.View;

class FreeStyleClickListener implements View.OnClickListener {
  final CropImageActivity cropActivity;
  FreeStyleClickListener(CropImageActivity cropActivity) {
    this.cropActivity = cropActivity;
  }

  @Override
  public void onClick(View v) {
    if (cropActivity.rectStyle) {
      cropActivity.rectStyle = false;
      cropActivity.myView.clearAll();
    }
    cropActivity.rectBtn.setSelected(false);
    v.setSelected(true);
  }
}

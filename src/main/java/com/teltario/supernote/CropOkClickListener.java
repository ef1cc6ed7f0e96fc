/*
 * Confirm button for cropping. If the selection path is not closed, it finishes the activity with
 * the cancel result; if it is closed, it starts SaveCropTask on the thread pool.
 */
package com.teltario.supernote;

import android.os.AsyncTask;
import android.view.View;

class CropOkClickListener implements View.OnClickListener {
  final CropImageActivity cropActivity;
  CropOkClickListener(CropImageActivity cropActivity) {
    this.cropActivity = cropActivity;
  }

  @Override
  public void onClick(View v) {
    if (!cropActivity.myView.pathClosed) {
      cropActivity.setResult(0);
      cropActivity.finish();
    } else {
      // IsRun stops repeated taps from launching a second save task.
      if (!cropActivity.IsRun) {
        cropActivity.IsRun = true;
        new SaveCropTask(cropActivity, cropActivity.mContext).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR);
      }
    }
  }
}

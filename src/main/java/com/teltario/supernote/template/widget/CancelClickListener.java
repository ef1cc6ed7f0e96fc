package com.teltario.supernote.template.widget;

import android.view.View;

/**
 * Closes the dialog without sending anything to the service.
 */
class CancelClickListener implements View.OnClickListener {
    final ToDoWidgetDialogActivity mActivity;

    CancelClickListener(ToDoWidgetDialogActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.finish();
    }
}

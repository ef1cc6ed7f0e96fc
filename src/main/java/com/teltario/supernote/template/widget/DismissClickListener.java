/*
 * Click handler with no state besides the activity: any click simply calls finish on the owning
 * widget dialog activity.
 */
package com.teltario.supernote.template.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ToDoWidgetDialogActivity mActivity;

    DismissClickListener(ToDoWidgetDialogActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.finish();
    }
}

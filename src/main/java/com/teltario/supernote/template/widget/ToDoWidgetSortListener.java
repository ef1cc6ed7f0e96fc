/*
 * Turns a tap on the widget dialog's sort list into a result. The widget id and the tapped row
 * position go into a Bundle, which the activity wraps in a sort-result intent for a service before
 * it closes itself.
 */
package com.teltario.supernote.template.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class ToDoWidgetSortListener implements AdapterView.OnItemClickListener {
    final ToDoWidgetDialogActivity mActivity;
    final int mAppWidgetId;

    ToDoWidgetSortListener(ToDoWidgetDialogActivity activity, int id) {
        this.mActivity = activity;
        this.mAppWidgetId = id;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("appWidgetId", mAppWidgetId);
        // The row index is used directly as the sort value, so the list order must match the sort
        // codes.
        mBundle.putShort("EXTRA_TODO_WIDGET_SORT_BY",
                (short) position);
        Intent intent = mActivity.getResultIntent(
                "com.teltario.supernote.action.TODO_WIDGET_SORT_BY_RESULT", mBundle);
        mActivity.startService(intent);
        mActivity.finish();
    }
}

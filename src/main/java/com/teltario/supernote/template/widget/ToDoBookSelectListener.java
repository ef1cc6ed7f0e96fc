/*
 * Handles a pick from the widget dialog's book list. It puts the widget id and the chosen book
 * into a Bundle, has the activity wrap that in a result Intent, starts a service with it, and then
 * closes the dialog. mSortBy decides which action string and extras are sent. A mode other than 1
 * or 2 sends nothing but still finishes the dialog.
 */
package com.teltario.supernote.template.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.teltario.supernote.data.NoteBook;

import java.util.List;

class ToDoBookSelectListener implements AdapterView.OnItemClickListener {
    final ToDoWidgetDialogActivity mActivity;
    final int mAppWidgetId;
    final short mSortBy;
    /**
     * Books behind the list: in mode 1, row n maps to mItems.get(n - 1); in mode 2, row n maps to
     * mItems.get(n).
     */
    final List mItems;

    ToDoBookSelectListener(ToDoWidgetDialogActivity activity, int id, short sort, List items) {
        this.mActivity = activity;
        this.mAppWidgetId = id;
        this.mSortBy = sort;
        this.mItems = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("appWidgetId", mAppWidgetId);
        switch(mSortBy) {
            case 1:
                // position 0 is the entry without a book
                if (position != 0) {
                    mBundle.putLong("EXTRA_TODO_BOOK_ID", ((NoteBook) mItems.get(position - 1)).getId());
                }
                Intent intent = mActivity.getResultIntent(
                    "com.teltario.supernote.action.TODO_WIDGET_SELECT_BOOK_RESULT", mBundle);
                mActivity.startService(intent);
                break;
            case 2:
                // Passes the voice-input flag from the intent that launched the dialog on to the
                // service, with false as the default.
                mBundle.putBoolean("EXTRA_TODO_WIDGET_START_VOICE_INPUT", mActivity.getIntent().getBooleanExtra("EXTRA_TODO_WIDGET_START_VOICE_INPUT", false));
                mBundle.putLong("EXTRA_TODO_BOOK_ID", ((NoteBook)mItems.get(position)).getId());
                Intent intent2 = mActivity.getResultIntent(
                    "com.teltario.supernote.action.TODO_WIDGET_ADD_TO_RESULT", mBundle);
                mActivity.startService(intent2);
                break;
            default:
                break;
        }
        mActivity.finish();
    }
}

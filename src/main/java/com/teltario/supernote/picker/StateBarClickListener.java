package com.teltario.supernote.picker;

import android.view.View;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.sync.SyncManager;

/**
 * Sync state bar: syncs now when an account is logged in, otherwise asks for a login.
 */
class StateBarClickListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;

    StateBarClickListener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (MetaData.CurUserAccount > 0) {
            SyncManager.getInstance(activity.mContext).startSync(true);
        } else {
            activity.showLoginDialog(NoteBookPickerActivity.STATEBAR_BOOK_ENABLE, NoteBookPickerActivity.TAG);
        }
    }
}

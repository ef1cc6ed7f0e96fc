/*
 * Routes three broadcast actions to the notebook screen it was built with. A sync update refreshes
 * that screen's UI. A book choice passes the checked and unchecked id arrays on as lists. A login
 * message shows a success or failure toast naming the account, then refreshes the sync status bar.
 * Login messages count only when their "invokeActivity" extra equals this screen's tag, and any
 * other action is ignored.
 */
package com.teltario.supernote.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;

import java.util.ArrayList;

/**
 * Refreshes the notebook screen after a sync, moves the books chosen for the cloud account, and
 * reports login results meant for this screen.
 */
class UpdateUiReceiver extends BroadcastReceiver {
    final NoteBookPickerActivity activity;

    UpdateUiReceiver(NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (MetaData.SYNC_UPDATE_UI.equals(action)) {
            activity.updateUI();
        } else if (MetaData.CHOOSE_BOOKS.equals(action)) {
            // "checkedIds" go to the cloud account, "uncheckedIds" back to local storage.
            activity.changeBookStatus(activity, toList(intent.getLongArrayExtra("checkedIds")),
                    toList(intent.getLongArrayExtra("uncheckedIds")));
        } else if (MetaData.LOGIN_MESSAGE.equals(action)
                && NoteBookPickerActivity.TAG.equals(intent.getStringExtra("invokeActivity"))) {
            // A result other than success or failure shows no toast, but the status bar is still
            // refreshed below.
            int result = intent.getIntExtra(MetaData.LOGIN_RESULT, 0);
            String account = intent.getStringExtra(MetaData.LOGIN_ACCOUNT);
            if (result == NoteBookPickerActivity.LOGIN_SUCCESS) {
                Toast.makeText(activity, String.format(activity.getString(R.string.login_success_msg), account), Toast.LENGTH_LONG).show();
            } else if (result == NoteBookPickerActivity.LOGIN_FAILED) {
                Toast.makeText(activity, String.format(activity.getString(R.string.login_fail_msg), account), Toast.LENGTH_LONG).show();
            }
            activity.updateSyncStatusBar();
        }
    }

    /**
     * A missing array gives an empty list instead of null, so changeBookStatus always receives a
     * list; for example {3, 7} becomes [3, 7].
     */
    private static ArrayList<Long> toList(long[] ids) {
        ArrayList<Long> list = new ArrayList<Long>();
        if (ids != null) {
            for (long id : ids) {
                list.add(id);
            }
        }
        return list;
    }
}

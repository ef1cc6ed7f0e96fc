/*
 * Handles clicks on the cloud popup's items. The popup is closed first, then the clicked view's id
 * chooses between starting a sync, opening the book chooser screen or opening the sync settings
 * screen.
 */
package com.teltario.supernote.picker;

import android.content.Intent;
import android.view.View;

import com.teltario.supernote.sync.SyncManager;
import com.teltario.supernote.sync.SyncSettingActivity;

/**
 * Items of the cloud popup: sync now, choose the notebooks kept in the account, sync settings.
 */
class CloudWindowClickListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;

    CloudWindowClickListener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the switch, so the popup closes even for an id no case matches.
        activity.mCloudPopupWindow.dismiss();
        switch (v.getId()) {
            case 2131820655:
                SyncManager.getInstance(activity.mContext).startSync(true);
                break;
            case 2131820656:
                activity.startActivity(new Intent(activity, BookPickerView.class));
                break;
            case 2131820657:
                activity.startActivity(new Intent(activity, SyncSettingActivity.class));
                break;
        }
    }
}

package com.teltario.supernote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltario.supernote.data.MetaData;

/**
 * Saves the page on SAVE_PAGE and reloads it on RELOAD_PAGE (the page of the "PageId" extra, else
 * the page shown), for instance after a sync changed it.
 */
class UpdateUiReceiver extends BroadcastReceiver {
    final EditorActivity activity;

    UpdateUiReceiver(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MetaData.SAVE_PAGE.equals(intent.getAction())) {
            activity.savePage();
        } else if (MetaData.RELOAD_PAGE.equals(intent.getAction())) {
            activity.reloadPageBySync(intent.getLongExtra("PageId", activity.mPageId));
        }
    }
}

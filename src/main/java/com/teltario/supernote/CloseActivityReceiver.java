/*
 * Broadcast receiver that finishes the editor activity when it receives a CLOSE_ACTIVITY
 * broadcast.
 */
package com.teltario.supernote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseActivityReceiver extends BroadcastReceiver {
    final EditorActivity activity;

    CloseActivityReceiver(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored, and the activity stays open.
        if (intent.getAction().equals("CLOSE_ACTIVITY")) {
            this.activity.finish();
        }
    }
}

/*
 * Broadcast receiver with an empty onReceive, so any intent it gets is ignored.
 */
package com.teltario.supernote.quicknote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootStartQuickNote extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

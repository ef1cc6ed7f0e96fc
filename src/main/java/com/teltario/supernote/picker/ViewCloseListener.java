package com.teltario.supernote.picker;

import android.os.SystemClock;
import android.view.View;

import com.teltario.supernote.classutils.MethodUtils;

/**
 * Asks for the permissions still missing; the page closes itself once they are granted. The click
 * time lets the page tell a refusal the system gives at once (asked before, "don't ask again") from
 * the user's own answer.
 */
class ViewCloseListener implements View.OnClickListener {
    final ForcedPermissionActivity activity;

    ViewCloseListener(ForcedPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.lastClickTime = SystemClock.elapsedRealtime();
        activity.requestPermissions(MethodUtils.getMissingPermissions(activity), 1);
    }
}

/*
 * Stand-in for the "read it later" library of another app, which this machine does not have. It
 * hands the item (its extras and the intent that reopens it) to the app that keeps such items
 * through an ACTION_READ_LATER intent.
 */
package com.teltario.readlater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ReadLaterHelper {

    public static final String ACTION_READ_LATER = "com.teltario.readlater.action.ADD";

    public static View getRootView(Activity activity) {
        return activity.getWindow().getDecorView().getRootView();
    }

    public static void readLater(Activity activity, View rootView, Bundle extras, Bundle options, Intent openIntent) {
        Intent intent = new Intent(ACTION_READ_LATER);
        intent.putExtras(extras);
        intent.putExtra("extra_later_intent", openIntent);
        activity.startActivity(intent);
    }
}

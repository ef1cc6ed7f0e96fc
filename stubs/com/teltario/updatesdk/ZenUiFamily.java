/*
 * Stand-in for the vendor help/update library, which this machine lacks: instead of that
 * library's online help and update page it opens the system's page for this app (version,
 * storage, permissions). Analytics of the library only follows the flag; nothing is sent.
 */
package com.teltario.updatesdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class ZenUiFamily {
    private static boolean sGAEnable = false;

    public static void setGAEnable(boolean enable) {
        sGAEnable = enable;
    }

    public static void launchZenUiFamily(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

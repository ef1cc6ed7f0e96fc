/*
 * Gives an activity's content a colored placeholder bar on API levels below 21, and sets the
 * content unchanged on newer ones. setContentViewWithPadding inflates the layout, wrapInLayout
 * appends it to the inflated common_lollipop_bar LinearLayout, and applyStatusBarPadding sizes the
 * statusbar_placeholder TextView. The Context passed down must be an Activity, because the status
 * bar lookup casts it.
 */
package com.teltario.supernote.classutils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.supernote.R;
import com.teltario.supernote.SuperNoteApplication;

public class ActivityLayoutHelper {
    public static View wrapInLayout(LayoutInflater inflator, View layout, boolean removeActionBar,
            Activity activity) {
        // Inflated with no parent, so its root layout params are not applied; this layout must
        // contain the statusbar_placeholder TextView.
        LinearLayout newLayout = (LinearLayout) inflator.inflate(R.layout.common_lollipop_bar,
                null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The content goes after the bar layout's existing children and fills the parent,
        // replacing any root params its own XML declared.
        newLayout.addView(layout, lp);
        applyStatusBarPadding(activity, removeActionBar, newLayout);
        return newLayout;
    }

    public static void setContentViewWithPadding(int layoutResID, boolean removeActionBar,
            Activity activity) {
        if (isBelowLollipop()) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(layoutResID, null);
            layout = wrapInLayout(inflater, layout, removeActionBar, activity);
            activity.setContentView(layout);
        } else {
            activity.setContentView(layoutResID);
        }
    }

    public static void applyStatusBarPadding(Context context, boolean removeActionBar, View layout) {
        TextView v = (TextView) layout.findViewById(R.id.statusbar_placeholder);
        int statusBarHeight = getStatusBarHeight(context);
        int actionBarHeight = getActionBarHeight(context);
        // Only the height differs between branches: a 24 px status bar and a 56 px action bar give
        // 80 px here, otherwise 24 px.
        if (removeActionBar) {
            v.setHeight(statusBarHeight + actionBarHeight);
            v.setBackgroundColor(-1463267);
        } else {
            v.setHeight(statusBarHeight);
            v.setBackgroundColor(-1463267);
        }
    }

    private static boolean isBelowLollipop() {
        return Build.VERSION.SDK_INT < 21;
    }

    private static int getStatusBarHeight(Context c) {
        int result = 0;
        Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
        // Only the default display, or a null display, gets a height; any other display leaves 0.
        if (display == null || display.getDisplayId() == Display.DEFAULT_DISPLAY) {
            int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = c.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    private static int getActionBarHeight(Context c) {
        TypedValue tv = new TypedValue();
        // The attribute is resolved against the application's base theme rather than c's, and its
        // resourceId is then read through c's resources.
        SuperNoteApplication.getInstance().getBaseContext().getTheme()
                .resolveAttribute(android.R.attr.actionBarSize, tv, true);
        return c.getResources().getDimensionPixelSize(tv.resourceId);
    }
}

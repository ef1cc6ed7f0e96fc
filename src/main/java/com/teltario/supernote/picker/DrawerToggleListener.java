/*
 * Reacts to drawer events for the picker activity. A fragment change chosen while the drawer was
 * moving is applied once the drawer settles, and each open, close or slide rebuilds the options
 * menu.
 */
package com.teltario.supernote.picker;

import android.app.Activity;
import android.view.View;

import com.teltario.commonui.drawerlayout.DrawerLayout;
import com.teltario.commonui.drawerlayout.DrawerToggle;
import com.teltario.supernote.R;

class DrawerToggleListener extends DrawerToggle {
    final NoteBookPickerActivity activity;

    DrawerToggleListener(final NoteBookPickerActivity activity2,
            final Activity hostActivity, final DrawerLayout drawerLayout,
            final int openDrawerContentDescRes,
            final int closeDrawerContentDescRes, int indicatorImageRes) {
        super(hostActivity, drawerLayout, openDrawerContentDescRes,
                closeDrawerContentDescRes, indicatorImageRes);
        this.activity = activity2;
    }

    @Override
    public void onDrawerStateChanged(final int state) {
        // 0: the drawer is idle
        if (state == 0) {
            // mPendingSelectedItem holds -1 when nothing is waiting. It is applied only once the
            // drawer is idle, then reset so the same change is not applied twice.
            if (activity.mPendingSelectedItem >= 0) {
                activity.changeFragement(activity.mPendingSelectedItem);
                activity.mPendingSelectedItem = -1;
            }
        }
        // The background colour is set again on every state change, not only when the drawer is
        // idle.
        activity.mDrawerLayout.setBackgroundColor(activity.mContext.getResources()
                .getColor(R.color.background_color));
    }

    @Override
    public void onDrawerOpened(final View drawerView) {
        // Drawer contents are refreshed each time the drawer finishes opening.
        activity.updateDrawerStatus();
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(final View drawerView) {
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerSlide(final View drawerView, final float slideOffset) {
        activity.invalidateOptionsMenu();
    }
}

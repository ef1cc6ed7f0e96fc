package com.teltario.commonui.drawerlayout;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/**
 * Ties a DrawerLayout to the action bar's home button: the button shows the drawer image and
 * opens or closes the drawer. Subclasses hear the drawer's events through the onDrawer methods.
 */
public class DrawerToggle {
    private final Activity mActivity;
    private final DrawerLayout mDrawerLayout;
    private final int mDrawerImageRes;
    private final int mOpenDrawerContentDescRes;
    private final int mCloseDrawerContentDescRes;

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mActivity = activity;
        mDrawerLayout = drawerLayout;
        mDrawerImageRes = drawerImageRes;
        mOpenDrawerContentDescRes = openDrawerContentDescRes;
        mCloseDrawerContentDescRes = closeDrawerContentDescRes;
    }

    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    public void onDrawerClosed(View drawerView) {
        syncState();
    }

    /** state 2: the drawer is moving, 0: it rests open or closed. */
    public void onDrawerStateChanged(int state) {
    }

    /** Sets the home button's image, and its description to what a press will do now. */
    public void syncState() {
        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar == null)
            return;
        actionBar.setHomeAsUpIndicator(mDrawerImageRes);
        actionBar.setHomeActionContentDescription(mDrawerLayout.G(mDrawerLayout.mDrawer)
                ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    /** The home item closes an open drawer, or opens it unless it is locked closed. */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home)
            return false;
        if (mDrawerLayout.G(mDrawerLayout.mDrawer))
            mDrawerLayout.closeDrawer(Gravity.START);
        else if (mDrawerLayout.mLockMode != 1)
            mDrawerLayout.openDrawer();
        return true;
    }
}

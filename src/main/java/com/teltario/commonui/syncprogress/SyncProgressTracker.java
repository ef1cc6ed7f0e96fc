/*
 * Shows a HintText in its own application panel window and keeps that window's layout in step with
 * the screen. updateHintLayout reapplies the layout and dismissHint removes the window, each only
 * while hintShown is true. updateMetrics recomputes the density and a clamped hint height.
 */
package com.teltario.commonui.syncprogress;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public final class SyncProgressTracker {
    private Context mContext;

    private float mDensity;

    private boolean hintShown;
    private float hintHeight;
    private WindowManager mWindowManager;
    private HintText hintText;
    private Window mWindow;
    
    private WindowManager.LayoutParams createHintLayoutParams() {
		Rect localRect = new Rect();
		mWindow.getDecorView().getWindowVisibleDisplayFrame(localRect);
		// The top of the visible display frame equals the height taken by the status bar.
		int statusBarHeight = localRect.top;
		int[] attrs = new int[] {android.R.attr.actionBarSize};
		TypedArray ta = mContext.obtainStyledAttributes(attrs);
		// Falls back to 0 when the theme defines no actionBarSize.
		int actionBarHeight = ta.getDimensionPixelSize(0, 0);
		ta.recycle();

        // -1 is MATCH_PARENT width. The window is not focusable, so input focus stays with the
        // activity window.
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
                -1,
                actionBarHeight,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // Placed directly below the status bar, over the action bar.
        localLayoutParams.gravity = Gravity.TOP;
        localLayoutParams.x = 0;
        localLayoutParams.y = statusBarHeight;

        return localLayoutParams;
    }

	public void updateMetrics() {
		Resources localResources = mContext.getResources();
		DisplayMetrics localDisplayMetrics = localResources
				.getDisplayMetrics();
		mDensity = localDisplayMetrics.density;
		
		// Screen height in dp divided by 3.3, then clamped to 50..300. For example, 1920 px at
		// density 3 is 640 dp, and 640 / 3.3 ≈ 193.9.
		float f = localDisplayMetrics.heightPixels / mDensity / 3.3F;
		hintHeight = Math.max(Math.min(f, 300.0F), 50.0F);
	}

	/**
	 * Update the layout of the currently-showing hint, if any.
	 */
	void updateHintLayout() {
		if (hintShown) {
			mWindowManager.updateViewLayout(hintText,
					createHintLayoutParams());
		}
	}

	protected void dismissHint() {
		if (hintShown) {
			// The flag is cleared before removal, so a repeat call does not try to remove the view
			// again.
			hintShown = false;
			mWindowManager.removeViewImmediate(hintText);
		}
	}
}

/*
 * Builds a vertical LinearLayout whose constructors each call addBarViews, so two plain views sit
 * at child indexes 0 and 1, ahead of children appended later. Setters recolor both views together
 * or show and hide each one. During system window fitting, the bottom inset is copied into this
 * view's own bottom margin, and the return value reports whether the insets were consumed.
 */
package com.teltario.commonui.colorful;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Applies the bottom system inset as a bottom margin only when SYSTEM_UI_FLAG_LAYOUT_STABLE is
 * set. A vertical column whose first two children, a status bar view and an action bar view of
 * those bars' heights, are painted in the colorful color.
 */
public class ColorfulLinearLayout extends LinearLayout{
    /**
     * Bottom inset last written into the margin. It starts at 0, so the first stable dispatch with
     * a nonzero inset updates the layout.
     */
    private int mInsetsBottom;
    private View mStatusBarView;
    private View mActionBarView;
    
    public ColorfulLinearLayout(Context context)
    {
        super(context);
        addBarViews();
    }

    public ColorfulLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addBarViews();
    }

    public ColorfulLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        addBarViews();
    }
    
    private void addBarViews()
    {
        setOrientation(VERTICAL);
        // The id is 0 when the platform defines no such dimension, and the first view's height
        // then falls back to 0.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        TypedValue actionBarSize = new TypedValue();
        // The resolved data field holds a packed dimension, which complexToDimensionPixelSize
        // converts to pixels for this display.
        getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSize, true);
        mStatusBarView = new View(getContext());
        mActionBarView = new View(getContext());
        addView(mStatusBarView, LayoutParams.MATCH_PARENT,
                statusBarHeightId == 0 ? 0 : getResources().getDimensionPixelSize(statusBarHeightId));
        addView(mActionBarView, LayoutParams.MATCH_PARENT,
                TypedValue.complexToDimensionPixelSize(actionBarSize.data, getResources().getDisplayMetrics()));
    }

    public void setColorfulColor(int color)
    {
        mStatusBarView.setBackgroundColor(color);
        mActionBarView.setBackgroundColor(color);
    }

    public void setStatusBarViewVisibility(int visibility)
    {
        mStatusBarView.setVisibility(visibility);
    }

    public void setActionBarViewVisibility(int visibility)
    {
        mActionBarView.setVisibility(visibility);
    }
    
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        int flags = getWindowSystemUiVisibility();
        boolean stable = (flags & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0;
        
        // Keeping the old value lets unchanged insets skip the margin write and layout request;
        // e.g. repeated 48 px insets change nothing after the first.
        int oldInsetsBottom = mInsetsBottom;
        
        if (stable) 
        {
            mInsetsBottom = insets.bottom;
        }
        else
        {
            mInsetsBottom = 0;
        }
        
        if(oldInsetsBottom != mInsetsBottom)
        {
            // The parent must supply MarginLayoutParams, or this cast throws ClassCastException.
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            lp.bottomMargin = mInsetsBottom;
            requestLayout();
        }
        
        // True reports the insets as consumed. When the flag is clear, the margin returns to 0 and
        // the insets are left unconsumed.
        return stable;
    }
}

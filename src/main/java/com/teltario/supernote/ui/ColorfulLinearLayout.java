package com.teltario.supernote.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Applies the bottom system inset as a bottom margin only when SYSTEM_UI_FLAG_LAYOUT_STABLE is
 * set.
 */
public class ColorfulLinearLayout extends LinearLayout{
    private int mInsetsBottom;
    
    public ColorfulLinearLayout(Context context)
    {
        super(context);
    }

    public ColorfulLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ColorfulLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        int flags = getWindowSystemUiVisibility();
        boolean stable = (flags & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0;
        
        int oldInsetsBottom = mInsetsBottom;
        
        if (stable) 
        {
            mInsetsBottom = insets.bottom;
        }
        else
        {
            mInsetsBottom = 0;
        }
        
        // Relayout is requested only on change. The layout params must be MarginLayoutParams.
        if(oldInsetsBottom != mInsetsBottom)
        {
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            lp.bottomMargin = mInsetsBottom;
            requestLayout();
        }
        
        // Returning true marks the insets consumed.
        return stable;
    }
}

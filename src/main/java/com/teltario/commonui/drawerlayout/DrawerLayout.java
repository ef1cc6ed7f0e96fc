package com.teltario.commonui.drawerlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.teltario.commonui.colorful.ColorfulLinearLayout;

/**
 * A FrameLayout whose child with layout_gravity start (or left) is a drawer that slides in over
 * the other children. The DrawerToggle set as listener hears the slide, the drawer opened or
 * closed, and the state: 2 while the drawer moves, 0 once it rests.
 */
public class DrawerLayout extends FrameLayout {
    View mDrawer;
    // 0: unlocked, 1: locked closed.
    int mLockMode;
    private float mOffset;
    private DrawerToggle mListener;
    private Drawable mShadow;
    private ValueAnimator mAnimator;
    private Activity mActivity;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            int gravity = ((LayoutParams) getChildAt(i).getLayoutParams()).gravity
                    & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
            if (gravity == Gravity.START || gravity == Gravity.LEFT)
                mDrawer = getChildAt(i);
        }
        if (mDrawer != null) {
            mDrawer.setVisibility(INVISIBLE);
            // Taps on the open drawer must not reach the content under it.
            mDrawer.setClickable(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mDrawer != null)
            moveDrawer(mOffset);
    }

    private boolean isLeftDrawer() {
        int gravity = Gravity.getAbsoluteGravity(((LayoutParams) mDrawer.getLayoutParams()).gravity,
                getLayoutDirection());
        return (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }

    // offset 0 is closed (the drawer is moved off its edge), 1 is open.
    private void moveDrawer(float offset) {
        mOffset = offset;
        mDrawer.setTranslationX((isLeftDrawer() ? -1 : 1) * mDrawer.getWidth() * (1 - offset));
        mDrawer.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void slideTo(final float target) {
        if (mDrawer == null)
            return;
        if (mAnimator != null)
            mAnimator.cancel();
        if (mOffset == target)
            return;
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                moveDrawer((Float) animation.getAnimatedValue());
                if (mListener != null)
                    mListener.onDrawerSlide(mDrawer, mOffset);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled || mListener == null)
                    return;
                if (target == 1)
                    mListener.onDrawerOpened(mDrawer);
                else
                    mListener.onDrawerClosed(mDrawer);
                mListener.onDrawerStateChanged(0);
            }
        });
        if (mListener != null)
            mListener.onDrawerStateChanged(2);
        mAnimator.start();
    }

    private boolean isInDrawer(View view) {
        while (view != null && view != mDrawer)
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        return view != null;
    }

    void openDrawer() {
        slideTo(1);
    }

    /** Slides the drawer closed; the layout has one drawer, so gravity picks nothing. */
    public void closeDrawer(int gravity) {
        slideTo(0);
    }

    /** Same as closeDrawer. */
    public void aB(int gravity) {
        closeDrawer(gravity);
    }

    /** Whether the drawer holding drawerView is open, even partly. */
    public boolean G(View drawerView) {
        return isInDrawer(drawerView) && mOffset > 0;
    }

    /** Mode 1 closes the drawer and keeps the toggle from opening it; 0 frees it. */
    public void setDrawerLockMode(int lockMode) {
        mLockMode = lockMode;
        if (lockMode == 1)
            closeDrawer(Gravity.START);
    }

    public void setDrawerLockMode(int lockMode, View drawerView) {
        if (isInDrawer(drawerView))
            setDrawerLockMode(lockMode);
    }

    public void setDrawerListener(DrawerToggle listener) {
        mListener = listener;
    }

    /** The shadow is drawn along the drawer's open edge, fading with it. */
    public void setDrawerShadow(int drawableResId, int gravity) {
        mShadow = getContext().getDrawable(drawableResId);
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mDrawer && mShadow != null && mOffset > 0) {
            int width = mShadow.getIntrinsicWidth();
            int edge = (int) child.getTranslationX() + (isLeftDrawer() ? child.getRight() : child.getLeft() - width);
            mShadow.setBounds(edge, child.getTop(), edge + width, child.getBottom());
            mShadow.setAlpha((int) (255 * mOffset));
            mShadow.draw(canvas);
        }
        return result;
    }

    /**
     * Attaches to the activity with its status bar made translucent: the action bar and the bar
     * views of the colorful side layout take the given color.
     */
    public void setColorfulLayout(Activity activity, ColorfulLinearLayout layout, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getActionBar().setBackgroundDrawable(new ColorDrawable(color));
        layout.setColorfulColor(color);
        attachActivity(activity);
    }

    /** Ties the drawer to the activity whose window shows it. */
    public void attachActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Unties the drawer before a new layout replaces it; a translucent status bar set by
     * setColorfulLayout is cleared.
     */
    public void detachActivity() {
        if (mActivity != null)
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mActivity = null;
    }
}

package com.teltario.supernote.microview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.teltario.supernote.editable.PageEditor;

/**
 * A small map of the page with a frame round the part on view. It shows while the page scrolls
 * and fades out a while after; touching it scrolls the page to that place.
 */
public class MicroView extends ImageView {
    private static final long SHOW_TIME = 2000;
    final PageEditor mPageEditor;
    final Animation dismissAnimation = new AlphaAnimation(1, 0);
    boolean mRegenerateMicroView = true;
    boolean isMicroViewRegenerated;
    private final ScrollListener mScrollListener;
    private final DismissCountDownTimer mDismissTimer = new DismissCountDownTimer(this, SHOW_TIME, SHOW_TIME);
    private final Paint mFramePaint = new Paint();
    private int mViewWidth;
    private int mViewHeight;

    public MicroView(Context context, PageEditor pageEditor, ScrollListener scrollListener) {
        super(context);
        mPageEditor = pageEditor;
        mScrollListener = scrollListener;
        dismissAnimation.setDuration(500);
        dismissAnimation.setAnimationListener(new HideOnAnimationEndListener(this));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(0xFFE70012);
        setScaleType(ScaleType.FIT_XY);
        setVisibility(INVISIBLE);
    }

    /** The view on the page changed size: the map is made again when next shown. */
    public void onViewWidthAndHeightChanged(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        mRegenerateMicroView = true;
    }

    /** Shows the map, made again when asked to, for SHOW_TIME after the last call. */
    public void show() {
        mDismissTimer.cancel();
        clearAnimation();
        post(new RegenerateMicroViewRunnable(this));
        mDismissTimer.start();
    }

    public void hide() {
        mDismissTimer.cancel();
        post(new ClearAndHideRunnable(this));
    }

    private float pageWidth() {
        return mPageEditor.getPageTotalWidth() * mPageEditor.getScaleX();
    }

    private float pageHeight() {
        return mPageEditor.getPageTotalHeight() * mPageEditor.getScaleY();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sx = getWidth() / pageWidth(), sy = getHeight() / pageHeight();
        int x = mPageEditor.mPageEditorScrollBar.getScrollX(), y = mPageEditor.mPageEditorScrollBar.getScrollY();
        canvas.drawRect(x * sx, y * sy, (x + mViewWidth) * sx, (y + mViewHeight) * sy, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        show();
        mScrollListener.onScrollChanged(Math.max((int) (event.getX() / getWidth() * pageWidth() - mViewWidth / 2), 0),
                Math.max((int) (event.getY() / getHeight() * pageHeight() - mViewHeight / 2), 0));
        invalidate();
        return true;
    }
}

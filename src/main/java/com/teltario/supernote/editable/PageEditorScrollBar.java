package com.teltario.supernote.editable;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teltario.supernote.R;

/**
 * The page's scroll bars: a thumb on a vertical track at the right and on a horizontal track at
 * the bottom, each as long as the view's share of the page. The vertical one hides when the
 * page has not been scrolled for a while. A ratio turns a thumb offset into a page scroll.
 */
public class PageEditorScrollBar {
	private static final long HIDE_DELAY = 1500;
	final PageEditor mPageEditor;
	final Context mContext;
	final EditorScrollBarContainer mEditTextVerticalScrollerContainer;
	final EditorScrollBarContainer mEditTextHorizontScrollerContainer;
	final View mEditTextVerticalScroller;
	final View mEditTextHorizontScroller;
	final ScrollBarBackgroundHandler mScrollbarHandler = new ScrollBarBackgroundHandler(this);
	private final ScrollBarHideTask mHideTask = new ScrollBarHideTask(this);
	View mCurrentScroller;
	float mVerticalScrollerRation;
	float mHorizontScrollerRation;
	private int mScrollX;
	private int mScrollY;
	private int mMaxScrollX;
	private int mMaxScrollY;
	/** Whether the handwriting panel takes input, which gives the page extra room to scroll. */
	boolean mEnable;

	PageEditorScrollBar(PageEditor pageEditor) {
		mPageEditor = pageEditor;
		mContext = pageEditor.mContext;
		int size = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		mEditTextVerticalScrollerContainer = new EditorScrollBarContainer(mContext);
		mEditTextVerticalScrollerContainer.setId(R.id.scrollbar_container);
		mEditTextVerticalScrollerContainer.setLayoutParams(new FrameLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
		mEditTextVerticalScroller = new View(mContext);
		mEditTextVerticalScroller.setBackgroundResource(2130837585);
		mEditTextVerticalScroller.setOnHoverListener(new VerticalScrollBarHoverListener(this));
		mEditTextVerticalScrollerContainer.addView(mEditTextVerticalScroller, new FrameLayout.LayoutParams(size, 0));
		mEditTextHorizontScrollerContainer = new EditorScrollBarContainer(mContext);
		mEditTextHorizontScrollerContainer.setId(R.id.mScrollBarContainer);
		mEditTextHorizontScrollerContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size, Gravity.BOTTOM));
		mEditTextHorizontScroller = new View(mContext);
		mEditTextHorizontScroller.setBackgroundResource(2130838187);
		mEditTextHorizontScroller.setOnHoverListener(new HorizontalScrollBarHoverListener(this));
		mEditTextHorizontScrollerContainer.addView(mEditTextHorizontScroller, new FrameLayout.LayoutParams(0, size));
	}

	public boolean getEnable() {
		return mEnable;
	}

	public View getEditTextHorizontalScrollerContainer() {
		return mEditTextHorizontScrollerContainer;
	}

	public int getScrollX() {
		return mScrollX;
	}

	public int getScrollY() {
		return mScrollY;
	}

	public void setVerticalScrollRightMargin(int margin) {
		((FrameLayout.LayoutParams) mEditTextVerticalScrollerContainer.getLayoutParams()).rightMargin = margin;
		mEditTextVerticalScrollerContainer.requestLayout();
	}

	/** Sizes the vertical thumb for a view of viewHeight over a page of pageHeight (unscaled). */
	void updateVerticalScrollerHeight(int viewHeight, int pageHeight) {
		int total = (int) (pageHeight * mPageEditor.getScaleY());
		int thumb = total > viewHeight ? viewHeight * viewHeight / total : viewHeight;
		mEditTextVerticalScroller.getLayoutParams().height = thumb;
		mEditTextVerticalScroller.requestLayout();
		mMaxScrollY = Math.max(total - viewHeight, 0);
		mVerticalScrollerRation = thumb < viewHeight ? mMaxScrollY / (float) (viewHeight - thumb) : 0;
	}

	/** Sizes the horizontal thumb; the bar shows only when the page is wider than the view. */
	public void updateHorizontScrollerWidth(int viewWidth, int pageWidth) {
		int total = (int) (pageWidth * mPageEditor.getScaleX());
		int thumb = total > viewWidth ? viewWidth * viewWidth / total : viewWidth;
		mEditTextHorizontScroller.getLayoutParams().width = thumb;
		mEditTextHorizontScroller.requestLayout();
		mMaxScrollX = Math.max(total - viewWidth, 0);
		mHorizontScrollerRation = thumb < viewWidth ? mMaxScrollX / (float) (viewWidth - thumb) : 0;
		mEditTextHorizontScrollerContainer.setVisibility(mMaxScrollX > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Takes the page scroll (-1 keeps a coordinate), kept within the page; the thumbs follow when
	 * moveThumbs. The vertical bar shows until the page rests.
	 */
	void scrollTo(int x, int y, boolean moveThumbs) {
		mScrollX = x < 0 ? mScrollX : Math.min(x, mMaxScrollX);
		mScrollY = y < 0 ? mScrollY : Math.min(y, mMaxScrollY);
		if (moveThumbs) {
			mEditTextVerticalScroller.setTranslationY(mVerticalScrollerRation > 0 ? mScrollY / mVerticalScrollerRation : 0);
			mEditTextHorizontScroller.setTranslationX(mHorizontScrollerRation > 0 ? mScrollX / mHorizontScrollerRation : 0);
		}
		mEditTextVerticalScroller.setVisibility(View.VISIBLE);
		mEditTextVerticalScrollerContainer.setVisibility(View.VISIBLE);
		mEditTextVerticalScrollerContainer.removeCallbacks(mHideTask);
		mEditTextVerticalScrollerContainer.postDelayed(mHideTask, HIDE_DELAY);
	}
}

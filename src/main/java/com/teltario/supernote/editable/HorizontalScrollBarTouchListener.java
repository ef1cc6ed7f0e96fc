/*
 * Lets the horizontal scroller thumb be dragged within its parent's width and turns its offset
 * into a horizontal scroll of the page editor. Down records the raw x and starts the drag, move
 * clamps and applies the delta, and up ends the drag and reports it when analytics are on. For
 * stylus input, down cancels the pending background change and up posts it again after 500 ms.
 */
package com.teltario.supernote.editable;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.ga.GACollector;

class HorizontalScrollBarTouchListener implements View.OnTouchListener {

	HorizontalScrollBarTouchListener(PageEditorScrollBar pageEditorScrollBar) {
		lastX = 0.0F;
		deltaX = 0.0F;
		dragging = false;
		scrollBar = pageEditorScrollBar;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		int xPixelSize = view.getWidth();
		int xPixelParentSize = ((View) view.getParent()).getWidth();
		int relativeX = (int) view.getTranslationX();

		// Right edge of the thumb in parent coordinates, checked against maxX so the thumb cannot
		// run past the parent.
		int curX = xPixelSize + relativeX;
		int maxX = xPixelParentSize;

		int minX = 0;

		// down
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = motionEvent.getRawX();
			if (motionEvent.getToolType(motionEvent.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS) {
				view.setBackgroundResource(2130838150);
				scrollBar.mScrollbarHandler.removeMessages(2);
			}
			dragging = true;
			scrollBar.mCurrentScroller = view;
			scrollBar.mPageEditor.requestToBeCurrent();
		} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			// A move that arrives without a preceding down is left unhandled.
			if (!dragging)
				return false;
			deltaX = motionEvent.getRawX() - lastX;
			// Clamp example: parent 500, thumb 100 at offset 380 and delta +50 give 530 > 500, so
			// delta becomes 20 and the thumb ends at 400.
			if ((curX + (int) deltaX) > maxX)
					deltaX = maxX - curX;
			else if ((relativeX + (int) deltaX) < minX)
					deltaX = (minX - relativeX);
			lastX = motionEvent.getRawX();

			relativeX += (int) deltaX;
			// Scales the thumb offset by the scroll bar's ratio to get the content x, which is
			// passed to ScrollViewTo with -1 as y.
			int toCursor = (int) (relativeX * scrollBar.mHorizontScrollerRation);
			view.setTranslationX(relativeX);
			view.requestLayout();
			scrollBar.mPageEditor.setMicroViewVisible(true);
			scrollBar.mPageEditor.ScrollViewTo(toCursor, -1, false);
		} else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
			if (motionEvent.getToolType(motionEvent.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS) {
				scrollBar.mScrollbarHandler.removeMessages(2);
				scrollBar.mScrollbarHandler.sendEmptyMessageDelayed(2, 500L);
			}
			dragging = false;
			scrollBar.mCurrentScroller = null;
			if (MetaData.IS_GA_ON)
				new GACollector(scrollBar.mContext).scrollBar(
						scrollBar.mPageEditor.getEditorUiUtility().getInputMode(),
						"horizontal");
		}
		return true;
	}
		
	private float deltaX;
	private Boolean dragging;
	private float lastX;

	final PageEditorScrollBar scrollBar;
}

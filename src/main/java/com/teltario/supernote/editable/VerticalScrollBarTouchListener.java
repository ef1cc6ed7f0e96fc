/*
 * Lets the vertical scroller thumb be dragged within its parent's height and turns its offset into
 * a vertical scroll of the page editor. A press that barely moves is treated as a click instead.
 * Down stores the start point and starts the drag, and move clamps and applies the delta. Up ends
 * the drag, may report a click, and logs analytics when enabled. For stylus input, up reschedules
 * the background change after 500 ms.
 */
package com.teltario.supernote.editable;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.ga.GACollector;

class VerticalScrollBarTouchListener implements View.OnTouchListener {
	VerticalScrollBarTouchListener(PageEditorScrollBar pageEditorScrollBar) {
		lastY = 0.0F;
		downX = 0.0F;
		downY = 0.0F;
		deltaY = 0.0F;
		dragging = false;
		scrollBar = pageEditorScrollBar;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		int yPixelSize = view.getHeight();
		int yPixelParentSize = ((View) view.getParent()).getHeight();
		int relativeY = (int) view.getTranslationY();

		int curY = yPixelSize + relativeY;
		int maxY = yPixelParentSize;
		int minY = 0;
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = motionEvent.getRawY();
			downX = motionEvent.getRawX();
			// The down point is kept separately from lastY so that up can measure the whole
			// gesture, not just the last move.
			downY = lastY;

			if (motionEvent.getToolType(motionEvent.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS) {
				view.setBackgroundResource(2130838151);
				scrollBar.mScrollbarHandler.removeMessages(1);
			}
			dragging = true;
			scrollBar.mCurrentScroller = view;
			scrollBar.mPageEditor.requestToBeCurrent();
		} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			if (!dragging)
				return false;
			// Delta comes from the raw pointer, so lastY keeps the real position and any movement
			// lost at an edge is not carried into the next move.
			deltaY = motionEvent.getRawY() - lastY;
			lastY = motionEvent.getRawY();
			// Clamp example: parent 800, thumb 200 at offset 30 and delta -50 give -20 < 0, so
			// delta becomes -30 and the thumb stops at 0.
			if ((curY + (int) deltaY) > maxY)
				deltaY = maxY - curY;
			else if ((relativeY + (int) deltaY) < minY)
				deltaY = (minY - relativeY);

			relativeY += (int) deltaY;
			// Scales the thumb offset by the vertical ratio to get the content y, which is passed
			// to ScrollViewTo with -1 as x.
			int toCursor = (int) (relativeY
					* scrollBar.mVerticalScrollerRation);
			
			view.setTranslationY(relativeY);
			view.requestLayout();
			
			scrollBar.mPageEditor.setMicroViewVisible(true);
			scrollBar.mPageEditor.ScrollViewTo(-1, toCursor, false);
			
			
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			if (motionEvent.getToolType(motionEvent.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS) {
				scrollBar.mScrollbarHandler.removeMessages(1);
				scrollBar.mScrollbarHandler.sendEmptyMessageDelayed(1,
						500L);
			}
			dragging = false;
			scrollBar.mCurrentScroller = null;
			// A press that moved less than 4 pixels on both axes from the down point counts as a
			// click, and the raw coordinates are passed to the editor.
			if ((Math.abs(motionEvent.getRawX() - downX) < 4F)
					&& (Math.abs(motionEvent.getRawY() - downY) < 4F)) {
				if (scrollBar.mPageEditor != null)
					scrollBar.mPageEditor.clickScrollBar(motionEvent.getRawX(),
							motionEvent.getRawY());
			}
			if (MetaData.IS_GA_ON)
				new GACollector(scrollBar.mContext).scrollBar(
						scrollBar.mPageEditor.getEditorUiUtility().getInputMode(),
						"vertical");
		}
		return true;
	}

	private float deltaY;
	private Boolean dragging;
	private float downX;
	private float downY;
	private float lastY;

	final PageEditorScrollBar scrollBar;
}

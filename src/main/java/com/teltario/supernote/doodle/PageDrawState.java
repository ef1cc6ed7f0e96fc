/*
 * Tracks one cache slot's draw request under a private lock: the page it holds, whether a draw is
 * pending or running, a request counter, a forced-redraw flag and a merged draw type. Producers
 * call markPending. The pre-draw thread reads the counter, draws while holding getDrawLock, then
 * calls clearIfCurrent with the count it read, so requests that arrive mid-draw stay pending.
 * reset returns the slot to the no-page state.
 */
package com.teltario.supernote.doodle;

class PageDrawState {

	final DoodleView doodleView;
	private int pageIndex;
	private Object lockObj;
	private Object drawLock;
	private boolean mIsDrawing;
	private boolean hasPendingDraw;
	private boolean needsRedraw;
	private long drawCount;
	private int drawType;

	public PageDrawState(DoodleView doodleview) {
		doodleView = doodleview;
		// -1 means no page is assigned, and isPending reports false while it holds.
		pageIndex = -1;
		mIsDrawing = false;
		hasPendingDraw = false;
		needsRedraw = false;
		drawCount = 0L;
		drawType = 0;
		lockObj = new Object();
		drawLock = new Object();
	}

	/**
	 * Kept apart from lockObj, so markPending callers are not blocked while a long draw holds this
	 * lock.
	 */
	final Object getDrawLock() {
		return drawLock;
	}

	public void markPending(int i, Boolean boolean1, int j) {
		synchronized (lockObj) {
			hasPendingDraw = true;
			// Moving to another page drops the previous page's forced-redraw flag.
			if (pageIndex != i) {
				pageIndex = i;
				needsRedraw = false;
			}
			if (boolean1.booleanValue())
				needsRedraw = true;
			drawCount = 1 + drawCount;
			// Differing requested draw types collapse to type 1
			if (drawType == 0) {
				// Example: pending type 2 followed by a request for 3 gives 1, while a second
				// request for 2 keeps 2.
				drawType = j;
			} else if (drawType != 1 && drawType != j) {
				drawType = 1;
			}
		}
	}

	/**
	 * Clears only if no markPending came in since count l was read. For example, the drawer reads
	 * 3, a new request makes it 4, and the clear is skipped, so the slot stays pending.
	 */
	public void clearIfCurrent(int i, long l) {
		synchronized (lockObj) {
			if (pageIndex == i && drawCount == l) {
				hasPendingDraw = false;
				drawCount = 0L;
				drawType = 0;
			}
		}
	}

	public void setDrawing(Boolean boolean1) {
		synchronized (lockObj) {
			mIsDrawing = boolean1.booleanValue();
		}
	}

	public void reset() {
		synchronized (lockObj) {
			pageIndex = -1;
			mIsDrawing = false;
			hasPendingDraw = false;
			needsRedraw = false;
			drawCount = 0L;
			drawType = 0;
		}
	}

	public int getDrawType() {
		int i;
		synchronized (lockObj) {
			i = drawType;
		}
		return i;
	}

	public long getDrawCount() {
		synchronized (lockObj) {
			return drawCount;
		}
	}

	public boolean isNeedsRedraw() {
		boolean flag;
		synchronized (lockObj) {
			flag = needsRedraw;
			return flag;
		}
	}

	public boolean isPending() {
		synchronized (lockObj) {
			boolean flag;
			if (pageIndex == -1) {
				flag = false;
			} else {
				flag = hasPendingDraw;
			}

			return flag;
		}
	}

	public int getPageIndex() {
		synchronized (lockObj) {
			return pageIndex;
		}
	}
}

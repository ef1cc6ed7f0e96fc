/*
 * Background loop that renders cached pages off the UI thread and asks the main thread to repaint.
 * Each pass first calls isNeedWait. Then, while the notify count is positive and drawing is
 * wanted, it draws the pending slot at mCacheIndex1. In continuous mode, when the viewport extends
 * past the current page, it also draws mCacheIndex2, posting a repaint unless the current page is
 * loading. Next it draws the first pending slot in index order, raises the notify count and loops
 * again. Setting mIsStopPreDrawThread ends the loop and clears mIsPreDrawThreadRunning.
 */
package com.teltario.supernote.doodle;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teltario.supernote.data.MetaData;

class PreDrawThread implements Runnable {
	final DoodleView doodleView;

	PreDrawThread(DoodleView doodleview) {
		doodleView = doodleview;
	}

	/**
	 * Posts a DrawScreenTask to the main-thread handler; any exception is printed and swallowed so
	 * the loop keeps running.
	 */
	private void postRedraw(Handler handler) {
		try {
			handler.post(new DrawScreenTask(this));
			Log.d("DEV_TAG", "DRAW SCREEN");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Draws page i into cache slot i % NUM_CACHE at vertical offset i * mCacheHeight. Example:
	 * with NUM_CACHE 3 and mCacheHeight 1000, page 4 goes to slot 1 at offset 4000. Negative
	 * indexes, such as -1 for an empty slot, are skipped.
	 */
	private void predrawPage(int i) {
		if (i >= 0) {
			int j = i % doodleView.NUM_CACHE;
			int k = i * doodleView.mCacheHeight;
			PageDrawState pagedrawstate = (PageDrawState) doodleView.mCacheStatusList
					.get(j);
			Object obj = pagedrawstate.getDrawLock();
			long l;
			synchronized (obj) {
				pagedrawstate.setDrawing(Boolean.valueOf(true));
				// The counter is read before drawing, so clearIfCurrent below leaves the slot
				// pending if another request arrived during the draw.
				l = pagedrawstate.getDrawCount();
				boolean flag = doodleView.mIsStopPreDrawThread;
				if (!flag) {
					// Outside continuous mode, draw types 2 and 3 render recognized shapes instead
					// of predrawing the page.
					if (pagedrawstate.getDrawType() == 2
							&& !MetaData.IS_ENABLE_CONTINUES_MODE) {
						doodleView.drawRecognizedShape();
					} else if (pagedrawstate.getDrawType() == 3
							&& !MetaData.IS_ENABLE_CONTINUES_MODE) {
						doodleView.drawRecognizedShapeToMainBitmap();
					} else {
						doodleView.predraw(j, i, 0, k);
					}

				}

				pagedrawstate.setDrawing(Boolean.valueOf(false));
			}
			// Runs after the draw lock is released; the slot guards this step with its own lock.
			pagedrawstate.clearIfCurrent(i, l);
		}
	}

	@Override
	public void run() {
		Handler handler;
		doodleView.mIsPreDrawThreadRunning = true;
		handler = new Handler(Looper.getMainLooper());

		// First repaint, before any cache work is done.
		postRedraw(handler);

		while (true) {
			doodleView.isNeedWait();
			// Stays set while the current page is loading, so the redraw is posted later
			Boolean boolean1 = Boolean.valueOf(false);
			while (doodleView.getNotifyCount() > 0
					&& doodleView.mIsNeedDrawDoodleViewContent
					&& !doodleView.mIsStopPreDrawThread) {
				int i = doodleView.mCacheIndex1;
				// j is the page at the viewport's bottom edge. Example: mScrollY 1500, view height
				// 800 and mCacheHeight 1000 give page 2.
				int j = (doodleView.mScrollY + doodleView.mPageEditor
						.getViewHeight())
						/ doodleView.mCacheHeight;
				// The viewport ends within the current page, so only the primary slot is checked.
				if (j <= doodleView.mCurrentPageIndex) {
					if (((PageDrawState) doodleView.mCacheStatusList
							.get(doodleView.mCacheIndex1)).isPending()) {
						predrawPage(((PageDrawState) doodleView.mCacheStatusList
								.get(doodleView.mCacheIndex1)).getPageIndex());
						boolean1 = Boolean.valueOf(true);
					}
				} else {
					if (((PageDrawState) doodleView.mCacheStatusList
							.get(doodleView.mCacheIndex1)).isPending()) {
						predrawPage(((PageDrawState) doodleView.mCacheStatusList
								.get(doodleView.mCacheIndex1)).getPageIndex());
						boolean1 = Boolean.valueOf(true);
					}
					// The viewport reaches into the next page, so in continuous mode the second
					// slot is drawn too.
					if (MetaData.IS_ENABLE_CONTINUES_MODE
							&& ((PageDrawState) doodleView.mCacheStatusList
									.get(doodleView.mCacheIndex2)).isPending()) {
						predrawPage(((PageDrawState) doodleView.mCacheStatusList
								.get(doodleView.mCacheIndex2)).getPageIndex());
						boolean1 = Boolean.valueOf(true);
					}
				}

				if (boolean1.booleanValue() && !doodleView.isCurrentPageLoading()) {
					postRedraw(handler);
					boolean1 = Boolean.valueOf(false);
				}
				if (doodleView.mIsStopPreDrawThread) {
					break;
				}

			}

			if (doodleView.mIsStopPreDrawThread) {
				doodleView.mIsPreDrawThreadRunning = false;
				return;
			}
			Boolean boolean2 = Boolean.valueOf(false);
			// Sweeps the slots in index order and draws only the first pending one found.
			for (int k = 0; k < doodleView.NUM_CACHE
					&& doodleView.mIsNeedDrawDoodleViewContent; k++) {

				if (((PageDrawState) doodleView.mCacheStatusList.get(k))
						.isPending()) {
					if (!boolean2.booleanValue()) {
						predrawPage(((PageDrawState) doodleView.mCacheStatusList
								.get(k)).getPageIndex());
						boolean2 = Boolean.valueOf(true);
						// Repaints only when the drawn slot is visible: either the primary slot,
						// or the second slot when continuous mode shows the next page.
						if (k == doodleView.mCacheIndex1) {
							postRedraw(handler);
						} else if (MetaData.IS_ENABLE_CONTINUES_MODE
								&& k == doodleView.mCacheIndex2
								&& (doodleView.mScrollY + doodleView.mPageEditor
										.getViewHeight())
										/ doodleView.mCacheHeight > doodleView.mCurrentPageIndex) {
							postRedraw(handler);
						}
					}
					// Reached only when a pending slot exists; the inner loop runs while
					// getNotifyCount() is positive.
					doodleView.incraseNotifyCount();
					break;
				}
			}

		}
	}
}

/*
 * Reorders pages live during a drag. Each time the drag moves over an item, the dragged item and
 * that item trade page ids, notebook positions and cached index info. The hovered item then
 * becomes the new dragged view. The adapter's draggedView is the state shared with the long-click
 * starter and the end-of-drag runnable.
 */
package com.teltario.supernote.picker;

import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A {@link android.view.View.OnDragListener} that swaps pages in the
 * notebook while the dragged view moves over other items, and shows the
 * dragged view again when the drag ends.
 */
class PageDragListener2 implements View.OnDragListener {
	final PickerAdapter adapter;

	PageDragListener2(PickerAdapter adapter) {
		this.adapter = adapter;

	}

	@Override
	public boolean onDrag(View view, DragEvent event) {
		if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {

			PageViewHolder oldItem = (PageViewHolder) adapter.draggedView.getTag();
			PageViewHolder newItem = (PageViewHolder) view.getTag();

			// switch idx
			ImageView oldCheckView = oldItem.checkView;
			Long oldPageId = (Long) oldCheckView.getTag();

			ImageView newCheckView = newItem.checkView;
			Long newPageId = (Long) newCheckView.getTag();

			// Tags are swapped first so each view carries the id of its new position.
			oldCheckView.setTag(newPageId);
			newCheckView.setTag(oldPageId);

			synchronized (adapter.pageInfoList) {
				Long notebookId = adapter.mNotebook.getNotebookId();
				int oldIndex = adapter.mNotebook.indexOfPage(oldPageId);
				int newIndex = adapter.mNotebook.indexOfPage(newPageId);

				SimplePageInfo oldPageInfo = adapter.findPageInfo(notebookId, oldPageId, 0, oldIndex);
				SimplePageInfo newPageInfo = adapter.findPageInfo(notebookId, newPageId, 0, newIndex);

				if (oldPageInfo != null) {
					// Indexes are read before swapPages, so each info takes the other page's old
					// position. For example, with the old page at 2 and the new page at 5, the old
					// info gets 5 and the new info gets 2.
					oldPageInfo.pageIndex = adapter.mNotebook.indexOfPage(newPageId);
				}
				if (newPageInfo != null) {
					newPageInfo.pageIndex = adapter.mNotebook.indexOfPage(oldPageId);
				}

				adapter.mNotebook.swapPages(oldPageId, newPageId);

				// Refresh indexes only if either page was at index 0.
				if (oldIndex == 0 || newIndex == 0) {
					adapter.mNotebook.refreshPageIndexes();
				}
				adapter.notifyDataSetChanged();
				adapter.draggedView.setVisibility(View.VISIBLE);
			}

			// toggle visibility
			adapter.draggedView.setVisibility(View.VISIBLE);
			view.setVisibility(View.INVISIBLE);

			adapter.draggedView = view;

		} else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
			adapter.draggedView.post(new ShowViewRunnable(this));

		}
		return true;
	}

}

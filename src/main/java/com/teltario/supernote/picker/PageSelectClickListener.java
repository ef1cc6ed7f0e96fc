/*
 * Toggles a tapped thumbnail in or out of the adapter's selection, reports the new count and
 * redraws the list.
 */
package com.teltario.supernote.picker;

import android.view.View;

import com.teltario.supernote.R;

class PageSelectClickListener implements View.OnClickListener {
	final PageAdapter adapter;
	
	PageSelectClickListener(PageAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View arg0) {
		Long bookId = (Long) arg0.getTag(R.id.thumbnail_book);
		Long pageId = (Long) arg0.getTag(R.id.thumbnail_page);
		int bookIndex = adapter.mBookcase.getBookIndex(bookId);
		int pageIndex = adapter.mBookcase.getBook(bookId).getPageIndex(pageId);
		SimplePageInfo info = new SimplePageInfo(bookId, pageId, bookIndex, pageIndex);
		// A new SimplePageInfo is built on every tap. So contains and remove find the earlier
		// entry only through that class's equality check, not by object identity.
		if (!(adapter.selectedPages.contains(info))) {
			adapter.selectedPages.add(info);
		} else {
			adapter.selectedPages.remove(info);
		}
		adapter.updateSelectionCount(adapter.selectedPages.size());
		adapter.notifyDataSetChanged();
	}
}

/*
 * Runs the entry picked from a page's long-press menu. It first makes the captured page the
 * adapter's only selection, so the action targets that page whatever was selected while the dialog
 * was open. Position 0 opens the page in trash mode and edits it otherwise. Position 1 removes it,
 * but only outside trash mode.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class PageMenuItemClickListener implements AdapterView.OnItemClickListener {
	final PageLongClickListener listener;
    final long bookId;
    final long pageId;
    final int bookIndex;
    final int pageIndex;
    final AlertDialog dialog;
    
	PageMenuItemClickListener(PageLongClickListener listener,
			long targetBookId, long targetPageId, int bookIndex, int pageIndex, AlertDialog dialog) {
		this.listener = listener;
		this.bookId = targetBookId;
		this.pageId = targetPageId;
		this.bookIndex = bookIndex;
		this.pageIndex = pageIndex;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		SimplePageInfo info = new SimplePageInfo(bookId, pageId, bookIndex, pageIndex);
		listener.adapter.selectedPages.clear();
		listener.adapter.selectedPages.add(info);
		if (arg2 == 0) {
			if (listener.adapter.isTrash) {
				listener.adapter.actionListener.onOpen();
			} else {
				listener.adapter.actionListener.onEdit();
			}
		} else if (arg2 == 1) {
			if (!listener.adapter.isTrash) {
				listener.adapter.actionListener.onRemove();
			}
		}
		// The dialog closes after every tap, including positions that trigger no action.
		dialog.cancel();
	}
	
}

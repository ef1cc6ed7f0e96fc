/*
 * Handles the confirm button of a dialog. Every page selected in the fragment's adapter gets its
 * trash flag cleared, then the selection is emptied and the list and fragment view are redrawn.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final AllPageViewFragment fragment;

	DeleteConfirmListener(AllPageViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (SimplePageInfo pageInfo : fragment.pageAdapter.getSelectedPages()) {
			fragment.mBookcase.getBook(pageInfo.bookId).getPage(
					pageInfo.pageId).setInTrash(false);
		}
		fragment.pageAdapter.clearSelection();
		fragment.pageAdapter.refresh();
		fragment.updateView();
	}
}

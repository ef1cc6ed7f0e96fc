/*
 * Opens a context menu for a long-pressed page thumbnail. It returns false when the book is
 * missing or the adapter is busy. It asks for a password when both the book and the picker are
 * locked. Otherwise the page becomes the adapter's only selected page, and a dialog lists one
 * entry in trash mode or two entries elsewhere. PageMenuItemClickListener then runs the chosen
 * entry using the same ids and indexes.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;

class PageLongClickListener implements View.OnLongClickListener {
	final PageAdapter adapter;

	PageLongClickListener(PageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View arg0) {
		// The long-clicked view is tagged with its item view, which holds the book and page ids
		long pageId = (Long) ((View) arg0.getTag())
				.getTag(R.id.thumbnail_page);
		// A page id in the saving list skips everything below and still returns true, so the press
		// is consumed and nothing is shown.
		if (!MetaData.SavingPageIdList.contains(pageId)) {
			NoteBook book = adapter.mBookcase
					.getBook((Long) (((View) arg0.getTag())
							.getTag(R.id.thumbnail_book)));
			if (book == null) {
				return false;
			}
			// Returning false leaves the long press unconsumed, so the view's normal handling can
			// continue.
			if (adapter.busy) {
				return false;
			}
			// The book's own lock and the picker's lock must both hold. In that case the password
			// prompt is shown instead of the menu.
			if (book.isLocked() && NoteBookPickerActivity.islocked()) {
				adapter.promptPassword();
			} else if (null != book.getPage((Long) ((View) arg0.getTag())
					.getTag(R.id.thumbnail_page))) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						adapter.mContext);
				View contentView = View.inflate(adapter.mContext,
						R.layout.noteview_longclick_dialog, null);
				ListView lv = (ListView) contentView
						.findViewById(R.id.longclick_menu_list);
				// The open entry is first in both arrays. So position 0 always means open or edit,
				// and position 1 exists only outside trash mode.
				String frist = adapter.mContext.getResources()
						.getString(R.string.ac_edit_page_menu_open_note);
				String[] menus_trash = new String[] { frist };
				String[] menus_normal = new String[] {
						frist,
						adapter.mContext
								.getResources()
								.getString(
										R.string.ac_edit_page_menu_remove_page) };

				String title;
				long targetBookId = book.getId();
				long targetPageId = pageId;
				int bookIndex = adapter.mBookcase
						.getBookIndex(targetBookId);
				int pageIndex = adapter.mBookcase.getBook(targetBookId)
						.getPageIndex(targetPageId);

				SimplePageInfo info = new SimplePageInfo(targetBookId,
						targetPageId, bookIndex, pageIndex);
				// The selection is replaced, not extended, so the menu acts on this one page even
				// if other pages were checked before.
				adapter.selectedPages.clear();
				adapter.selectedPages.add(info);
				if (adapter.isTrash) {
					lv.setAdapter(new ArrayAdapter<String>(
							adapter.mContext, R.layout.noteview_longclick_item,
							menus_trash));
					title = String
							.format(adapter.mContext.getResources()
									.getString(
											R.string.ac_pick_page_remove_dialog_title),
									book.getTitle());
				} else {
					lv.setAdapter(new ArrayAdapter<String>(
							adapter.mContext, R.layout.noteview_longclick_item,
							menus_normal));
					// pageIndex is zero-based, so the title shows it plus one. For example, index
					// 0 appears as page 1.
					title = String.format(adapter.mContext
							.getResources()
							.getString(
									R.string.ac_pick_page_edit_dialog_title),
							Integer.toString(pageIndex + 1),
							book.getTitle());
				}
				builder.setTitle(title).setView(contentView);
				AlertDialog dialog = builder.create();
				dialog.show();
				// The dialog is passed along so the item listener can cancel it after acting.
				lv.setOnItemClickListener(new PageMenuItemClickListener(
						this, targetBookId, targetPageId, bookIndex, pageIndex,
						dialog));
			}
		}
		// True is also returned when the page is no longer found in the book, in which case no
		// menu appears.
		return true;
	}
}

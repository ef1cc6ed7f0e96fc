/*
 * Saves the edit-book-cover dialog. A non-empty typed title is set on the book in every case; when
 * the selected index is neither -1 nor 0 it also stores the cover index and times through the
 * content resolver and may replace the cover thumbnail. Both paths then close the dialog and
 * refresh the page grid.
 */
package com.teltario.supernote.picker;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.view.View;

import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.ga.GACollector;

class SaveBookCoverClickListener implements android.view.View.OnClickListener {

	final NoteBookPickerActivity activity;

	SaveBookCoverClickListener(NoteBookPickerActivity notebookpickeractivity) {
		activity = notebookpickeractivity;
	}

	public void onClick(View view) {
		// For index -1 or 0 only the title is set; the content resolver update below does not run.
		if (activity.mEditBookCoverAdapter.selectedIndex == -1 || activity.mEditBookCoverAdapter.selectedIndex == 0) {
			String s = activity.mEditBookCoverEditText.getText().toString();
			if (s.length() > 0) {
				activity.mEditBookCoverAdapter.mBook.setTitle(s);
			}
			activity.mEditBookCoverDialog.dismiss();
			activity.mPageGridFragment.dataSetChanged();
		} else {
			String s = activity.mEditBookCoverEditText.getText().toString();
			Bitmap bitmap;
			if (s.length() > 0) {
				activity.mEditBookCoverAdapter.mBook.setTitle(s);
			}
			// Adapter index 1 stores cover 0, index 17 stores cover 1, and any other index is
			// stored as is; for example index 5 stores 5.
			if (activity.mEditBookCoverAdapter.selectedIndex == 1) {
				activity.mEditBookCoverAdapter.mBook.setCoverIndex(0);
			} else if (activity.mEditBookCoverAdapter.selectedIndex == 17) {
				activity.mEditBookCoverAdapter.mBook.setCoverIndex(1);
			} else {
				activity.mEditBookCoverAdapter.mBook.setCoverIndex(activity.mEditBookCoverAdapter.selectedIndex);
			}
			long l = System.currentTimeMillis();
			activity.mEditBookCoverAdapter.mBook.setCoverModifiedTime(l);
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("index_cover", Integer.valueOf(activity.mEditBookCoverAdapter.mBook.getCoverIndex()));
			contentvalues.put("cover_modifytime", Long.valueOf(l));
			contentvalues.put("modified_date", Long.valueOf(l));
			// The row is matched by created date, so the book's created date must be set; the one
			// time l fills both time columns.
			NoteBookPickerActivity.mContentResolver.update(BookTable.uri, contentvalues, "created_date = ?", new String[] { Long.toString(activity.mEditBookCoverAdapter.mBook.getCreatedDate().longValue()) } );
			// Index 17 uses the adapter's bitmap at that position as the thumbnail, index 1 leaves
			// the thumbnail as is, and any other index builds one with createCoverBitmap.
			if (activity.mEditBookCoverAdapter.selectedIndex == 17) {
				bitmap = (Bitmap)activity.mEditBookCoverAdapter.list.get(activity.mEditBookCoverAdapter.selectedIndex);
				activity.changeBookCoverThumb(activity.mEditBookCoverAdapter.mBook, bitmap);
			} else if (activity.mEditBookCoverAdapter.selectedIndex != 1) {
				bitmap = NoteBook.createCoverBitmap(activity.mEditBookCoverAdapter.mBook, activity);
				activity.changeBookCoverThumb(activity.mEditBookCoverAdapter.mBook, bitmap);
			}
			if (MetaData.IS_GA_ON) {
				(new GACollector(activity.mContext)).editBookCover();
			}
			activity.mEditBookCoverDialog.dismiss();
			activity.mPageGridFragment.dataSetChanged();
		}
	}
}

/*
 * Handles a click on a book result row and reads the adapter's context as the TextSearchActivity.
 * In share mode it creates and saves a new page in that book, opens the editor on that page with
 * the share intent, reports the share as done, and closes. Otherwise it opens PickerActivity for
 * the book. Exceptions are caught and printed.
 */
package com.teltario.supernote.textsearch;

import android.content.Intent;
import android.view.View;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.picker.PickerActivity;

class OpenPageClickListener implements View.OnClickListener {
    final SearchResultAdapter mAdapter;
    final SearchItem mItem;

    OpenPageClickListener(SearchResultAdapter adapter, SearchItem item) {
        this.mAdapter = adapter;
        this.mItem = item;
    }

    @Override
    public void onClick(View v) {
        try {
            // The cast requires the adapter to have been built with the search activity as its
            // context; any other context throws here, and the catch below absorbs it.
            TextSearchActivity activity = (TextSearchActivity)mAdapter.mContext;
            if (activity.isShareMode()) {
                Intent intent = new Intent();
                intent.setClass(mAdapter.mContext, EditorActivity.class);
                
                NoteBook book = BookCase.getInstance(mAdapter.mContext).getBook(mItem.bookId);
                // The new page is already saved at this point, so its id is valid before the
                // editor receives it.
                long pageId = mAdapter.createNewPageAndLoad(book).getPageId();
                
                intent.putExtra("BookId", mItem.bookId);
                intent.putExtra("PageId", pageId);
                intent.putExtra("is_new_page", false);
                intent.putExtra(Intent.EXTRA_INTENT, activity.getShareIntent());
                mAdapter.mContext.startActivity(intent);
                
                activity.onShareDone();
                activity.finish();
            } else {
                Intent intent = new Intent(mAdapter.mContext, PickerActivity.class);
                intent.putExtra("BookId", mItem.bookId);
                mAdapter.mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
};

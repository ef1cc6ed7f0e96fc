/*
 * Deletes each page handed to processPage by passing its book, looked up by id in the activity's
 * bookcase, to the activity's deletePage.
 */
package com.teltario.supernote.picker;

import com.teltario.supernote.R;

import java.util.SortedSet;

/**
 * Deletes the selected pages from their books.
 */
class DeletePagesTask extends PageTaskBase {

    DeletePagesTask(NoteBookPickerActivity activity, SortedSet<SimplePageInfo> pages) {
        super(activity, pages, R.string.deleting_pages);
    }

    @Override
    void processPage(long bookId, long pageId) {
        mActivity.deletePage(mActivity.mBookcase.getBook(bookId), pageId, false);
    }
}

/*
 * Moves each page handed to processPage into the destination book. The page row gets the new
 * owner, owner account and last index, and the page folder is renamed into the destination book's
 * data folder. Both books then refresh.
 */
package com.teltario.supernote.picker;

import android.content.ContentValues;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.PageTable;

import java.io.File;
import java.util.SortedSet;

/**
 * Moves pages to the end of the destination book: the page row changes owner and the page folder
 * moves into the destination book's folder.
 */
class MovePageTask extends PageTaskBase {
    MovePageTask(NoteBookPickerActivity activity, NoteBook sourceBook) {
        super(activity, sourceBook, R.string.moving_pages);
    }

    MovePageTask(NoteBookPickerActivity activity, SortedSet<SimplePageInfo> pages) {
        super(activity, pages, R.string.moving_pages);
    }

    @Override
    void processPage(long bookId, long pageId) {
        // A page already in the destination book stays where it is.
        if (bookId == mDestBook.getBookId()) {
            return;
        }
        NoteBook source = mActivity.mBookcase.getBook(bookId);
        File from = new File(source.getPage(pageId).getFilePath());
        ContentValues values = new ContentValues();
        values.put("owner", mDestBook.getBookId());
        values.put("userAccount", mDestBook.getOwnerId());
        // The index equals the current page count, so the page lands after the last one: a
        // destination with 5 pages gives index 5.
        values.put("page_index", mDestBook.getPageCount());
        mActivity.getContentResolver().update(PageTable.uri, values, "created_date = ?", new String[] { Long.toString(pageId) });
        File to = new File(MetaData.DATA_DIR + mDestBook.getBookId(), Long.toString(pageId));
        // Creates the destination book's folder if needed, so the rename has a parent to land in.
        to.getParentFile().mkdirs();
        from.renameTo(to);
        source.refreshBook();
        source.refreshPageIndexes();
        mDestBook.refreshBook();
    }
}

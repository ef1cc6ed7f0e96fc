/*
 * Supplies the notebook grid with books read from a query on the book table, handing each book out
 * by position and using the book's own id as the item id. reload fills two lists side by side, the
 * books and their modified dates, and until it runs getCount is 0. Each time a cell is drawn,
 * getView reads the fragment's mSelectedBookIds to decide whether to show the check mark.
 */
package com.teltario.supernote.picker;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;

import java.util.ArrayList;
import java.util.Date;

/**
 * The books of the notebook grid: those of the shared account (0) and of the current account,
 * not deleted, in the grid's sort order, without locked books while the picker is locked.
 */
class BookGridAdapter extends BaseAdapter {
    private final NoteBookPageGridFragment mFragment;
    private final Context mContext;
    /**
     * Same length and order as mModifiedDates; position i in one list matches position i in the
     * other.
     */
    private final ArrayList<NoteBook> mBooks = new ArrayList<NoteBook>();
    private final ArrayList<Long> mModifiedDates = new ArrayList<Long>();

    BookGridAdapter(NoteBookPageGridFragment fragment) {
        mFragment = fragment;
        mContext = fragment.getActivity();
    }

    /**
     * Reads the list again and returns the ids of the books in it.
     */
    ArrayList<Long> reload() {
        BookCase bookcase = BookCase.getInstance(mContext);
        // The ? is bound to MetaData.CurUserAccount, so the books of account 0 and those of the
        // current account both match.
        String where = "is_deleted = 0 AND ((userAccount = 0) OR (userAccount = ?))";
        if (NoteBookPickerActivity.islocked()) {
            where += " AND is_locked = 0";
        }
        // The sort order is taken from the fragment on every reload, so a change of order shows
        // after the next reload.
        Cursor cursor = mContext.getContentResolver().query(BookTable.uri, new String[] { "created_date", "modified_date" },
                where, new String[] { Long.toString(MetaData.CurUserAccount) }, mFragment.getSortOrder());
        ArrayList<Long> ids = new ArrayList<Long>();
        mBooks.clear();
        mModifiedDates.clear();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // A row whose column 0 the bookcase cannot resolve is skipped in both lists and in
            // ids, which keeps the two lists aligned.
            NoteBook book = bookcase.getNoteBook(cursor.getLong(0));
            if (book != null) {
                mBooks.add(book);
                mModifiedDates.add(cursor.getLong(1));
                ids.add(book.getBookId());
            }
        }
        // The cursor is closed here, so the adapter holds only the copied books and dates.
        cursor.close();
        return ids;
    }

    /**
     * Looks only at listed books; while the picker is locked the query leaves locked books out, so
     * this returns false.
     */
    boolean hasLockedBook() {
        for (NoteBook book : mBooks) {
            if (book.isLocked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return mBooks.size();
    }

    @Override
    public NoteBook getItem(int position) {
        return mBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mBooks.get(position).getBookId();
    }

    /**
     * Each book shows its cover picture or a cover in the book colour; with cover index 0 the
     * first page's thumbnail, drawn without its background, lies over it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is filled again field by field, so every field below must be set each
        // time or an old book's values would show.
        View view = convertView != null ? convertView
                : View.inflate(mContext, R.layout.view_book_info_grid_item_in_picker, null);
        NoteBook book = mBooks.get(position);
        ((TextView) view.findViewById(R.id.book_name)).setText(book.getTitle());
        ((TextView) view.findViewById(R.id.book_date)).setText(
                DateFormat.getDateFormat(mContext).format(new Date(mModifiedDates.get(position))));
        ((ImageView) view.findViewById(R.id.cover)).setImageBitmap(NoteBook.getCoverBitmap(book, mContext));
        ((ImageView) view.findViewById(R.id.thumbnail)).setImageBitmap(book.getCoverIndex() == 0 ? NotePage.loadThumbnail(book.getBookId()) : null);
        view.findViewById(R.id.book_lock).setVisibility(book.isLocked() ? View.VISIBLE : View.GONE);
        // Checked against the fragment's current selection each time, so the grid must be redrawn
        // after the selection changes.
        view.findViewById(R.id.sel_check).setVisibility(
                mFragment.mSelectedBookIds.contains(book.getBookId()) ? View.VISIBLE : View.GONE);
        return view;
    }
}

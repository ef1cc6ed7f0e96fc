/*
 * Lists the bookcase's books, optionally without locked ones, as targets for copying or moving
 * pages; each row shows a title and carries its book id.
 */
package com.teltario.supernote.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;

/**
 * The books pages can be copied or moved into; each row is tagged with its book id.
 */
class DestBookAdapter extends ArrayAdapter<NoteBook> {

    DestBookAdapter(Context context, boolean withoutLocked) {
        super(context, 0);
        for (NoteBook book : BookCase.getInstance(context).getBooks()) {
            // With withoutLocked false every book is kept; only when it is true are locked books
            // skipped.
            if (!(withoutLocked && book.isLocked())) {
                add(book);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is the book id, so a list click listener's id argument is the chosen book's
        // id.
        return getItem(position).getBookId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(getContext(), R.layout.copy_page_book_item, null);
        view.setTag(getItem(position).getBookId());
        ((TextView) view.findViewById(R.id.book_name)).setText(getItem(position).getTitle());
        return view;
    }
}

/*
 * Splits the pages of each book in the bookcase into list lines of up to thumbnailCount thumbnails
 * each. refresh rebuilds those lines from the bookcase. It skips locked books while the picker is
 * locked, and can keep only bookmarked pages. getView draws each line, showing the book header
 * only on a book's first line. Selection lives in a TreeSet of SimplePageInfo that getView reads
 * to show check marks. setColumnWidth changes thumbnailCount and so the line split. A correct
 * password unlocks the picker and refreshes, bringing locked books back.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.PageTable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Pages of every shown book, a row of thumbnails per line and a header with the book title on
 * each book's first line. A tap selects or deselects a page; a long tap opens the page menu.
 */
public class PageAdapter extends BaseAdapter {
    /**
     * What the page menu does with the selected page.
     */
    interface ActionListener {
        /**
         * Called by the page menu for the selected page; the fragment given to the constructor is
         * the listener.
         */
        void onOpen();

        void onEdit();

        void onRemove();
    }

    final Context mContext;
    final BookCase mBookcase;
    final Resources mRes;
    boolean busy = false;
    boolean isTrash = false;
    int thumbnailCount = 3;
    /**
     * One long-tap listener is shared by every thumbnail cell; it finds the page from the tags
     * getView puts on the item view.
     */
    final View.OnLongClickListener longClickListener = new PageLongClickListener(this);
    /**
     * A TreeSet, so contains and add go by SimplePageInfo's ordering, not by object identity;
     * pageInfo builds fresh objects that still match entries made earlier.
     */
    final Set<SimplePageInfo> selectedPages = new TreeSet<SimplePageInfo>();
    final ActionListener actionListener;
    private final AllPageViewFragment fragment;
    private final boolean bookmarksOnly;
    private final View.OnClickListener selectClickListener = new PageSelectClickListener(this);
    /**
     * One entry per line: the book id, then the ids of the line's pages.
     */
    private final ArrayList<long[]> lines = new ArrayList<long[]>();

    /**
     * The fragment must already be attached, since the context, bookcase and resources all come
     * from its activity here.
     */
    PageAdapter(AllPageViewFragment fragment, boolean bookmarksOnly) {
        this.fragment = fragment;
        this.actionListener = fragment;
        this.bookmarksOnly = bookmarksOnly;
        mContext = fragment.getActivity();
        mBookcase = BookCase.getInstance(mContext);
        mRes = mContext.getResources();
    }

    /**
     * Lists the pages again: all pages, or the bookmarked ones, of the books the grid shows.
     */
    public void refresh() {
        // Filled from the first column of every non-deleted, bookmarked row; it is only read when
        // bookmarksOnly is set.
        Set<Long> bookmarks = new HashSet<Long>();
        Cursor cursor = mContext.getContentResolver().query(PageTable.uri, new String[] { "created_date" },
                "is_deleted = 0 AND is_bookmark = 1", null, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            bookmarks.add(cursor.getLong(0));
        }
        cursor.close();
        // Cleared only after the query, then refilled book by book, so lines stay grouped by book
        // in bookcase order.
        lines.clear();
        for (NoteBook book : mBookcase.getBooks()) {
            // A locked book is left out only while the picker as a whole is locked; after
            // onPasswordVerified it shows again.
            if (book.isLocked() && NoteBookPickerActivity.islocked()) {
                continue;
            }
            ArrayList<Long> pages = new ArrayList<Long>();
            for (Long pageId : book.getPageIds()) {
                if (!bookmarksOnly || bookmarks.contains(pageId)) {
                    pages.add(pageId);
                }
            }
            // With 7 pages and thumbnailCount 3, start runs 0, 3, 6 and count is 3, 3, 1. That
            // gives arrays of length 4, 4 and 2, each with the book id first. A book with no
            // matching pages adds no line.
            for (int start = 0; start < pages.size(); start += thumbnailCount) {
                int count = Math.min(thumbnailCount, pages.size() - start);
                long[] line = new long[count + 1];
                line[0] = book.getBookId();
                for (int i = 0; i < count; i++) {
                    line[i + 1] = pages.get(start + i);
                }
                lines.add(line);
            }
        }
        // The list view then calls getCount and getView again against the new lines.
        notifyDataSetChanged();
    }

    /**
     * A line holds as many thumbnails as the width fits, at least one.
     */
    void setColumnWidth(int width) {
        // For example, width 1000 with a thumbnail width of 300 gives 3. Width 200 gives 0, which
        // is raised to 1. refresh then re-splits all pages with the new count.
        thumbnailCount = Math.max(1, width / mRes.getDimensionPixelSize(R.dimen.page_thumb_width));
        refresh();
    }

    Iterable<SimplePageInfo> getSelectedPages() {
        return selectedPages;
    }

    /**
     * Only empties the set and tells the fragment; rows already drawn keep their check marks until
     * the list redraws.
     */
    void clearSelection() {
        selectedPages.clear();
        updateSelectionCount(0);
    }

    /**
     * The set is always cleared first, so false deselects everything and true selects exactly the
     * pages now listed.
     */
    void setSelectAll(boolean selectAll) {
        selectedPages.clear();
        if (selectAll) {
            for (long[] line : lines) {
                for (int i = 1; i < line.length; i++) {
                    selectedPages.add(pageInfo(line[0], line[i]));
                }
            }
        }
        updateSelectionCount(selectedPages.size());
        notifyDataSetChanged();
    }

    void updateSelectionCount(int count) {
        // The count is not passed on; the fragment redraws itself and can read the selection from
        // the adapter.
        fragment.updateView();
    }

    private SimplePageInfo pageInfo(long bookId, long pageId) {
        // Book index and page index come from the bookcase at call time, so the same page gives an
        // equal entry only while its position has not changed.
        return new SimplePageInfo(bookId, pageId, mBookcase.getBookIndex(bookId), mBookcase.getBook(bookId).getPageIndex(pageId));
    }

    /**
     * Asks for the password; the right one unlocks the picker.
     */
    void promptPassword() {
        EditText passwordText = new EditText(mContext);
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The positive button gets a null listener here and its real listener only after show, so
        // the dialog stays open until PasswordCheckListener decides.
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(R.string.string_7f0b0121)
                .setView(passwordText)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // getButton returns the button only once the dialog is shown, which is why this follows
        // show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PasswordCheckListener(this, dialog, passwordText));
    }

    void onPasswordVerified() {
        // The picker-wide locked state is cleared before refresh, so the rebuilt lines include the
        // locked books.
        NoteBookPickerActivity.updateLockedstate(false);
        refresh();
    }

    @Override
    public int getCount() {
        // One list row per line, not per page.
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; ids are not stable across refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageGroupHolder holder;
        // a line made before the thumbnail count changed has the old number of cells
        if (convertView == null || ((PageGroupHolder) convertView.getTag()).cells.length != thumbnailCount) {
            // Each of the holder's cells gets its own thumbnail view, inflated once. Each gets the
            // shared tap listener and is added to the row with weight 1, so the cells split the
            // row width evenly.
            convertView = View.inflate(mContext, R.layout.page_group_item, null);
            holder = new PageGroupHolder(this);
            holder.container = convertView.findViewById(R.id.page_group_header);
            holder.leftLabel = (TextView) convertView.findViewById(R.id.page_group_title);
            holder.rightLabel = (TextView) convertView.findViewById(R.id.page_group_count);
            holder.row = (LinearLayout) convertView.findViewById(R.id.page_group_row);
            for (ThumbnailViewHolder cell : holder.cells) {
                cell.itemView = View.inflate(mContext, R.layout.page_thumbnail_item, null);
                cell.thumbnail = (ImageView) cell.itemView.findViewById(R.id.page_thumbnail);
                cell.countView = (TextView) cell.itemView.findViewById(R.id.page_number);
                cell.checkView = (ImageView) cell.itemView.findViewById(R.id.page_check);
                cell.thumbnail.setOnClickListener(selectClickListener);
                cell.bindLongClick();
                holder.row.addView(cell.itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            convertView.setTag(holder);
        } else {
            holder = (PageGroupHolder) convertView.getTag();
        }
        long[] line = lines.get(position);
        NoteBook book = mBookcase.getBook(line[0]);
        // The header shows on the first row, or where the previous line belongs to another book.
        boolean firstLine = position == 0 || lines.get(position - 1)[0] != line[0];
        holder.container.setVisibility(firstLine ? View.VISIBLE : View.GONE);
        holder.leftLabel.setText(book.getTitle());
        // Shows the book's own page count, which can differ from the lines shown when only
        // bookmarks are listed.
        holder.rightLabel.setText(Integer.toString(book.getPageCount()));
        for (int i = 0; i < holder.cells.length; i++) {
            ThumbnailViewHolder cell = holder.cells[i];
            // The last line of a book can be short. With a line of length 2 and 3 cells, cells 1
            // and 2 become INVISIBLE. They still take their space, so the single thumbnail keeps
            // its width.
            if (i + 1 >= line.length) {
                cell.itemView.setVisibility(View.INVISIBLE);
                continue;
            }
            long pageId = line[i + 1];
            cell.itemView.setVisibility(View.VISIBLE);
            // The tap reads the ids from the thumbnail, the long tap from the item view.
            cell.itemView.setTag(R.id.thumbnail_book, line[0]);
            cell.itemView.setTag(R.id.thumbnail_page, pageId);
            cell.thumbnail.setTag(R.id.thumbnail_book, line[0]);
            cell.thumbnail.setTag(R.id.thumbnail_page, pageId);
            File thumb = new File(book.getPage(pageId).getFilePath(), "thumb.info");
            // decodeFile gives null when the file is missing or can't be decoded, and the cell
            // then shows no image.
            cell.thumbnail.setImageBitmap(BitmapFactory.decodeFile(thumb.getPath()));
            // Page index is zero-based; the label shows it one-based.
            cell.countView.setText(Integer.toString(book.getPageIndex(pageId) + 1));
            // A fresh SimplePageInfo is looked up each time, relying on the TreeSet's ordering to
            // find an equal entry.
            cell.checkView.setVisibility(selectedPages.contains(pageInfo(line[0], pageId)) ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }
}

/*
 * Grid adapter that lists the notebooks available to the current user account, sorted by title,
 * and tracks which of them the user has checked. reloadCursor queries the book table and fills
 * three parallel lists (originalChecked, checked, createdDates) with one entry per cursor row, so
 * one position indexes all of them and the cursor alike. getView builds or reuses a CachedRow per
 * position, with memoized cover and thumbnail lookups, and binds it to a recycled ViewHolder.
 * Click listeners flip entries in checked and report the new count, and the hosting BookPickerView
 * later compares checked with originalChecked.
 */
package com.teltario.supernote.picker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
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
import java.util.HashMap;
import java.util.Map;

public class BookPickerAdapter extends BaseAdapter {
    private Context mContext;
    private BookCase mBookcase;
    private Cursor mCursor = null;
    private LayoutInflater mInflater;

    /**
     * A book starts as checked when its userAccount column is non-zero; all three lists are
     * rebuilt together in reloadCursor and match the cursor's length.
     */
    public ArrayList<Boolean> originalChecked;// original check status
    public ArrayList<Boolean> checked;// current check status
    public ArrayList<Long> createdDates;// created date of each book

    /**
     * Both listeners toggle the same checked list: the check image listener reads the position
     * from the image's tag, and the row listener reads it through the row's ViewHolder.
     */
    public View.OnClickListener checkClickListener = new CheckToggleListener(this);
    public View.OnClickListener rowClickListener = new RowCheckListener(this);

    /**
     * Only one listener is held; setting a new one replaces the previous one.
     */
    private PageSelectionListener selectionListener;

    private Bitmap localIcon;
    private Bitmap cloudIcon;
    private Bitmap localEmptyIcon;
    private Bitmap cloudEmptyIcon;
    /**
     * thumbnailCache is keyed by created date, coverCache by NoteBook object and rowCache by grid
     * position.
     */
    private Map<Long, Bitmap> thumbnailCache;
    private Map<NoteBook, Bitmap> coverCache;
    private Map<Integer, CachedRow> rowCache;

    /**
     * The constructor casts the given Context to BookPickerView, so the adapter must be created
     * with that activity.
     */
    private BookPickerView bookPicker;

    /**
     * The inflater uses the given context, while resources and the content resolver go through the
     * application context.
     */
    public BookPickerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context.getApplicationContext();
        bookPicker = (BookPickerView) context;
        originalChecked = new ArrayList<Boolean>();
        checked = new ArrayList<Boolean>();
        createdDates = new ArrayList<Long>();
        
        localIcon = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.grid_book_local_icon);
        cloudIcon = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.grid_book_cloud_icon);
        localEmptyIcon = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.grid_book_local_icon);
        cloudEmptyIcon = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.grid_book_cloud_icon);
        
        // reloadCursor clears and refills the three lists created above, so it must run after
        // them; it does not touch the caches created below.
        reloadCursor();

        thumbnailCache = new HashMap<Long, Bitmap>();
        coverCache = new HashMap<NoteBook, Bitmap>();
        rowCache = new HashMap<Integer, CachedRow>();
    }

    /**
     * Reports the number of selected books through the listener's onPageDeleted callback, and does
     * nothing when no listener is set.
     */
    final void notifySelectionChanged(int selectCount) {
        if (selectionListener != null) {
            selectionListener.onPageDeleted(selectCount);
        }
    }

    /**
     * Returns the display data for a position, computing it once from the cursor and the book
     * case. The row is cached only when the book case knows the notebook; otherwise a row holding
     * just the name, date and created date is returned and is rebuilt on every call.
     */
    private CachedRow buildRow(int position) {
        CachedRow row;

        if (rowCache.get(position) != null) {
            row = rowCache.get(position);
        } else {
            row = new CachedRow(this);
            // Lay out the textData
            mCursor.moveToPosition(position);
            int index = mCursor.getColumnIndex("created_date");
            Long createdDate = mCursor.getLong(index);
            row.createdDate = createdDate;

            // The date defaults to now and is replaced by modified_date when the book table has a
            // row with this created_date, which is used here as the book's key.
            Date date = new Date();
            date.setTime(System.currentTimeMillis());
            Cursor tempCursor = mContext.getContentResolver().query(BookTable.uri,
                    new String[] {
                    "modified_date"
            }, "created_date = ?",
                    new String[] {
                    Long.toString(createdDate)
            }, null);
            if (tempCursor.moveToFirst())
                date.setTime(tempCursor.getLong(0));
            if (tempCursor != null) {
                tempCursor.close();
            }
            // Formatted with the device's locale date format, without the time of day.
            row.dateText = DateFormat.getDateFormat(mContext).format(date);

            index = mCursor.getColumnIndex("title");
            row.name = mCursor.getString(index);
            NoteBook mNoteBook = mBookcase.getNoteBook(createdDate);

            if (mNoteBook != null) {
                index = mCursor.getColumnIndex("userAccount");
                // If the cursor has no userAccount column, uId stays 0 and the book is treated as
                // having no account.
                long uId = 0;
                if (index != -1) {
                    uId = mCursor.getLong(index);
                }

                if (mNoteBook.isLocked()) {
                    row.lockVisibility = View.VISIBLE;
                } else {
                    row.lockVisibility = View.GONE;
                }

                // Account books (uId > 0) get the account cover and show the cloud badge, while
                // other books use the memoized local cover. Book type 2 picks the local icon and
                // any other type picks the cloud icon.
                if (uId > 0) {
                    if (mNoteBook.getBookType() == 2) {
                        row.bookIcon = localIcon;
                    } else {
                        row.bookIcon = cloudIcon;
                    }
                    row.coverBitmap = NotePage.loadAccountCover(mNoteBook, mContext);
                    row.cloudVisibility = View.VISIBLE;
                } else {
                    if (mNoteBook.getBookType() == 2) {
                        row.bookIcon = localEmptyIcon;
                    } else {
                        row.bookIcon = cloudEmptyIcon;
                    }
                    row.coverBitmap = loadCover(mNoteBook);
                    row.cloudVisibility = View.GONE;
                }

                // Cover type 0 keeps the cover chosen above and adds a page thumbnail. Type 1
                // swaps in the paper cover with the book cover as a small overlay. Any other type
                // shows only the book cover. Unused fields are set to null so that a recycled
                // cell's old images are cleared.
                if (mNoteBook.getCoverType() == 0) {
                    row.thumbnail = loadThumbnail(createdDate);
                    row.secondaryCover = null;                   
                } else if (mNoteBook.getCoverType() == 1) {
                    row.coverBitmap = NotePage.loadPaperCover(createdDate);
                    row.secondaryCover = NoteBook.getCoverBitmap(mNoteBook, mContext);
                    row.thumbnail = null;
                } else {
                    row.coverBitmap = NoteBook.getCoverBitmap(mNoteBook, mContext);
                    row.thumbnail = null;
                    row.secondaryCover = null;
                }

                rowCache.put(position, row);
            }
        }
        return row;
    }

    /**
     * Memoizes NotePage.loadLocalCover per NoteBook. A null result is cached as well, because
     * containsKey, not a null check, decides whether the cache is hit.
     */
    private Bitmap loadCover(NoteBook book) {
        Bitmap coverBitmap;
        if (coverCache.containsKey(book)) {
            coverBitmap = coverCache.get(book);
        } else {
            coverBitmap = NotePage.loadLocalCover(book, mContext);
            coverCache.put(book, coverBitmap);
        }
        return coverBitmap;
    }

    /**
     * Same memoization keyed by page id, which buildRow passes as the created date; null
     * thumbnails are also cached and are not reloaded.
     */
    private Bitmap loadThumbnail(long pageId) {
        Bitmap thumb;
        if (thumbnailCache.containsKey(pageId)) {
            thumb = thumbnailCache.get(pageId);
        } else {
            thumb = NotePage.loadThumbnail(pageId);
            thumbnailCache.put(pageId, thumb);
        }
        return thumb;
    }

    /**
     * Sets every entry to the same value, reports either the full count or zero, then refreshes
     * the grid so the check images redraw.
     */
    public void selectAll(boolean select) {
        if (select) {
            for (int i = 0; i < checked.size(); i++) {
                checked.set(i, true);
            }
            notifySelectionChanged(checked.size());
        } else {
            for (int i = 0; i < checked.size(); i++) {
                checked.set(i, false);
            }
            notifySelectionChanged(0);
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(PageSelectionListener listener) {
        if (selectionListener != null) {
            clearSelectionListener();
        }
        selectionListener = listener;
    }

    @Override
    public int getCount() {
        return mCursor.getCount();
    }

    /**
     * Resolves the notebook from the long in cursor column 2, read here as the created date; the
     * result is null when the book case has no such book.
     */
    @Override
    public Object getItem(int position) {
        mCursor.moveToPosition(position);
        Long createdDate = mCursor.getLong(2);
        return mBookcase.getNoteBook(createdDate);
    }

    /**
     * Every position reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CachedRow row = buildRow(position);
        String name = row.name;
        String dateText = row.dateText;
        // The check state comes from the live checked list and not from the row cache, so a toggle
        // shows after notifyDataSetChanged without rebuilding the row.
        Boolean isChecked = checked.get(position);

        // Assign it to the view
        ViewHolder holder;
        // A new cell looks up its child views once and stores them in a ViewHolder tag;
        // RowCheckListener depends on that tag.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = mInflater.inflate(R.layout.view_book_info_grid_item_in_picker, null);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.sel_check);
            holder.name = (TextView) convertView.findViewById(R.id.book_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.book_date);
            holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.secondaryCoverView = (ImageView) convertView.findViewById(R.id.cover_mini);
            holder.iconView = (ImageView) convertView.findViewById(R.id.book_icon);
            holder.lockView = (ImageView) convertView.findViewById(R.id.book_lock);
            holder.cloudView = (ImageView) convertView.findViewById(R.id.book_cloud);

            holder.checkBox.setOnClickListener(checkClickListener);
            convertView.setOnClickListener(rowClickListener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.lockView.setVisibility(row.lockVisibility);
        holder.iconView.setImageBitmap(row.bookIcon);
        holder.coverView.setImageBitmap(row.coverBitmap);
        holder.cloudView.setVisibility(row.cloudVisibility);
        holder.thumbnailView.setImageBitmap(row.thumbnail);
        holder.secondaryCoverView.setImageBitmap(row.secondaryCover);
        // Cells are recycled, so the position tag is rewritten on every bind; both click listeners
        // read it.
        holder.checkBox.setTag(Integer.valueOf(position));
        // The check image doubles as the state: visible means checked and gone means unchecked,
        // and the listeners read this visibility to decide the toggle.
        if (isChecked) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }


        holder.name.setText(name);
        holder.dateView.setText(dateText);

        return convertView;
    }

    /**
     * Closes the current cursor; reloadCursor opens a new one.
     */
    public void closeCursor() {
        if (mCursor != null)
            mCursor.close();
    }

    public void clearSelectionListener() {
        selectionListener = null;
    }

    /**
     * Linear count of true entries; for example, [true, false, true] gives 2.
     */
    public int countChecked() {
        int checkedCount = 0;
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i))
                checkedCount++;
        }

        return checkedCount;
    }

    /**
     * Re-queries the book table and rebuilds the parallel lists so that index i in each list
     * matches cursor row i. Books with userAccount 0 or the current account are shown, sorted by
     * title, and locked books are left out while BookPickerView.mislocked is set.
     */
    public void reloadCursor() {
        boolean mislocked = BookPickerView.mislocked;

        originalChecked.clear();
        checked.clear();
        createdDates.clear();

        mBookcase = BookCase.getInstance(mContext);
        String selection;
        
        if (mislocked) {
            selection = "(is_locked = 0) AND ((userAccount = 0) OR (userAccount = ?))";
        } else {
            selection = "((userAccount = 0) OR (userAccount = ?))";
        }

        // The previous cursor is closed before it is replaced.
        if (mCursor != null) {
            mCursor.close();
        }

        mCursor = mContext.getContentResolver().query(BookTable.uri, null, selection,
                new String[] {Long.toString(MetaData.CurUserAccount)}, "title");

        for (int i = 0; i < mCursor.getCount(); i++) {
            mCursor.moveToPosition(i);
            int index = mCursor.getColumnIndex("userAccount");
            // For example, a userAccount of 0 gives false (not checked), and any other value gives
            // true.
            boolean check = Long.valueOf(mCursor.getLong(index)) != 0L;
            originalChecked.add(i, check);
            checked.add(i, check);
            
            index = mCursor.getColumnIndex("created_date");
            Long createdDate = mCursor.getLong(index);
            createdDates.add(i, createdDate);
        }
        // Tells the grid to redraw from the new cursor and lists.
        notifyDataSetChanged();
    }
}

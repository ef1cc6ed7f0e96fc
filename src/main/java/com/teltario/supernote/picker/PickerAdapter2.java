package com.teltario.supernote.picker;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.data.TimestampTable;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteTimestampItem;

import java.util.ArrayList;

/**
 * One row per time stamp, newest first, with a header on the first row of each page. The text
 * after a time stamp is read from the page in the background.
 */
public class PickerAdapter2 extends BaseAdapter {
    final Context mContext;
    final BookCase mBookcase;
    /**
     * One entry per row: time stamp, text position, page id, book id.
     */
    private final ArrayList<long[]> mRows = new ArrayList<long[]>();
    private final ArrayList<TimestampLoadTask> mTasks = new ArrayList<TimestampLoadTask>();

    PickerAdapter2(Context context) {
        mContext = context;
        mBookcase = BookCase.getInstance(context);
    }

    /**
     * Lists the time stamps of pages in books that are shown.
     */
    void reload() {
        mRows.clear();
        Cursor cursor = mContext.getContentResolver().query(TimestampTable.uri, new String[] { "timestamp", "position", "owner" },
                null, null, "timestamp DESC");
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            NotePage page = findPage(cursor.getLong(2));
            if (page != null) {
                mRows.add(new long[] { cursor.getLong(0), cursor.getLong(1), page.getPageId(), page.getBookId() });
            }
        }
        cursor.close();
        notifyDataSetChanged();
    }

    /**
     * The page, unless it is gone or its book is locked while the picker is locked.
     */
    private NotePage findPage(long pageId) {
        for (NoteBook book : mBookcase.getBooks()) {
            NotePage page = book.getPage(pageId);
            if (page != null) {
                return book.isLocked() && NoteBookPickerActivity.islocked() ? null : page;
            }
        }
        return null;
    }

    /**
     * Busy while row texts are still being read.
     */
    boolean isBusy() {
        for (TimestampLoadTask task : mTasks) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                return true;
            }
        }
        return false;
    }

    /**
     * The time stamp marker, carrying the time, followed by the page's text after the time stamp,
     * up to the next object marker (the next time stamp, picture etc.).
     */
    Editable buildTimestampText(Long timestamp, Long pageId, int pos, Long lastTimestamp) {
        SpannableStringBuilder text = new SpannableStringBuilder(NoteItemHolder.OBJ);
        text.setSpan(new NoteTimestampItem(timestamp), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        NotePage page = findPage(pageId);
        PageManager pageManager = new PageManager(mContext);
        if (page != null && pageManager.loadPage(page)) {
            for (NoteItemHolder holder : pageManager.getNoteItems()) {
                for (NoteItem item : holder.getItemList()) {
                    if (item instanceof NoteTimestampItem && item.getStart() == pos
                            && ((NoteTimestampItem) item).getTimestamp() == timestamp) {
                        String s = holder.getItemList().get(0).getText();
                        int end = s.indexOf(NoteItemHolder.OBJ, pos + 1);
                        text.append(s, pos + 1, end < 0 ? s.length() : end);
                    }
                }
            }
        }
        return text;
    }

    /**
     * Detaches a row view: a text load still running for it no longer fills it.
     */
    void removeView(View view) {
        ((PickerViewHolder) view.getTag()).dateView.setTag(2131427579, null);
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PickerViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.timestamp_item, null);
            holder = new PickerViewHolder(this);
            holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.timestamp_header);
            holder.titleView = (TextView) convertView.findViewById(R.id.timestamp_title);
            holder.countView = (TextView) convertView.findViewById(R.id.timestamp_count);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.timestamp_content_layout);
            holder.timeView = (TextView) convertView.findViewById(R.id.timestamp_time);
            holder.dateView = (TextView) convertView.findViewById(R.id.timestamp_date);
            holder.contentView = (TextView) convertView.findViewById(R.id.timestamp_content);
            convertView.setTag(holder);
        } else {
            holder = (PickerViewHolder) convertView.getTag();
        }
        long[] row = mRows.get(position);
        NoteBook book = mBookcase.getBook(row[3]);
        holder.headerLayout.setVisibility(position == 0 || mRows.get(position - 1)[2] != row[2] ? View.VISIBLE : View.GONE);
        holder.titleView.setText(book.getTitle());
        holder.countView.setText(Integer.toString(book.getPageIndex(row[2]) + 1));
        holder.dateView.setTag(2131427579, row[0]);
        holder.dateView.setTag(2131427567, row[0]);
        holder.dateView.setTag(2131427578, (int) row[1]);
        holder.contentView.setTag(2131427566, row[2]);
        holder.contentLayout.setOnClickListener(new OpenPageClickListener2(this, row[2], row[3], (int) row[1]));
        TimestampLoadTask task = new TimestampLoadTask(this);
        mTasks.removeIf(done -> done.getStatus() == AsyncTask.Status.FINISHED);
        mTasks.add(task);
        task.execute(holder);
        return convertView;
    }
}

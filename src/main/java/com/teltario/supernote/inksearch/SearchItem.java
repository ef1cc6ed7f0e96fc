package com.teltario.supernote.inksearch;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.indexservice.IndexItem;
import com.visionobjects.myscript.inksearch.OccurrenceIterator;

import java.util.ArrayList;

/**
 * One row of the ink search: a section title (1 titles, 2 contents, 4 one notebook's contents), a
 * notebook whose title holds the key (5), or a hit on a page. A hit is the range start..end in
 * the text of holder unit of its page; the first hit of a notebook heads it and counts its hits.
 */
public class SearchItem {
    boolean isTitle = false;
    int type = 0;
    NoteBook mNotebook = null;
    Long pageId = null;
    boolean showHeader = true;
    SearchItem header = this;
    int mCount = 1;
    int index = 0;

    private final SearchAdapter mAdapter;
    private Context mContext = null;
    private int mUnit, mStart, mEnd;
    private Editable mEditable = null;

    SearchItem(SearchAdapter adapter, int type, NoteBook notebook, int index, int keylen) {
        mAdapter = adapter;
        isTitle = true;
        this.type = type;
        mNotebook = notebook;
        mEditable = new SpannableStringBuilder(notebook.getTitle());
        highlight(index, index + keylen);
    }

    SearchItem(SearchAdapter adapter, Context context, int sectionType) {
        mAdapter = adapter;
        mContext = context;
        isTitle = true;
        type = sectionType;
    }

    SearchItem(SearchAdapter adapter, Context context, NoteBook notebook, Long pageId, OccurrenceIterator it) {
        mAdapter = adapter;
        mContext = context;
        mNotebook = notebook;
        this.pageId = pageId;
        mUnit = it.getUnit();
        mStart = it.getStart();
        mEnd = it.getEnd();
    }

    CharSequence getTitle() {
        return mContext.getString((type == 1) ? R.string.search_section_notebooks : R.string.search_section_pages);
    }

    Editable getEditable() {
        return mEditable;
    }

    CharSequence getSubtitle() {
        return mContext.getString(R.string.search_page_title, index);
    }

    /**
     * Builds the hit's text from its page's holder, with the holder's other items as spans and
     * the hit highlighted. False when the page or the range is gone.
     */
    boolean isValid() {
        IndexItem item = mAdapter.findIndexItem(pageId, false);
        ArrayList<NoteItemHolder> holders = (item != null) ? item.getNoteItem() : null;
        if (holders == null || mUnit >= holders.size() || holders.get(mUnit).getItemList().isEmpty()) return false;
        NoteItem[] items = holders.get(mUnit).getItemArray();
        mEditable = new SpannableStringBuilder(items[0].getText());
        if (mEnd > mEditable.length()) return false;
        for (int i = 1; i < items.length; i++) {
            if (items[i].getStart() >= 0 && items[i].getStart() <= items[i].getEnd() && items[i].getEnd() <= mEditable.length()) {
                mEditable.setSpan(items[i], items[i].getStart(), items[i].getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        highlight(mStart, mEnd);
        return true;
    }

    private void highlight(int start, int end) {
        mEditable.setSpan(new BackgroundColorSpan(MetaData.SEARCH_TEXT_HEIGH_LIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    boolean sameNotebook(SearchItem other) {
        return !other.isTitle && other.mNotebook.getId().equals(mNotebook.getId());
    }

    void bindHolder(ResultHolder holder) {
        holder.contentView.setText(mEditable);
    }
}

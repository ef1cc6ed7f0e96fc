/*
 * Caches the views of one search result row, both its book part and its page part, so a row can be
 * refilled without looking them up again.
 */
package com.teltario.supernote.textsearch;

import android.widget.FrameLayout;
import android.widget.TextView;

public class ItemViewHolder {
    final SearchResultAdapter mAdapter;
    FrameLayout mBookFrame;
    TextView mBookTitle;
    TextView mBookCount;
    FrameLayout mPageFrame;
    TextView mPageTitle;
    TextView mPageSnippet;
    
    public ItemViewHolder(SearchResultAdapter adapter) {
        this.mAdapter = adapter;
    }
};

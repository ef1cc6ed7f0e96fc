/*
 * Caches the title view of a section header row so the adapter can set its text again.
 */
package com.teltario.supernote.textsearch;

import android.widget.TextView;

public class SectionViewHolder {
    final SearchResultAdapter mAdapter;
    TextView mTitle;
    
    public SectionViewHolder(SearchResultAdapter adapter) {
        this.mAdapter = adapter;
    }
};

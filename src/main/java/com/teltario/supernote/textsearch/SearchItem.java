package com.teltario.supernote.textsearch;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import com.teltario.supernote.data.MetaData;

/**
 * One row of the text search results: a section header (0, 2), a notebook whose title matches
 * (1), a notebook with its count of matching pages (3), or a matching page (4) with the text
 * around its first match.
 */
public class SearchItem {
    int type;
    long bookId;
    long pageId;
    CharSequence mEditable;
    CharSequence mBookName;
    int mCount = 0;
    CharSequence mText;
    TextSearchRange mRange;

    SearchItem(int type, long bookId, long pageId, CharSequence editable) {
        this.type = type;
        this.bookId = bookId;
        this.pageId = pageId;
        this.mEditable = editable;
    }

    CharSequence getSectionTitle() {
        return mEditable;
    }

    /**
     * Up to 20 characters before the match and 40 after it, with the match highlighted.
     */
    CharSequence getPageSnippet() {
        int from = Math.max(0, mRange.start - 20);
        SpannableString snippet = new SpannableString(
                mText.subSequence(from, Math.min(mText.length(), mRange.end + 40)).toString());
        snippet.setSpan(new BackgroundColorSpan(MetaData.SEARCH_TEXT_HEIGH_LIGHT_COLOR),
                mRange.start - from, mRange.end - from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return snippet;
    }
}

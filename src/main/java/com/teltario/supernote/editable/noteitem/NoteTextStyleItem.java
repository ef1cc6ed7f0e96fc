package com.teltario.supernote.editable.noteitem;

import android.text.style.StyleSpan;

/**
 * The style (Typeface.BOLD) of [start, end) of a page's text, kept when the page is saved and
 * shown again as the span it is.
 */
public class NoteTextStyleItem extends StyleSpan implements NoteItem {
    private int mStart;
    private int mEnd;

    public NoteTextStyleItem(int style) {
        super(style);
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public int getStart() {
        return mStart;
    }

    @Override
    public int getEnd() {
        return mEnd;
    }

    @Override
    public void setStart(int start) {
        mStart = start;
    }

    @Override
    public void setEnd(int end) {
        mEnd = end;
    }
}

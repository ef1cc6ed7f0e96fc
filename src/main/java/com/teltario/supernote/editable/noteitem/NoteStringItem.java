/*
 * A text item whose range covers its whole text at first, from 0 to the text's length, until a
 * caller moves it with setStart and setEnd.
 */
package com.teltario.supernote.editable.noteitem;

public class NoteStringItem implements NoteItem {
    private String mText;
    private int mStart;
    private int mEnd;

    public NoteStringItem(String text) {
        mText = text;
        mEnd = text.length();
    }

    @Override
    public String getText() {
        return mText;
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

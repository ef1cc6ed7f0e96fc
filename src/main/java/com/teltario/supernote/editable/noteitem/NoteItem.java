package com.teltario.supernote.editable.noteitem;

/**
 * One piece of a page's text: the first item of a NoteItemHolder holds the text, the others are
 * spans over [start, end) of it.
 */
public interface NoteItem {
    String getText();

    int getStart();

    int getEnd();

    void setStart(int start);

    void setEnd(int end);
}

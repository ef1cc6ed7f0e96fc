package com.teltario.supernote.editable.noteitem;

import com.teltario.supernote.data.NoteItemHolder;

/**
 * A time stamp placed on an object marker of the text.
 */
public class NoteTimestampItem extends NoteStringItem {
    private final long mTimestamp;

    public NoteTimestampItem(long timestamp) {
        super(NoteItemHolder.OBJ);
        mTimestamp = timestamp;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}

/*
 * Holds a start/end pair of text positions, together with the TextSearchActivity it belongs to.
 */
package com.teltario.supernote.textsearch;

public class TextSearchRange {
	public int start, end;
    final TextSearchActivity mActivity;

    public TextSearchRange(TextSearchActivity activity, int start, int end) {
    	this.mActivity = activity;
        this.start = start;
        this.end = end;
    }
}

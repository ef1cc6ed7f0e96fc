/*
 * Plain holder for one search result row's text views, bar frames and its position index.
 */
package com.teltario.supernote.inksearch;

import android.widget.FrameLayout;
import android.widget.TextView;

public class SearchViewHolder {
	TextView bookName;
	TextView bookCount;
	TextView pageIndex;
	TextView editText;
	FrameLayout itemBar;
	FrameLayout titleBar;
	int index;
}

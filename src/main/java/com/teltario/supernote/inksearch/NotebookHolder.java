/*
 * Caches the title and container views of a notebook row so recycled list rows skip lookups.
 */
package com.teltario.supernote.inksearch;

import android.widget.FrameLayout;
import android.widget.TextView;

public class NotebookHolder
{
	TextView title;
	FrameLayout container;
	final SearchAdapter adapter;
	public NotebookHolder(SearchAdapter adapter)
	{
        super();
        this.adapter = adapter;
	}
}

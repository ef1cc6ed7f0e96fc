/*
 * Caches the title view of a section-title row for view recycling.
 */
package com.teltario.supernote.inksearch;

import android.widget.TextView;

public class TitleHolder
{
	final SearchAdapter adapter;
	TextView title;
	public TitleHolder(SearchAdapter adapter)
	{
        super();
        this.adapter = adapter;
	}
}

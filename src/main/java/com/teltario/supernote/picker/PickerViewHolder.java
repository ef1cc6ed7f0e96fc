package com.teltario.supernote.picker;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the header, content and text views of one picker row so they are looked up once.
 * TimestampLoadTask reads its tags and writes the time, date and content text.
 */
class PickerViewHolder{
	final PickerAdapter2 host;
	TextView titleView;
	TextView countView;
	TextView timeView;
	TextView dateView;
	TextView contentView;
	LinearLayout headerLayout;
	LinearLayout contentLayout;
	
	PickerViewHolder(PickerAdapter2 adapter){
		host = adapter;
	}
}

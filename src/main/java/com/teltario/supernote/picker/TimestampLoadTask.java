/*
 * Builds a row's timestamp text off the main thread and then fills the row's time, date and
 * content views. The views are held only weakly, and lastTimestamp is compared again before
 * writing, so a result for a row that has since been rebound is dropped.
 */
package com.teltario.supernote.picker;

import android.os.AsyncTask;
import android.text.Editable;

import com.teltario.supernote.editable.noteitem.NoteTimestampItem;

import java.lang.ref.WeakReference;
import java.util.Date;

public class TimestampLoadTask extends AsyncTask<PickerViewHolder, Long, Editable>{

	final PickerAdapter2 host;
	private	WeakReference<PickerViewHolder> pageRef;
	/**
	 * Holds the row's lastTimestamp tag as read in the background, for the check on the main
	 * thread.
	 */
	private Long lastTimestamp = 0L;

	public TimestampLoadTask(PickerAdapter2 adapter){
		host = adapter;
		// The formats follow the device's time and date settings.
		this.timeFormat = android.text.format.DateFormat.getTimeFormat(host.mContext);
		this.dateFormat = android.text.format.DateFormat.getDateFormat(host.mContext);
	}
	
	java.text.DateFormat timeFormat;
	java.text.DateFormat dateFormat;
	
	/**
	 * Reads the page view id, timestamp, position and last timestamp from the holder's tags and
	 * passes them to the adapter; the position tag must be set, since unboxing a missing one
	 * throws NullPointerException.
	 */
	protected Editable loadTimestamp(PickerViewHolder... page){
		pageRef = new WeakReference<PickerViewHolder>(page[0]);
		final PickerViewHolder vh = pageRef.get();
		lastTimestamp = (Long)vh.dateView.getTag(2131427579);
		final Long pageViewId = (Long)vh.contentView.getTag(2131427566);
		final Long timestamp = (Long)vh.dateView.getTag(2131427567);
		final int pos = (Integer)vh.dateView.getTag(2131427578);
		return host.buildTimestampText(timestamp, pageViewId, pos, lastTimestamp);
	}

	/**
	 * Null or empty text leaves the row unchanged.
	 */
	protected void showTimestamp(Editable content){
		super.onPostExecute(content);
		if(content == null){
			return;
		}
		int textLength = content.length();
		if(pageRef.get() != null && content != null && textLength > 0){
			PickerViewHolder vh = pageRef.get();
			Long dateVewLastTimestamp = (Long)vh.dateView.getTag(2131427579);
			// skip the result if the view has been rebound to another item meanwhile
			if(lastTimestamp.equals(dateVewLastTimestamp)){
				// The first NoteTimestampItem span gives the time and date text; without a span,
				// only the content is updated.
				NoteTimestampItem[] spans = content.getSpans(0, textLength, NoteTimestampItem.class);
				if(spans.length > 0){
					long timestamp = spans[0].getTimestamp();
					CharSequence timeString = this.timeFormat.format(new Date(timestamp));
					CharSequence dateString = this.dateFormat.format(new Date(timestamp));
					vh.timeView.setText(timeString);
					vh.dateView.setText(dateString);
				}
				// The first character of the built text is dropped before it is shown.
				vh.contentView.setText(content.subSequence(1, textLength));
			}
		}
	}
	
	@Override
	protected Editable doInBackground(PickerViewHolder... params) {
		return this.loadTimestamp(params);
	}

	@Override
	protected void onPostExecute(Editable result) {
		this.showTimestamp(result);
	}

}

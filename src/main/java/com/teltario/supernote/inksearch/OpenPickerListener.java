/*
 * Click handler that opens the picker activity for one notebook, passing its id under the "BookId"
 * extra; a failure to start is only printed.
 */
package com.teltario.supernote.inksearch;

import android.content.Intent;
import android.view.View;

import com.teltario.supernote.picker.PickerActivity;

class OpenPickerListener implements View.OnClickListener
{
	final SearchAdapter adapter;
	final Long bookId;
	OpenPickerListener (SearchAdapter adapter, Long bookId)
	{
		super();
		this.adapter = adapter;
		this.bookId = bookId;
	}
	@Override
	public void onClick(View v){
		try {
			Intent i = new Intent(adapter.mContext, PickerActivity.class);
			i.putExtra("BookId", bookId);
			adapter.mContext.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

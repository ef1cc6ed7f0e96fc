/*
 * Click handler that opens the editor activity at one search result's notebook and page, passing
 * both ids under the "BookId" and "PageId" extras.
 */
package com.teltario.supernote.inksearch;

import android.content.Intent;
import android.view.View;

import com.teltario.supernote.EditorActivity;

class OpenEditorListener implements View.OnClickListener
{
	final SearchAdapter adapter;
	final Long bookId, pageId;
	final SearchActivity activity;
	OpenEditorListener(SearchAdapter adapter, Long bookId, Long pageId, SearchActivity activity)
	{
		super();
		this.adapter = adapter;
		this.bookId = bookId;
		this.pageId = pageId;
		this.activity = activity;
	}
    public void onClick(View v) {
        try {
            Intent i = new Intent(adapter.mContext, EditorActivity.class);
            i.putExtra("BookId", bookId);
            i.putExtra("PageId", pageId);
            // In share mode the share intent travels along as EXTRA_INTENT, and the search
            // activity finishes once the editor has started.
            if(activity.isShareMode())
            	i.putExtra(Intent.EXTRA_INTENT, activity.getShareIntent());
            adapter.mContext.startActivity(i);
		    if(activity.isShareMode()) activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Applies search progress to the adapter on the thread that created it, where the list can be
 * changed safely. The search thread posts its messages in order: one that clears results and
 * items, a pending section number before each section, the results, then a final one. A section
 * number becomes a title row only when the first result after it arrives, so a section with no
 * results shows no title. Once the activity is finishing, messages no longer touch the adapter.
 */
package com.teltario.supernote.inksearch;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.teltario.supernote.R;

class SearchHandler extends Handler
{
    final SearchAdapter adapter;
	SearchHandler(SearchAdapter adapter)
	{
        super();
        this.adapter = adapter;
	}

    public void handleMessage(Message msg) {
        if(((Activity) adapter.mContext).isFinishing()) {
            super.handleMessage(msg);
            return;
        }
        SearchItem res;
        switch (msg.what) {
        case 264:
            adapter.mToast.setGravity(Gravity.CENTER, 0, 0);
            adapter.mToast.show();
            break;
        case 258:
            adapter.mPendingCount = 0;
            adapter.mHasPendingCount = false;
            adapter.mResults.clear();
            adapter.resetItems();
            adapter.refresh();
            break;
        case 259:
            Integer titleType = (Integer) msg.obj;
            // A second section number arriving before any result replaces the first, so the
            // earlier section gets no title row.
            adapter.mPendingCount = titleType;
            adapter.mHasPendingCount = true;
            break;
        case 257:
            if (adapter.mHasPendingCount)
            {
                adapter.mHasPendingCount = false;
                res = new SearchItem(adapter, adapter.mContext, adapter.mPendingCount);
                adapter.mResults.add(res);
            }
            res = (SearchItem) msg.obj;
            if (adapter.mResults.size() > 0)
            {
                SearchItem lastItem = adapter.mResults.get(adapter.mResults.size()-1);
                // When the previous row is from the same notebook, the new result hides its header
                // and shares that row's header, whose count goes up by one.
                if(res.sameNotebook(lastItem))
                {
                    res.showHeader = false;
                    res.header = lastItem.header;
                    lastItem.header.mCount++;
                }
            }
            adapter.mResults.add((SearchItem)msg.obj);
            adapter.refresh();
            break;
        case 260:
            if (adapter.mHasPendingCount)
            {
                adapter.mHasPendingCount = false;
                res = new SearchItem(adapter, adapter.mContext, adapter.mPendingCount);
                adapter.mResults.add(res);
            }
            adapter.mResults.add((SearchItem)msg.obj);
            adapter.refresh();
            break;
        case 261:
            // The toast appears only when the run added no rows at all, title rows included.
            if (adapter.mResults.size() == 0)
            {
                Toast toast = Toast.makeText(adapter.mContext, R.string.inksearch_no_result, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            break;
        }
        super.handleMessage(msg);
    }
}

/*
 * Runs a search off the main thread and reports each step to the adapter's handler as messages.
 * Under sLock it claims mSearching; if another run already holds it, it only asks for the busy
 * toast and exits. Each pass clears the list, then either matches notebook titles and searches the
 * contents of every visible notebook, or searches one notebook, and ends with a completion
 * message. The loop repeats with the same keyword and book while a search requested during the
 * pass has set mPendingSearch.
 */
package com.teltario.supernote.inksearch;

import android.os.Looper;
import android.os.Message;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.picker.NoteBookPickerActivity;

import java.util.List;

class SearchRunnable implements Runnable
{
	final SearchAdapter adapter;
	final String keyword;
	final Long bookId;
	SearchRunnable(SearchAdapter adapter, Long bookId, String keyword)
	{
		super();
		this.adapter = adapter;
		this.bookId = bookId;
		this.keyword = keyword;
	}
    /**
     * prepare() gives this thread a looper, which is quit at the end so the thread ends after
     * searching.
     */
    public void run() {
        Looper.prepare();
        Message msg;
        List<NoteBook> noteBooks;
        int keylen;
        String name;
        int index;
        Boolean privateLocked, searchAll;
        SearchItem res;
        do {
            synchronized (SearchAdapter.sLock) {
                if (adapter.mSearching) {
                    msg = new Message();
                    msg.what = 264;
                    adapter.mHandler.sendMessage(msg);
                    return;
                } else {
                    adapter.mSearching = true;
                }
            }

            // Cleared once this run owns the flag, so only a search requested from here on causes
            // another pass.
            adapter.mPendingSearch = false;

            msg = new Message();
            msg.what = 258;
            adapter.mHandler.sendMessage(msg);

            // -1 means search in all notebooks
            if (bookId.longValue() == -1L)
            {
            	
				/* Search notebook titles */
                msg = new Message();
				msg.what = 259;
				// The section number is sent ahead of its matches; the handler turns it into a
				// title row when the first match arrives.
				msg.obj = 1;
				adapter.mHandler.sendMessage(msg);
                
				noteBooks = adapter.mBookcase.getNoteBooks();
				searchAll = true;
				keylen = (keyword != null) ? keyword.length() : 0;
				
				SearchActivity activity = ((SearchActivity) adapter.mContext);
                privateLocked = NoteBookPickerActivity.islocked();
                // In share mode titles are not matched, but contents still are.
                if(activity.isShareMode()) searchAll = false;
                if (searchAll) {
                    for (NoteBook nb : noteBooks)
                    {
                        // Private notebooks are skipped while the private lock is on, and only
                        // notebooks with owner 0 or owned by the current account are searched.
                        if(privateLocked && nb.isPrivate()) continue;
                        
                        if(nb.getOwnerId() == 0L || nb.getOwnerId() == MetaData.CurUserAccount)
                        {
                            name = nb.getTitle();
                            // A title shorter than the keyword cannot contain it; a null keyword
                            // counts as empty, so keylen is 0, indexOf returns 0 and every title
                            // matches.
                            if ((name == null) || (name.length() < keylen)) continue;
                            index = name.indexOf((keyword != null) ? keyword : "");
                            if (index != -1)
                            {
                                // Passes where the match starts and how long it is, e.g. keyword
                                // "ab" in title "Lab notes" gives index 1 and keylen 2.
                                res = new SearchItem(adapter, 5, nb, index, keylen);
                                msg = new Message();
                                msg.what = 260;
                                msg.obj = res;
                            	adapter.mHandler.sendMessage(msg);
                            }
                        }
                    }
                }
                
                /* Search notebook contents */
                msg = new Message();
                msg.what = 259;
                msg.obj = 2;
                adapter.mHandler.sendMessage(msg);
                
                for (NoteBook nb : noteBooks)
                {
                	if(privateLocked && nb.isPrivate()) continue;
                	if(nb.getOwnerId() == 0L || nb.getOwnerId() == MetaData.CurUserAccount)
                		adapter.searchNotebook(nb, keyword);
                }
            } else {
                msg = new Message();
                msg.what = 259;
                // With a single book there is only this one section, and every page of that
                // notebook is searched.
                msg.obj = 4;
                adapter.mHandler.sendMessage(msg);
                
                adapter.searchNotebook(adapter.mBookcase.getNoteBook(bookId.longValue()), keyword);
            }
            msg = new Message();
            msg.what = 261;
            adapter.mHandler.sendMessage(msg);
            // Released before the loop test, so a search call arriving now starts its own thread
            // instead of setting mPendingSearch.
            synchronized (SearchAdapter.sLock) {
                adapter.mSearching = false;
            }
        } while (adapter.mPendingSearch);
        Looper.myLooper().quit();
    }
}

/*
 * Backs the ink-search list: a worker thread matches notebook titles and searches per-page ink
 * indexes, and a handler turns its messages into rows in mResults. getView picks one of three row
 * layouts (notebook-title, section-title or result) and reuses a recycled row only when its tag
 * holds the matching holder type. mItems gets an IndexItem for a page the first time that page
 * yields an occurrence, and is guarded by mItemsLock because the worker adds to it while the UI
 * thread may clear it. releaseMemory recycles the bitmaps held by those items and by result text
 * spans, then empties both lists.
 */
package com.teltario.supernote.inksearch;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.supernote.BitmapCache;
import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.PageTable;
import com.teltario.supernote.editable.DrawableSpan;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.indexservice.IndexItem;
import com.visionobjects.myscript.inksearch.OccurrenceIterator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    /** Object char */
    public final static String OBJ = String.valueOf('\ufffc');
    
    /**
     * Static, so checks of mSearching are serialized across every adapter instance, not only this
     * one.
     */
    static Object sLock = new Object();

    /**
     * Page items found during searches; every access in this class goes through mItemsLock.
     */
    private ArrayList<IndexItem> mItems = null;
    private Object mItemsLock = new Object();
    Toast mToast = null;
    private Thread mSearchThread = null;
    Boolean mSearching = false; //only for semaphore of sLock
    /**
     * Set by search() while a run is in progress; the running SearchRunnable makes one more pass
     * when it sees it.
     */
    Boolean mPendingSearch = false;
    /**
     * Section number sent by the worker, held until the next result arrives; the handler then
     * turns it into a title row.
     */
    int mPendingCount = 0;
    /**
     * Whether mPendingCount is still waiting to become a title row.
     */
    Boolean mHasPendingCount = false;

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the thread that
     * constructs the adapter, which needs a Looper.
     */
    Handler mHandler = new SearchHandler(this);

    /**
     * Rows shown by the list, in order, with title rows mixed in; only the handler and
     * releaseMemory change it.
     */
    ArrayList<SearchItem> mResults = null;
    final BookCase mBookcase;
    final Context mContext;

    public SearchAdapter(Context context, final boolean isShareMode) {
        super();
        mContext = context;

        // mItems has to exist before any search thread can add to it.
        resetItems();
        mToast = Toast.makeText(mContext, R.string.pref_index_dialog_message,
                Toast.LENGTH_SHORT);
        mResults = new ArrayList<SearchItem>();
        mBookcase = BookCase.getInstance(mContext);
    }

    /**
     * Binds a section-title row. A recycled view whose tag is not a TitleHolder is dropped, and if
     * it was a result row its span bitmaps are recycled first because this adapter discards that
     * view. Every item type reaches the default branch.
     */
    private View bindTitleRow(SearchItem item, View view, ViewGroup parent)
    {
        TitleHolder holder;
        switch (item.type)
        {
        default:
            if ((view == null) || (!(view.getTag() instanceof TitleHolder)))
            {
                if (view == null);
                else if (view.getTag() instanceof ResultHolder)
                    recycleSpanBitmaps(((ResultHolder)view.getTag()).contentView.getEditableText());
                view = null;
            }
            if (view == null)
            {
                view = View.inflate(mContext, R.layout.inksearch_showcase_listview_title, null);
                
                holder = new TitleHolder(this);
                holder.title = (TextView)view.findViewById(R.id.showcase_item_title);
                view.setTag(holder);
            } else {
                holder = (TitleHolder) view.getTag();
            }
            holder.title.setText(item.getTitle());
            return view;
        }
    }

    /**
     * Adds under mItemsLock because the search thread calls this while the UI thread may reset the
     * list.
     */
    private Boolean addItem(IndexItem item) {
        synchronized (mItemsLock) {
            mItems.add(item);
        }
        return true;
    }
    /**
     * Searches one page's ink index and posts each valid occurrence to the handler with code 257,
     * tagged with the page's 1-based position; a page without an index file yields nothing.
     */
    private void searchNote(int index, String keyword, Long pageId, NoteBook noteBook) {
        // only pages whose index is ready are searched
        if (getIndexedFlag(pageId) == 1L)
        {
            String indexFile = MetaData.DATA_DIR + noteBook.getId().toString() + "/" + pageId + "/search.index";
            if (!(new File(indexFile).exists())) return;
            OccurrenceIterator it = null;
            try {
                it = new IndexSearcher().search(keyword, indexFile).getOccurrences();

                Message msg;
                SearchItem res;
                while (!it.isAtEnd()) {
                    res = new SearchItem(this, mContext, noteBook, pageId, it);
                    // The page's IndexItem is created and its note items fetched the first time an
                    // occurrence is found on it, whether or not that occurrence is valid.
                    if (findIndexItem(pageId, true) == null)
                    {
                        IndexItem item = new IndexItem(mContext, noteBook.getId(), pageId);
                        addItem(item);
                        item.getNoteItem();
                    }
                    if (res.isValid()) {
                        msg = new Message();
                        msg.what = 257;
                        res.index = index;
                        msg.obj = res;
                        mHandler.sendMessage(msg);
                    }

                    // Advancing happens for every occurrence, valid or not; without it the loop
                    // would never reach the end.
                    it.next();
                }
                System.out.println();
                return;
            } catch (Exception e) {
            } finally {
                // The iterator is disposed on every exit, both normal return and exception.
                if (it != null) it.dispose();
            }
        }
    }
    
    /**
     * Searches each page in notebook order; the index passed is the page's 1-based position, e.g.
     * the third page id in the list gets 3.
     */
    void searchNotebook(NoteBook noteBook, String keyword)
    {
        int i;
        Long pageId;
        List<Long> pageList = noteBook.getPageIds();
        for(i=0;i < pageList.size();i++){
            pageId = pageList.get(i);
            searchNote(i+1, keyword, pageId, noteBook);
        }
    }
    
    /**
     * Binds the row for a notebook whose title matched, using the same recycling rule as
     * bindTitleRow. A new picker listener is set on each bind, replacing the one a recycled row
     * carried from its previous notebook.
     */
    private View bindNotebookRow(SearchItem item, View view, ViewGroup parent)
    {
        NotebookHolder holder;
        if ((view == null) || (!(view.getTag() instanceof NotebookHolder)))
        {
            if (view == null);
            else if (view.getTag() instanceof ResultHolder)
                recycleSpanBitmaps(((ResultHolder)view.getTag()).contentView.getEditableText());
            view = null;
        }
        if (view == null)
        {
            view = View.inflate(mContext, R.layout.inksearch_showcase_listview_notebook, null);
            
            holder = new NotebookHolder(this);
            holder.title = (TextView)view.findViewById(R.id.showcase_item_notebook);
            holder.container = (FrameLayout)view.findViewById(R.id.showcase_container_notebook);
            view.setTag(holder);
        } else {
            holder = (NotebookHolder) view.getTag();
        }
        holder.title.setText(item.getEditable());
        final Long bookId = item.mNotebook.getId();
        holder.container.setOnClickListener(new OpenPickerListener(this,bookId));
        return view;
    }
    
    /**
     * Queries the page row whose created_date equals the page id and returns the long in column 17
     * of the first row, or -1 when no row matches.
     */
    private long getIndexedFlag(Long pageId) {
        Cursor cursor = mContext.getContentResolver().query(
                PageTable.uri, null,
                "created_date = ?",
                new String[] {
                    Long.toString(pageId)
                }, null);
        long res = -1;
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            res = cursor.getLong(17);
        }
        cursor.close();
        return res;					
    }
    
    /**
     * Returns the first item whose page id matches; an unindexed match is returned only when
     * includingUnindexed is true, otherwise null without looking at later items.
     */
    public IndexItem findIndexItem(Long pageId, Boolean includingUnindexed)
    {
        synchronized (mItemsLock)
        {
            Iterator<IndexItem> itor = mItems.iterator();
            IndexItem item;
            while (itor.hasNext())
            {
                item = itor.next();
                if (item.getPageId() == pageId)
                {
                    if (item.isIndexed() || includingUnindexed)
                        return item;
                    else return null;
                }
            }
            return null;
        }
    }
    
    /**
     * Recycles the bitmap behind every DrawableSpan in the text and clears each drawable's
     * callback, so text from a discarded row stops holding image memory; the text cannot be drawn
     * afterwards.
     */
    public void recycleSpanBitmaps(Editable editable)
    {
        if (editable == null) return;
        
        DrawableSpan drawableSpans[];
        Drawable drawable;
        Bitmap bitmap;

        drawableSpans = (DrawableSpan[])editable.getSpans(0, editable.length(), DrawableSpan.class);
        if (drawableSpans == null);
        else
        {
            for (int i = 0, iEnd = drawableSpans.length; i < iEnd; i++)
            {
                drawable = drawableSpans[i].getDrawable();
                if (drawable instanceof BitmapDrawable)
                {
                    ((BitmapDrawable)drawable).setCallback(null);
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                    // Missing or already-recycled bitmaps are skipped, so repeat calls on the same
                    // text do not recycle twice.
                    if ((bitmap == null) || (bitmap.isRecycled()));
                    else bitmap.recycle();
                }
            }
        }
    }

    /**
     * A search requested while one is running only sets mPendingSearch; the running thread then
     * repeats with its own keyword and book id, not these arguments.
     */
    public void search(String key, long bookId) {
        synchronized (sLock) {
            if (mSearching)
            {
                mPendingSearch = true;
                return;
            }
        }
        startSearchThread(key, bookId);
    }
    /**
     * Starts the thread without checking mSearching; SearchRunnable checks it itself and shows the
     * busy toast when another search holds it.
     */
    public void startSearchThread(String key, long bookId)
    {
        Long bookid = bookId;
        mSearchThread = new Thread(new SearchRunnable(this,bookid,key));
        mSearchThread.start();
    }

    /**
     * The count includes title rows as well as results.
     */
    public int getCount() {
        return mResults.size();
    }

    /**
     * Rows are not exposed by position; getView reads mResults directly.
     */
    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Title rows are dispatched by type: type 5, which SearchRunnable gives to notebook-title
     * matches, gets the notebook layout and any other type the section-title layout.
     */
    public View getView(final int position, View view, final ViewGroup parent) {
        ResultHolder holder;
        final SearchItem item = mResults.get(position);
        // The context has to be the SearchActivity; the editor listener needs it to check share
        // mode.
        final SearchActivity activity = (SearchActivity) mContext;

        if (item.isTitle)
        {
            switch (item.type)
            {
            case 5:
                return bindNotebookRow(item, view, parent);
            default:
                return bindTitleRow(item, view, parent);
            }
        }
        
        final Long bookId = item.mNotebook.getId();
        final Long pageId = item.pageId;
        // A recycled title row is dropped and a fresh result row inflated.
        if ((view == null) || (!(view.getTag() instanceof ResultHolder)))
            view = null;
        if (view == null)
        {
            view = View.inflate(mContext, R.layout.inksearch_item, null);
            
            holder = new ResultHolder();
            holder.headerContainer = (FrameLayout)view.findViewById(R.id.showcase_container_notebook);
            holder.clickArea = (FrameLayout)view.findViewById(R.id.inksearch_item_click);
            holder.contentView = (TextView)view.findViewById(R.id.inksearch_item_content);
            holder.subtitleView = (TextView)view.findViewById(R.id.inksearch_item_subtitle);
            holder.notebookTitleView = (TextView)view.findViewById(R.id.showcase_item_notebook);
            holder.countView = (TextView)view.findViewById(R.id.showcase_item_count);
            view.setTag(holder);
        } else {
            holder = (ResultHolder) view.getTag();
        }
        item.bindHolder(holder);
        holder.subtitleView.setText(item.getSubtitle());
        // A fresh listener on each bind makes the click open this item's page, not the page the
        // recycled row last showed.
        holder.clickArea.setOnClickListener(new OpenEditorListener(this, bookId, pageId, activity));
        
        // Within a run of consecutive results from one notebook only the first shows the header;
        // the handler sets showHeader false on the rest.
        if(item.showHeader == false) holder.headerContainer.setVisibility(View.GONE);
        else
        {
            holder.headerContainer.setVisibility(View.VISIBLE);
            holder.notebookTitleView.setText(item.mNotebook.getTitle());
            // Singular unit string when the count is 1, plural otherwise; e.g. a count of 3 shows
            // "3" followed by the second unit string.
            if(item.mCount == 1) holder.countView.setText(item.mCount + mContext.getResources().getString(R.string.showcase_item_count_unit_1));
            else holder.countView.setText(item.mCount + mContext.getResources().getString(R.string.showcase_item_count_unit_2));    
        }
        
        return view;
    }
    
    
    /**
     * Creates the list on the first call and clears it in place on later ones, keeping the same
     * list object.
     */
    public void resetItems()
    {
        synchronized (mItemsLock)
        {
            if (mItems != null)
                mItems.clear();
            else mItems = new ArrayList<IndexItem>();
        }
    }
    public void refresh()
    {
        notifyDataSetChanged();
    }
    
    /**
     * Cancels the toast, interrupts a running search thread, and recycles cached bitmaps; then,
     * under mItemsLock, recycles the bitmaps of drawable note items in loaded index items and of
     * result spans, and empties mItems and mResults. mToast is null afterwards.
     */
    public void releaseMemory()
    {
        try
        {
            mToast.cancel();
            mToast = null;
        } catch (Exception e) {}

        if (mSearching)
        {
            try
            {
                mSearchThread.interrupt();
            } catch (Exception e) {}
        }
        BitmapCache.getInstance().recycleBitmaps();
            synchronized (mItemsLock)
            {
            for (int i = 0; i < mItems.size(); i++)
            {
                IndexItem item = mItems.get(i);
                // Unloaded items are skipped before getNoteItem is called.
                if (!item.loaded) continue;
                ArrayList<NoteItemHolder> noteItemHolders = item.getNoteItem();
                if (noteItemHolders == null) continue;
                Iterator<NoteItemHolder> noteItemHolderIterator = noteItemHolders.iterator();
                while (noteItemHolderIterator.hasNext())
                {
                    NoteItemHolder noteItemHolder = noteItemHolderIterator.next();
                    for (NoteItem noteItem : noteItemHolder.getItemList())
                    {
                        if (noteItem instanceof DrawableSpan)
                        {
                            Drawable drawable = ((DrawableSpan)noteItem).getDrawable();
                            if (drawable instanceof BitmapDrawable)
                            {
                                Bitmap btm = ((BitmapDrawable)drawable).getBitmap();
                                if ((btm == null) || (btm.isRecycled()));
                                else {
                                    btm.recycle();
                                }
                            }
                            ((DrawableSpan)noteItem).getDrawable().setCallback(null);
                        }
                    }
                }
            }
            mItems.clear();
            // Result rows hold their own span bitmaps; these are recycled before the list is
            // cleared.
            for (int i = 0; i < mResults.size(); i++)
                this.recycleSpanBitmaps(mResults.get(i).getEditable());
            mResults.clear();
        }
    }
}

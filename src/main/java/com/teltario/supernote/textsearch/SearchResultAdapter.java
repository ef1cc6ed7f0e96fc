/*
 * List adapter over SearchItem rows for the text search screen. Types 0 and 2 are drawn as section
 * headers with a title. The other types share one result-row layout whose book and page frames are
 * shown or hidden by type. Type 1 shows only the book title and opens the book on click. Type 3
 * shows a book name with a count. Type 4 shows a page title and snippet and opens the editor on
 * click. createNewPageAndLoad is used by OpenPageClickListener to add a saved blank page to a
 * book.
 */
package com.teltario.supernote.textsearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.inksearch.ResultHolder;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    final Context mContext;
    private List<SearchItem> mItems;
    
    public SearchResultAdapter(Context context, List<SearchItem> items) {
        this.mContext = context;
        this.mItems = items;
    }
    
    /**
     * Builds a page that carries the book's page type and paper, appends it to the book, and saves
     * it through PageManager.getInstance before returning it; the caller reads its page id.
     */
    public NotePage createNewPageAndLoad(NoteBook noteBooks) {
        NoteBook book = noteBooks;
        
        NotePage newPage = new NotePage(mContext, book.getId().longValue());
        newPage.setPageType(book.getPageType());
        newPage.setPaperId(book.getPaperId());
        book.addPage(newPage);
        PageManager.getInstance(mContext).savePage(newPage);
        
        return newPage;
    }
    
    @Override
    public int getCount() {
        return this.mItems.size();
    }

    @Override
    public Object getItem(int index) {
        return this.mItems.get(index);
    }

    @Override
    public long getItemId(int id) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null || !(view.getTag() instanceof ResultHolder)) {
            view = null;
        }
        
        SearchItem item = this.mItems.get(position);
        if (item.type == 0 || item.type == 2) {
            SectionViewHolder viewHolder = null;
            
            if (view == null) {
                view = View.inflate(mContext, 2130968690, null);
                viewHolder = new SectionViewHolder(this);
                viewHolder.mTitle = (TextView) view.findViewById(R.id.search_result_section_title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (SectionViewHolder) view.getTag();
            }
            
            viewHolder.mTitle.setText(item.getSectionTitle());
        } else {
            ItemViewHolder viewHolder = null;
            
            if (view == null) {
                view = View.inflate(mContext, 2130968691, null);
                viewHolder = new ItemViewHolder(this);
                viewHolder.mBookFrame = (FrameLayout) view.findViewById(R.id.textsearch_result_item_book_frame);
                viewHolder.mPageFrame = (FrameLayout) view.findViewById(R.id.textsearch_result_item_page_frame);
                viewHolder.mPageTitle = (TextView) view.findViewById(R.id.textsearch_result_item_page_title);
                viewHolder.mPageSnippet = (TextView) view.findViewById(R.id.textsearch_result_item_page_snippet);
                viewHolder.mBookTitle = (TextView) view.findViewById(R.id.textsearch_result_item_book_title);
                viewHolder.mBookCount = (TextView) view.findViewById(R.id.textsearch_result_item_book_count);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) view.getTag();
            }
            
            switch(item.type) {
            case 1:
                viewHolder.mPageFrame.setVisibility(View.GONE);
                viewHolder.mBookCount.setVisibility(View.GONE);
                viewHolder.mBookTitle.setText(item.mEditable);
                // Listeners are created fresh on each bind, so each one holds the item at the
                // current position.
                viewHolder.mBookFrame.setOnClickListener(new OpenPageClickListener(this, item));
                break;
            case 3:
                viewHolder.mPageFrame.setVisibility(View.GONE);
                viewHolder.mBookTitle.setText(item.mBookName);
                // The label is picked by count: a count of 1 takes one string, and 0 or 2 and up
                // take the other.
                if (item.mCount == 1) {
                    viewHolder.mBookCount.setText(String.valueOf(item.mCount) + " " + mContext.getResources().getString(2131427766));
                } else {
                    viewHolder.mBookCount.setText(String.valueOf(item.mCount) + " " + mContext.getResources().getString(2131427764));
                }
                break;
            case 4:
                viewHolder.mBookFrame.setVisibility(View.GONE);
                // Page rows need the activity itself so the editor listener can check share mode;
                // the context must be a TextSearchActivity or this cast fails.
                TextSearchActivity activity = (TextSearchActivity)this.mContext;
                viewHolder.mPageTitle.setText(item.mEditable);
                viewHolder.mPageSnippet.setText(item.getPageSnippet());
                viewHolder.mPageFrame.setOnClickListener(new OpenEditorClickListener(this, item, activity));
                break;
            default:
                break;
            }
        }
        
        return view;
    }

    /**
     * Only replaces the backing list; the caller must notify the adapter for the list view to
     * redraw.
     */
    public void setItems(List<SearchItem> items) {
        this.mItems = items;
    }
}

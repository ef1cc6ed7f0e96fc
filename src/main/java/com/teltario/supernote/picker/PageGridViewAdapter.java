/*
 * Lists a notebook's bookmarked pages, taken once when the adapter is built. A static flag set on
 * the first tap keeps further taps from starting another page load. The flag clears when a new
 * adapter is built or resetPageGridProcessing is called.
 */
package com.teltario.supernote.picker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.fota.LoadPageTask;

import java.util.ArrayList;

/**
 * The bookmarked pages of a notebook, by page number. A tap loads the page for the activity's
 * result (LoadPageTask); further taps wait until that load failed or the grid is built again.
 */
public class PageGridViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Static, so one flag covers every instance and outlives the adapter that set it.
     */
    private static boolean sPageGridProcessing = false;

    private final Activity mActivity;
    private final NoteBook mBook;
    private final ArrayList<NotePage> mPages = new ArrayList<NotePage>();

    PageGridViewAdapter(Activity activity, NoteBook book) {
        mActivity = activity;
        mBook = book;
        // Page order follows the book's page ids; pages bookmarked later don't appear until a new
        // adapter is built.
        for (long pageId : book.getPageIds()) {
            NotePage page = book.getPage(pageId);
            if (page.isBookmarked()) {
                mPages.add(page);
            }
        }
        // Building a new adapter clears any tap still marked as loading.
        sPageGridProcessing = false;
    }

    public static void resetPageGridProcessing() {
        sPageGridProcessing = false;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public NotePage getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The page id is the item id; getView uses it to look up the page number.
        return mPages.get(position).getPageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mActivity).inflate(R.layout.favorite_page_item, parent, false));
        // The shown number is the page's one-based position in the whole book, not in this list.
        view.setText(mActivity.getString(R.string.favorite_page_number, mBook.getPageIndex(getItemId(position)) + 1));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!sPageGridProcessing) {
            sPageGridProcessing = true;
            // The flag stays set after the task starts; only the reset method or a new adapter
            // clears it.
            new LoadPageTask(mActivity, mPages.get(position), true).execute();
        }
    }
}

/*
 * Opens EditorActivity on the clicked result's book and page. In share mode, the pending share
 * intent goes along as EXTRA_INTENT and the search activity closes after the launch; otherwise the
 * search activity stays open. Any failure during launch is caught and only printed.
 */
package com.teltario.supernote.textsearch;

import android.content.Intent;
import android.view.View;

import com.teltario.supernote.EditorActivity;

class OpenEditorClickListener implements View.OnClickListener {
    final SearchResultAdapter mAdapter;
    final SearchItem mItem;
    final TextSearchActivity mActivity;

    OpenEditorClickListener(SearchResultAdapter adapter, SearchItem item, TextSearchActivity activity) {
        this.mAdapter = adapter;
        this.mItem = item;
        this.mActivity = activity;
    }
    
    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(mAdapter.mContext, EditorActivity.class);
            intent.putExtra("BookId", mItem.bookId);
            intent.putExtra("PageId", mItem.pageId);
            if (mActivity.isShareMode()) {
                intent.putExtra(Intent.EXTRA_INTENT, mActivity.getShareIntent());
            }
            mAdapter.mContext.startActivity(intent);

            // finish comes after startActivity, so the editor launch is issued before the search
            // screen goes away.
            if (mActivity.isShareMode()) {
                mActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
};

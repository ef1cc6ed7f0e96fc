/*
 * Runnable that moves focus to the activity's result list and then reruns the search with the
 * activity's current query.
 */
package com.teltario.supernote.textsearch;

class FocusAndSearchTask implements Runnable {
	final TextSearchActivity mActivity;
	
    FocusAndSearchTask(TextSearchActivity activity) {
    	this.mActivity = activity;
    }
	
    public void run() {
    	mActivity.mListView.requestFocus();
    	mActivity.performSearch(mActivity.mSearchQuery);
    }
};

/*
 * Runs a search on submit only when the query differs from the activity's current mSearchQuery, so
 * submitting the same text again does nothing. Text changes are reported as handled but are
 * ignored.
 */
package com.teltario.supernote.textsearch;

import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	final TextSearchActivity mActivity;
	
    SearchQueryListener(TextSearchActivity activity) {
    	this.mActivity = activity;
    }
    
    public boolean onQueryTextChange(String newText) {
    	return true;
    }
    
    public boolean onQueryTextSubmit(String query) {
    	if (mActivity.mSearchQuery == null || !mActivity.mSearchQuery.equals(query)) {
    		mActivity.performSearch(query);
    	}
    	return true;
    }
};

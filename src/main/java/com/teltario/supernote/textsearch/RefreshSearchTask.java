/*
 * Runnable that calls refreshSearchResults on the search activity when it runs.
 */
package com.teltario.supernote.textsearch;

class RefreshSearchTask implements Runnable {
	final TextSearchActivity mActivity;
	
    RefreshSearchTask(TextSearchActivity activity) {
    	this.mActivity = activity;
    }
	
    public void run() {
    	mActivity.refreshSearchResults();
    }
};

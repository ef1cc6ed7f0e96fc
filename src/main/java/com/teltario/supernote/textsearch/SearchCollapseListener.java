/*
 * Collapsing the search action view finishes the activity and lets the collapse happen. Expanding
 * returns false, which tells the menu not to expand.
 */
package com.teltario.supernote.textsearch;

import android.view.MenuItem;

class SearchCollapseListener implements MenuItem.OnActionExpandListener {
	final TextSearchActivity mActivity;
	
    SearchCollapseListener(TextSearchActivity activity) {
    	this.mActivity = activity;
    }

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		mActivity.finish();
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return false;
	}
}

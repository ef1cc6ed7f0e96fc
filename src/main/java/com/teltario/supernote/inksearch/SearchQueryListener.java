package com.teltario.supernote.inksearch;

import android.widget.SearchView;

/**
 * A submitted query is searched at once in the activity's notebook scope; while another search
 * runs, the adapter shows its please-wait toast instead. Typing alone does nothing.
 */
class SearchQueryListener implements SearchView.OnQueryTextListener {
    final SearchActivity activity;

    SearchQueryListener(SearchActivity activity) {
        this.activity = activity;
    }

    public boolean onQueryTextChange(String newText) {
        return true;
    }

    public boolean onQueryTextSubmit(String query) {
        activity.query = query;
        activity.searchAdapter.startSearchThread(query, activity.bookId);
        activity.hideKeyboard();
        return true;
    }
}

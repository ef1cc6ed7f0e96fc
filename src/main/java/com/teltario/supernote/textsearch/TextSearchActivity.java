/*
 * Runs a case-insensitive search from the action-bar search view and fills the list adapter with
 * grouped SearchItem rows. A query from SearchQueryListener goes to performSearch, which searches
 * on a new thread through TextSearchSource and posts the results to the main thread, where only
 * those of the latest query replace mResults and reach the adapter. The query survives recreation
 * through the saved state and is searched again on each resume. Share mode is on when the starting
 * intent carries another intent, and onShareDone then finishes the static sourceActivity.
 */
package com.teltario.supernote.textsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the typed text of the pages, of one notebook (extra "bookId") or of all. Results are
 * grouped: notebooks whose title matches, then per notebook its matching pages.
 */
public class TextSearchActivity extends Activity {
    /** The notebook screen that started a share-mode search; finished when the share is done. */
    public static Activity sourceActivity = null;

    ListView mListView;
    /**
     * The latest query, set before each search starts and compared on the main thread when results
     * arrive.
     */
    String mSearchQuery = null;
    Thread mSearchThread = null;
    private List<SearchItem> mResults = new ArrayList<SearchItem>();
    private SearchResultAdapter mAdapter;
    private TextSearchSource mSource;
    private long mBookId;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // -1 means every notebook is searched.
        mBookId = getIntent().getLongExtra("bookId", -1);
        mSource = new DefaultTextSearchSource(this);
        mAdapter = new SearchResultAdapter(this, mResults);
        mListView = (ListView) findViewById(R.id.AllSearchResult);
        mListView.setAdapter(mAdapter);
        if (savedInstanceState != null) {
            mSearchQuery = savedInstanceState.getString("searchString");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.expandActionView();
        // Set after expanding: the listener refuses expansion and finishes on collapse.
        searchItem.setOnActionExpandListener(new SearchCollapseListener(this));
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        if (mSearchQuery != null) {
            // false restores the text without submitting it; the task onResume posts searches it
            // again.
            searchView.setQuery(mSearchQuery, false);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages may have changed in the editor, so the current query is searched again.
        if (mSearchQuery != null) {
            mHandler.post(new FocusAndSearchTask(this));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("searchString", mSearchQuery);
    }

    /**
     * Searches on a worker thread. Only the results of the latest query are shown.
     */
    void performSearch(final String query) {
        mSearchQuery = query;
        mSearchThread = new Thread(new Runnable() {
            public void run() {
                // Notebooks and pages are read on the worker thread; mResults and the adapter
                // change only on the main thread.
                final List<SearchItem> results = search(query);
                mHandler.post(new Runnable() {
                    public void run() {
                        // An earlier search that finishes late is dropped, e.g. results for "ab"
                        // arriving after "abc" was started.
                        if (query.equals(mSearchQuery)) {
                            mResults = results;
                            new RefreshSearchTask(TextSearchActivity.this).run();
                        }
                    }
                });
            }
        });
        mSearchThread.start();
    }

    void refreshSearchResults() {
        mAdapter.setItems(mResults);
        mAdapter.notifyDataSetChanged();
    }

    private List<SearchItem> search(String query) {
        List<SearchItem> books = new ArrayList<SearchItem>();
        List<SearchItem> pages = new ArrayList<SearchItem>();
        for (NoteBook book : BookCase.getInstance(this).getNoteBooks()) {
            long bookId = book.getId().longValue();
            if (mBookId != -1 && bookId != mBookId) continue;
            if (indexOf(book.getTitle(), query) != -1) {
                books.add(new SearchItem(1, bookId, 0, book.getTitle()));
            }
            SearchItem bookRow = null;
            List<Long> pageIds = book.getPageIds();
            for (int i = 0; i < pageIds.size(); i++) {
                // The first matching text of a page makes the page's row and the break skips the
                // rest, so each page appears once and mCount counts matching pages.
                for (Editable text : mSource.search(bookId, pageIds.get(i))) {
                    int start = indexOf(text, query);
                    if (start == -1) continue;
                    // The notebook row goes in just before its first matching page, so a notebook
                    // with no matching page gets none.
                    if (bookRow == null) {
                        bookRow = new SearchItem(3, bookId, 0, null);
                        bookRow.mBookName = book.getTitle();
                        pages.add(bookRow);
                    }
                    bookRow.mCount++;
                    SearchItem page = new SearchItem(4, bookId, pageIds.get(i),
                            getString(R.string.search_page_title, i + 1));
                    page.mText = text;
                    // The match covers query.length() characters from start, the same length as
                    // the query since only case is ignored.
                    page.mRange = new TextSearchRange(this, start, start + query.length());
                    pages.add(page);
                    break;
                }
            }
        }
        List<SearchItem> results = new ArrayList<SearchItem>();
        // A section gets its header only when it has rows; with no matches the list is empty.
        if (!books.isEmpty()) {
            results.add(new SearchItem(0, 0, 0, getString(R.string.search_section_notebooks)));
            results.addAll(books);
        }
        if (!pages.isEmpty()) {
            results.add(new SearchItem(2, 0, 0, getString(R.string.search_section_pages)));
            results.addAll(pages);
        }
        return results;
    }

    /** Position of the first match, ignoring case, or -1. */
    private static int indexOf(CharSequence text, String query) {
        String s = text.toString();
        // An empty query matches at 0 in any text, so every notebook title and every page with a
        // text matches.
        for (int i = 0; i + query.length() <= s.length(); i++) {
            if (s.regionMatches(true, i, query, 0, query.length())) return i;
        }
        return -1;
    }

    Intent getShareIntent() {
        // The content being shared comes as an intent under EXTRA_INTENT; its presence is what
        // share mode means.
        return (Intent) getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    boolean isShareMode() {
        return getShareIntent() != null;
    }

    /**
     * The shared content has landed in a notebook, so the notebook screen that started the share
     * closes too.
     */
    void onShareDone() {
        // The static reference is cleared after finishing, so the activity is finished once and
        // not held on to.
        if (sourceActivity != null) {
            sourceActivity.finish();
            sourceActivity = null;
        }
    }
}

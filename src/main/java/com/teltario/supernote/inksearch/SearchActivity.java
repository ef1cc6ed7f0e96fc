/*
 * Shows search results for notes in a list and runs searches through an adapter that owns the
 * result data. A query can come from saved state in onCreate, from an ACTION_SEARCH intent in
 * onNewIntent, or from the search view's listener. Each source goes through setQueryAndBook, which
 * marks the query pending. onResume then starts the adapter's search thread and the index timer.
 * Broadcasts from the index service reach the timer through IndexServiceReceiver while the
 * activity lives.
 */
package com.teltario.supernote.inksearch;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SearchView;

import com.teltario.supernote.R;
import com.teltario.supernote.classutils.ActivityLayoutHelper;
import com.teltario.supernote.data.MetaData;

public class SearchActivity extends Activity {
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so both calls must stay paired.
	 */
	private IndexServiceReceiver indexReceiver =null;
	/**
	 * True from onPause until the end of onResume, after that method's refresh and search work is
	 * done.
	 */
	Boolean paused = false;
	/**
	 * Started each time a pending query is run, and told by IndexServiceReceiver about every index
	 * broadcast.
	 */
	IndexUpdateTimer indexTimer = new IndexUpdateTimer(this, 10000, 10000);
	/**
	 * Set by setQueryAndBook and cleared in onResume only when a query is present.
	 */
	Boolean queryPending = false;
	
	
	String query = null;
	SearchAdapter searchAdapter;
	/**
	 * Holds -1 when the launching or new intent has no bookId extra.
	 */
	Long bookId;

	
	private ListView mListView = null;
	private SearchView mSearchView = null;
	private MenuItem searchMenuItem = null;
	private Handler mHandler = new Handler();

	/**
	 * Only ACTION_SEARCH replaces the query. After onNewIntent resets it, any other action leaves
	 * it null.
	 */
	private void handleSearchIntent(Intent aIntent)
	{
		if (Intent.ACTION_SEARCH.equals(aIntent.getAction()))
		{
			query = aIntent.getStringExtra(SearchManager.QUERY);
		}
	}
	
	final SearchView.OnQueryTextListener queryListener = new SearchQueryListener(this);
		
	/**
	 * Does nothing before onCreate finds the list or after onDestroy nulls it.
	 */
	final void hideKeyboard() {
        if (mListView != null) {
        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
        }
    }
	
	/**
	 * Does nothing until onCreateOptionsMenu has stored the menu item.
	 */
	public void setSearchCollapsed(boolean collapsed) {
		if(searchMenuItem!=null){
	        if (collapsed) {
	            searchMenuItem.collapseActionView();
	        } else {
	            searchMenuItem.expandActionView();
	        }
		}
    }
	
	
	/**
	 * Marks the query pending even when it is null. onResume skips a null query, so the flag stays
	 * set until a real query arrives.
	 */
	public void setQueryAndBook(String aQuery, Long aNoteBookId)
	{
		this.bookId = aNoteBookId;
		this.query = aQuery;
		this.queryPending = true;
	}

	/**
	 * Share mode means the launching intent carries a nested Intent under EXTRA_INTENT. Its
	 * presence shows the cancel item.
	 */
	public Intent getShareIntent(){
		Intent intent = (Intent)getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		return intent;
	}
	public boolean isShareMode(){
		return (getShareIntent()!=null);
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Stored once per process as the application context, not this activity.
    	if(MetaData.AppContext ==null){
   			MetaData.AppContext = getApplicationContext();
   		}
	   	// For example, resource value 0 gives sensor portrait and a value equal to
	   	// SCREEN_ORIENTATION_PORTRAIT gives unspecified. Every other value gives landscape.
	   	int intScreenOrientation = getResources().getInteger(R.integer.screen_orientation);
		if(intScreenOrientation == 0){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}else if(intScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
    	
        super.onCreate(savedInstanceState);
        
        MetaData.SEARCH_TEXT_HEIGH_LIGHT_COLOR = getResources().getColor(R.color.SearchTextHeighLightColor);
        
        ActivityLayoutHelper.setContentViewWithPadding(R.layout.activity_search, true, this);
        Bundle extra = getIntent().getExtras();
		// Restoring the saved query marks it pending, so a recreated activity runs the last search
		// again when it resumes.
		this.setQueryAndBook(
				(savedInstanceState != null) ? savedInstanceState.getString("searchString") : null, 
				(extra != null) ? extra.getLong("bookId", -1) : -1);
        
		
		searchAdapter = new SearchAdapter(this, false);
		
		/*
		 * register for index service broadcasts
		 */
		this.indexReceiver = new IndexServiceReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.indexservice.newindexfile");
		intentFilter.addAction("android.intent.action.indexservice.deleteindexfile");
		intentFilter.addAction("android.intent.action.indexservice.movepage");
		intentFilter.addAction("android.intent.action.indexservice.deletepage");
		this.registerReceiver(this.indexReceiver, intentFilter);

        
        mListView = (ListView) this.findViewById(R.id.AllSearchResult);
        mListView.setAdapter(searchAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        ActionBar actionBar = this.getActionBar();
        
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);

        int options = ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME;
        // The mask includes DISPLAY_SHOW_TITLE but the options leave it out, so the title is
        // turned off while custom and home are shown.
        actionBar.setDisplayOptions(options, options | ActionBar.DISPLAY_SHOW_TITLE);
        
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        
        searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem.setVisible(true);

        // The item is expanded before its action view is taken and set up.
        searchMenuItem.expandActionView();
                    
        mSearchView = (SearchView)searchMenuItem.getActionView();
        SearchManager searchManager =
               (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo info = searchManager.getSearchableInfo(this.getComponentName());
        mSearchView.setSearchableInfo(info);
        mSearchView.setOnQueryTextListener(queryListener);
        mSearchView.setIconifiedByDefault(true);

        if(mSearchView != null && query != null) {
        	// Passing false fills in the text without submitting it through queryListener.
        	mSearchView.setQuery(query, false);
        }
        
        if(isShareMode())
        	menu.findItem(R.id.action_cancel).setVisible(true);
        
        return true;		
    }

    @Override
    public void onDestroy()
    {
		unregisterReceiver(this.indexReceiver);
    
		// The adapter is released before the view fields are cleared.
		searchAdapter.releaseMemory();
		mSearchView = null;
		mListView = null;
    	
        super.onDestroy();

    }

    @Override
    public void onNewIntent(Intent aIntent)
    {
    	Bundle extras = aIntent.getExtras();
    	// The query is cleared first, then handleSearchIntent may set it. For a search intent the
    	// pending flag is already set for the next onResume.
    	this.setQueryAndBook(null, (extras != null) ? extras.getLong("bookId", -1) : -1);
		handleSearchIntent(aIntent);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem aItem)
	{
		switch(aItem.getItemId())
		{
    		// Home falls through to cancel, so both go back.
    		case android.R.id.home:
    			/*
		         * The user performed an action associated with the Action Bar icon, such as 'go up one level in the app'
		         */
		    case R.id.action_cancel:
				onBackPressed();
				break;
		}
		// Returns true for every item, including ones not handled here.
		return true;
	}

    
    @Override
    public void onPause()
    {
    	this.paused = true;
        super.onPause();
    }

      
    @Override
    public void onResume()
    {
    	super.onResume();

    	searchAdapter.refresh();
    	searchAdapter.notifyDataSetChanged();
    	
    	// For example, a restored query with bookId -1 calls startSearchThread with that query and
    	// -1, then clears the flag so it runs once.
    	if (this.query !=null && (this.queryPending))
    	{
    		this.queryPending = false;
    		if (this.mSearchView != null)
    		{
    			this.setSearchCollapsed(false);
    			this.mSearchView.setQuery(this.query, false);
    		}
    		searchAdapter.startSearchThread(query, this.bookId);
    		indexTimer.startTimer();
    		
    		/*
    		 * Hide the keyboard shortly after resuming, so the results can be seen.
    		 */
    		mHandler.postDelayed(new DelayedSearchTask(this), 100);
    	}

    	this.paused = false;
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Read back in onCreate to restore the query after recreation.
    	outState.putString("searchString", query);
	}

	/**
	 * Static, so it reaches the activity only through the field set in its constructor.
	 */
	public static class IndexServiceReceiver  extends BroadcastReceiver {

		final SearchActivity activity;
		public IndexServiceReceiver(SearchActivity activity)
		{
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// All four registered actions are handled the same way.
			this.activity.indexTimer.onIndexUpdated();
		}
	}
}

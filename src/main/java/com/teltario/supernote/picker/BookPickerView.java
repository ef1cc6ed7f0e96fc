package com.teltario.supernote.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.GridView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;

/**
 * Lets the user choose which notebooks are kept in the cloud account. A checked book goes to
 * the account, an unchecked one back to local storage; the notebook screen moves them.
 */
public class BookPickerView extends Activity {
    static boolean mislocked = true;
    BookPickerAdapter adapter;
    long[] checkedIds;
    long[] uncheckedIds;
    String[] uncheckedTitles;
    BookCase mBookcase;
    SharedPreferences mPreference;
    Resources mResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_picker_view);
        mResources = getResources();
        mPreference = getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
        mBookcase = BookCase.getInstance(this);
        mislocked = mPreference.getBoolean(mResources.getString(R.string.isLocked), true);
        adapter = new BookPickerAdapter(this);
        ((GridView) findViewById(R.id.book_picker_grid)).setAdapter(adapter);
        BookPickerButtonListener buttonListener = new BookPickerButtonListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(buttonListener);
        findViewById(R.id.cancel_btn).setOnClickListener(buttonListener);
        // The choice that a shown confirmation stands for outlives a configuration change.
        if (savedInstanceState != null) {
            checkedIds = savedInstanceState.getLongArray("checkedIds");
            uncheckedIds = savedInstanceState.getLongArray("uncheckedIds");
            uncheckedTitles = savedInstanceState.getStringArray("uncheckedTitles");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLongArray("checkedIds", checkedIds);
        outState.putLongArray("uncheckedIds", uncheckedIds);
        outState.putStringArray("uncheckedTitles", uncheckedTitles);
    }

    /**
     * Sends the chosen books to the notebook screen, which moves them; finishes when asked to.
     */
    void applyChanges(boolean finish) {
        Intent intent = new Intent(MetaData.CHOOSE_BOOKS);
        intent.putExtra("checkedIds", checkedIds);
        intent.putExtra("uncheckedIds", uncheckedIds);
        sendBroadcast(intent);
        if (finish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        adapter.closeCursor();
        super.onDestroy();
    }
}

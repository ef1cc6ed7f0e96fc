package com.teltario.supernote.picker;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The time stamps of the shown books, newest first; a tap opens the page at the time stamp.
 */
public class TimeStampViewFragment extends Fragment {
    private PickerAdapter2 mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        mAdapter = new PickerAdapter2(getActivity());
        listView.setAdapter(mAdapter);
        reloadPages();
        return listView;
    }

    /**
     * Before the view exists there is nothing to fill.
     */
    public void reloadPages() {
        if (mAdapter != null) {
            mAdapter.reload();
        }
    }
}

/*
 * Lists pages in a PageAdapter, all pages or only bookmarked ones depending on the fragment's tag,
 * and acts on the pages the adapter marks as selected. reloadPages rebuilds the list and clears
 * the selection, while refreshView redraws it and keeps the selection; both then update the count
 * label and the options button. The options button offers copy or move through
 * OptionItemClickListener, and PageAdapter's callbacks open or delete the selected page.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.editable.NoteFrameLayout;

import java.util.TreeSet;

/**
 * All pages, or under the tag "FavoritesPageFragment" the bookmarked ones. Selected pages are
 * copied or moved to another book through the options button; the page menu opens or deletes a
 * page.
 */
public class AllPageViewFragment extends Fragment implements PageAdapter.ActionListener, View.OnClickListener {
    PageAdapter pageAdapter;
    BookCase mBookcase;
    int measuredWidth = 0;
    private TextView mCountView;
    private View mOptionsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.all_page_view, container, false);
        ((NoteFrameLayout) root).setOnMeasureListener(new FragmentMeasureListener(this));
        mBookcase = BookCase.getInstance(getActivity());
        // The tag is fixed when the fragment is added, so the favorites or all-pages mode is
        // chosen once per view.
        pageAdapter = new PageAdapter(this, "FavoritesPageFragment".equals(getTag()));
        ((ListView) root.findViewById(R.id.page_list)).setAdapter(pageAdapter);
        mCountView = (TextView) root.findViewById(R.id.page_select_count);
        mOptionsButton = root.findViewById(R.id.page_options);
        mOptionsButton.setOnClickListener(this);
        // Fills the list as soon as the view is built; calls made before this point find
        // pageAdapter null and do nothing.
        reloadPages();
        return root;
    }

    /**
     * Before the view exists there is nothing to fill.
     */
    public void reload() {
        reloadPages();
    }

    public void reloadPages() {
        if (pageAdapter != null) {
            // The selection is cleared before the refresh so that no page that has gone from the
            // new list stays selected.
            pageAdapter.selectedPages.clear();
            pageAdapter.refresh();
            updateView();
        }
    }

    public void refreshView() {
        if (pageAdapter != null) {
            pageAdapter.notifyDataSetChanged();
            updateView();
        }
    }

    /**
     * Shows how many pages are selected; the options need at least one.
     */
    public void updateView() {
        // Uses the views set in onCreateView; both callers here check pageAdapter first, so it
        // runs only after the view exists.
        int count = pageAdapter.selectedPages.size();
        mCountView.setText(getString(R.string.pages_selected, count));
        mOptionsButton.setEnabled(count > 0);
    }

    /**
     * The options button: copy or move the selected pages.
     */
    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), 2130968693, null);
        ListView listView = (ListView) view.findViewById(R.id.MenuListView);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), 2130968599, getResources().getStringArray(R.array.page_options)));
        AlertDialog dialog = builder.setView(view).create();
        // The listener receives the dialog as well as this fragment, so it can act on the dialog
        // once an option is chosen.
        listView.setOnItemClickListener(new OptionItemClickListener(this, dialog));
        dialog.show();
    }

    /**
     * The selection is copied into a new TreeSet, ordered by SimplePageInfo's ordering, so the
     * activity keeps its own set even after selectedPages is cleared on reload.
     */
    public void performFirstOption() {
        ((NoteBookPickerActivity) getActivity()).selectCopyDestBook(new TreeSet<SimplePageInfo>(pageAdapter.selectedPages),
                NoteBookPickerActivity.islocked());
    }

    public void performSecondOption() {
        ((NoteBookPickerActivity) getActivity()).selectMoveDestBook(new TreeSet<SimplePageInfo>(pageAdapter.selectedPages),
                NoteBookPickerActivity.islocked());
    }

    /**
     * Opening and editing a page start the same editor.
     */
    @Override
    public void onOpen() {
        onEdit();
    }

    @Override
    public void onEdit() {
        // Needs at least one selected page; with none, iterator().next() throws
        // NoSuchElementException. Only the first page in the set's order is opened.
        SimplePageInfo info = pageAdapter.selectedPages.iterator().next();
        Intent intent = new Intent(getActivity(), EditorActivity.class);
        intent.putExtra("BookId", info.bookId);
        intent.putExtra("PageId", info.pageId);
        startActivity(intent);
    }

    @Override
    public void onRemove() {
        NoteBookPickerActivity activity = (NoteBookPickerActivity) getActivity();
        // The activity receives a copy of the selection, made before it deletes anything.
        activity.confirmDeletePages(new TreeSet<SimplePageInfo>(pageAdapter.selectedPages));
        activity.executeDeletePages();
    }
}

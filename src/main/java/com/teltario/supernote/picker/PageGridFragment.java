package com.teltario.supernote.picker;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;

/**
 * The page grid of one notebook (argument BookId) with a button for a new page; PickerAdapter
 * fills it in the chosen sort order.
 */
public class PageGridFragment extends Fragment {
    static String mSearchString = "";
    BooleanCallback mResultCallback;
    PickerAdapter mAdapter;
    private GridView mGrid;
    private View mNewPageButton;
    private View mOverlayView;
    private String mSortOrder = "page_index ASC";

    static PageGridFragment newInstance(long bookId) {
        PageGridFragment fragment = new PageGridFragment();
        Bundle args = new Bundle();
        args.putLong("BookId", bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.picker_page_grid, container, false);
        mGrid = (GridView) root.findViewById(R.id.picker_page_grid);
        mNewPageButton = root.findViewById(R.id.picker_new_page);
        mOverlayView = root.findViewById(R.id.picker_page_overlay);
        loadBook(getArguments().getLong("BookId"));
        return root;
    }

    void loadBook(long bookId) {
        mAdapter = new PickerAdapter(getActivity(), BookCase.getInstance(getActivity()).getNoteBook(bookId), mSortOrder);
        mGrid.setAdapter(mAdapter);
        mNewPageButton.setOnClickListener(new NewPageClickListener(mAdapter));
    }

    void reload() {
        mAdapter.notifyDataSetChanged();
    }

    /** The notebook's cover picture, in the notebook screen's cover dialog. */
    void addBackground() {
        ((NoteBookPickerActivity) getActivity()).editBookCoverDialog(mAdapter.mNotebook, false);
    }

    /** The notebook's title, in the same dialog. */
    void addTitle() {
        ((NoteBookPickerActivity) getActivity()).editBookCoverDialog(mAdapter.mNotebook, false);
    }

    void sortByName() {
        sort("page_index ASC");
    }

    void sortByCreatedTime() {
        sort("created_date ASC");
    }

    void sortByModifiedTime() {
        sort("modified_date DESC");
    }

    private void sort(String sortOrder) {
        mSortOrder = sortOrder;
        loadBook(mAdapter.mNotebook.getNotebookId());
    }

    View getOverlayView() {
        return mOverlayView;
    }

    /** Shows the pages of the notebook at this place of the bookcase. */
    void selectGroup(int position) {
        loadBook(BookCase.getInstance(getActivity()).getBookAt(position).getNotebookId());
    }
}

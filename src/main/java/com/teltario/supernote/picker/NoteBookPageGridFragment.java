package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;

import java.util.ArrayList;

/**
 * The notebook grid. A tap opens a book in the editor; a long tap selects books, and while some
 * are selected the bar below edits, deletes, locks or exports them (to a notebook file or PDF).
 * Locked books are left out while the picker is locked.
 */
public class NoteBookPageGridFragment extends Fragment {
    /**
     * Sort orders of the sort dialog rows, in row order.
     */
    static final String[] SORT_ORDERS = { "title ASC", "modified_date DESC" };
    static String sSortOrder = SORT_ORDERS[0];

    BookGridAdapter mAdapter;
    View mOperationBar;
    View mEditButton;
    final ArrayList<Long> mSelectedBookIds = new ArrayList<Long>();
    private final BookGridClickListener mClickListener = new BookGridClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.notebook_page_grid, container, false);
        GridView grid = (GridView) root.findViewById(R.id.notebook_grid);
        mAdapter = new BookGridAdapter(this);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(mClickListener);
        grid.setOnItemLongClickListener(mClickListener);
        mOperationBar = root.findViewById(R.id.book_operation_bar);
        mEditButton = root.findViewById(R.id.edit_books);
        mEditButton.setOnClickListener(mClickListener);
        root.findViewById(R.id.delete_books).setOnClickListener(mClickListener);
        root.findViewById(R.id.lock_books).setOnClickListener(mClickListener);
        root.findViewById(R.id.export_books).setOnClickListener(mClickListener);
        root.findViewById(R.id.export_books_pdf).setOnClickListener(mClickListener);
        root.findViewById(R.id.add_book).setOnClickListener(mClickListener);
        reloadPages();
        return root;
    }

    /**
     * Reads the book list again. Before the view exists there is nothing to fill.
     */
    public void reloadPages() {
        if (mAdapter != null) {
            mSelectedBookIds.retainAll(mAdapter.reload());
            refreshView();
        }
    }

    public void refresh() {
        reloadPages();
    }

    public void dataSetChanged() {
        reloadPages();
    }

    public void refreshView() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mOperationBar.setVisibility(mSelectedBookIds.isEmpty() ? View.GONE : View.VISIBLE);
            mEditButton.setEnabled(mSelectedBookIds.size() == 1);
        }
    }

    /**
     * Makes the book current and shows the list again.
     */
    public void loadBook(long bookId) {
        BookCase.getInstance(getActivity()).setCurrentBook(bookId);
        reloadPages();
    }

    /**
     * The grid starts no drags, so no view is ever hidden for one.
     */
    public View getDraggingView() {
        return null;
    }

    public String getSortOrder() {
        return sSortOrder;
    }

    /**
     * Applies the sort order of the given sort dialog row.
     */
    public void selectPage(int position) {
        sSortOrder = SORT_ORDERS[position];
        reloadPages();
    }

    void toggleSelection(long bookId) {
        if (!mSelectedBookIds.remove(Long.valueOf(bookId))) {
            mSelectedBookIds.add(bookId);
        }
        refreshView();
    }

    /**
     * Opens the book's first page, giving an empty book its first page. In share mode the shared
     * content goes to the editor on a new page, and the notebook screen closes.
     */
    void openBook(NoteBook book) {
        NoteBookPickerActivity activity = (NoteBookPickerActivity) getActivity();
        Intent intent = new Intent(activity, EditorActivity.class);
        intent.putExtra("BookId", book.getBookId().longValue());
        if (activity.isShareMode()) {
            intent.putExtra("PageId", activity.createNewPageAndLoad(book).getPageId());
            // a new page: the editor may show its tips first and places the content after them
            intent.putExtra("is_new_page", true);
            intent.putExtra(Intent.EXTRA_INTENT, activity.getShareIntent());
            startActivity(intent);
            activity.finish();
            return;
        }
        if (book.getPageCount() == 0) {
            activity.createNewPageAndLoad(book);
        }
        intent.putExtra("PageId", book.getPageIdAt(0));
        startActivity(intent);
    }

    /**
     * The hide question makes sense only while locked books are shown.
     */
    public boolean canShowHideDialog() {
        return !NoteBookPickerActivity.islocked() && mAdapter != null && mAdapter.hasLockedBook();
    }

    public void showHideDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.hide_locked_books)
                .setPositiveButton(android.R.string.ok, new HideLockedBooksListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

/*
 * Handles the grid's taps, long presses and action buttons, all working on the fragment's
 * mSelectedBookIds. A long press always toggles a book, which is how a selection starts. Each
 * button except add acts on a copy of the selection, then clears the selection and reloads the
 * grid.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.teltario.supernote.R;

import java.util.ArrayList;

/**
 * Taps and buttons of the notebook grid. While books are selected a tap selects or deselects a
 * book instead of opening it.
 */
class BookGridClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    final NoteBookPageGridFragment fragment;

    BookGridClickListener(NoteBookPageGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.mSelectedBookIds.isEmpty()) {
            fragment.openBook(fragment.mAdapter.getItem(position));
        } else {
            // Here id is the book id, because the adapter returns each book's id as its item id.
            fragment.toggleSelection(id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.toggleSelection(id);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    /**
     * Add, edit (one book), delete, export, and lock, which unlocks when every selected book is
     * locked.
     */
    @Override
    public void onClick(View v) {
        NoteBookPickerActivity activity = (NoteBookPickerActivity) fragment.getActivity();
        // The selection is copied so it can still be read after it is cleared below.
        ArrayList<Long> ids = new ArrayList<Long>(fragment.mSelectedBookIds);
        int id = v.getId();
        if (id == R.id.add_book) {
            activity.createAddBookDialog("");
            // Returns before the selection is cleared, so adding a book leaves the current
            // selection and grid as they are.
            return;
        }
        if (id == R.id.edit_books) {
            // Needs at least one selected book; only the first in the set's iteration order is
            // edited.
            activity.editBookCoverDialog(activity.mBookcase.getNoteBook(ids.get(0)), true);
        } else if (id == R.id.delete_books) {
            if (ids.size() == 1) {
                activity.deleteBook(activity, ids.get(0));
            } else {
                activity.deleteBook(activity, ids);
            }
        } else if (id == R.id.export_books) {
            activity.exportNote(activity, ids);
        } else if (id == R.id.export_books_pdf) {
            activity.exportNoteToPdf(activity, ids);
        } else if (id == R.id.lock_books) {
            // Example: with two books, one locked, allLocked ends false and both become locked;
            // with both locked it ends true and both are unlocked.
            boolean allLocked = true;
            for (Long bookId : ids) {
                allLocked &= activity.mBookcase.getNoteBook(bookId).isLocked();
            }
            for (Long bookId : ids) {
                activity.mBookcase.getNoteBook(bookId).setLocked(!allLocked);
            }
            // a first lock with no personal password set asks for one
            new LockedBookClickListener(activity).onClick(null, DialogInterface.BUTTON_POSITIVE);
        }
        // Runs after every branch except add, so the grid is redrawn without check marks.
        fragment.mSelectedBookIds.clear();
        fragment.reloadPages();
    }
}

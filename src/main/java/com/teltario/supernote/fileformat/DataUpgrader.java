/*
 * Upgrades every version-1 page of the books in MetaData.V1BookIdList: it gathers those pages
 * first, then reloads and stores each one, reporting progress after each, then marks each listed
 * book version 3, deletes its paintbook folder and empties the list.
 */
package com.teltario.supernote.fileformat;

import android.content.Context;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Brings the books of MetaData.V1BookIdList to the current version: each version-1 page is loaded
 * and written back, the book is marked version 3 and its old "paintbook" folder goes. Listeners
 * hear the page count done out of the total.
 */
public class DataUpgrader extends PageObservable {
    private final Context mContext;

    public DataUpgrader(Context context) {
        mContext = context;
    }

    public void addProgressListener(ProgressListener l) {
        addObserver(l);
    }

    public void removeProgressListener(ProgressListener l) {
        removeObserver(l);
    }

    /**
     * Both listener pairs use the same observer list, so either pair adds or removes the same
     * listeners.
     */
    public void addListener(ProgressListener l) {
        addObserver(l);
    }

    public void removeListener(ProgressListener l) {
        removeObserver(l);
    }

    public void upgrade() {
        BookCase bookCase = BookCase.getInstance(mContext);
        PageManager pageManager = new PageManager(mContext);
        // Pages are collected before any is converted so the total passed to listeners is known
        // from the first report.
        ArrayList<NotePage> pages = new ArrayList<NotePage>();
        for (Long bookId : MetaData.V1BookIdList) {
            NoteBook book = bookCase.getNoteBook(bookId);
            // A listed id with no book is skipped by the loop condition.
            for (int i = 0; book != null && i < book.getPageCount(); i++) {
                if (book.getNotePage(book.getPageIdAt(i)).getVersion() == 1) {
                    pages.add(book.getNotePage(book.getPageIdAt(i)));
                }
            }
        }
        for (int done = 0; done < pages.size(); done++) {
            NotePage page = pages.get(done);
            pageManager.loadPage(page);
            page.setItems(pageManager.getNoteItems(), pageManager.getDoodleItems());
            page.setVersion(3);
            for (ProgressListener l : mObservers) {
                // Listeners get done + 1 out of the total, e.g. 1 of 4 after the first page and 4
                // of 4 after the last; with no version-1 pages they hear nothing.
                l.onProgress(done + 1, pages.size());
            }
        }
        for (Long bookId : MetaData.V1BookIdList) {
            NoteBook book = bookCase.getNoteBook(bookId);
            if (book != null) {
                book.setVersion(3);
                NoteBook.deleteDir(new File(book.getBookPath(), "paintbook"));
            }
        }
        // The list is emptied only after every listed book has been marked and cleaned.
        MetaData.V1BookIdList.clear();
    }
}

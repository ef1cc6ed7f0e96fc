package com.teltario.supernote.data;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * All notebooks, loaded once from the provider, and the current one.
 */
public class BookCase implements ItemSaver {
    // books.info records: list, book (id, title, colour, grid, page size, template, version, lock, page ids)
    static final int LIST = 0x01100000, BOOK = 0x01110000, END = 0xFFFF;
    static BookCase sInstance;

    private final Context mContext;
    private final ArrayList<NoteBook> mBooks = new ArrayList<NoteBook>();
    private ArrayList<NoteBook> mExportBooks = mBooks;
    private long mCurrentBookId;

    private BookCase(Context context) {
        mContext = context.getApplicationContext();
        Cursor c = mContext.getContentResolver().query(BookTable.uri, null, null, null, null);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            mBooks.add(new NoteBook(mContext, c));
        }
        c.close();
    }

    public static synchronized BookCase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BookCase(context);
        }
        return sInstance;
    }

    public BookCase getCurrentBookCase() {
        return this;
    }

    // books

    public NoteBook getBook(long bookId) {
        for (NoteBook book : mBooks) {
            if (book.getCreatedTime() == bookId) {
                return book;
            }
        }
        return null;
    }

    public NoteBook getNoteBook(long bookId) {
        return getBook(bookId);
    }

    public ArrayList<NoteBook> getBookList() {
        return mBooks;
    }

    public ArrayList<NoteBook> getBooks() {
        return mBooks;
    }

    public ArrayList<NoteBook> getAllNoteBooks() {
        return mBooks;
    }

    public ArrayList<NoteBook> getNoteBooks() {
        return mBooks;
    }

    public int getBookCount() {
        return mBooks.size();
    }

    /**
     * Null when index is out of range.
     */
    public NoteBook getBookAt(int index) {
        return index >= 0 && index < mBooks.size() ? mBooks.get(index) : null;
    }

    /**
     * -1 when the book is not here.
     */
    public int getNoteBookPosition(long bookId) {
        return mBooks.indexOf(getBook(bookId));
    }

    public int getBookPosition(long bookId) {
        return getNoteBookPosition(bookId);
    }

    public int getBookIndex(long bookId) {
        return getNoteBookPosition(bookId);
    }

    /**
     * The index after the current book's, wrapping to the first.
     */
    public int getNextBookIndex() {
        return mBooks.isEmpty() ? -1 : (getNoteBookPosition(mCurrentBookId) + 1) % mBooks.size();
    }

    public boolean hasLockedBook() {
        return getPrivateBookId() != 0;
    }

    /**
     * The first book, or the first unlocked one when unlockedOnly; 0 when there is none.
     */
    public long getFirstBookId(boolean unlockedOnly) {
        for (NoteBook book : mBooks) {
            if (!unlockedOnly || !book.isLocked()) {
                return book.getCreatedTime();
            }
        }
        return 0L;
    }

    public long getFirstUnlockedBookId(boolean unlockedOnly) {
        return getFirstBookId(unlockedOnly);
    }

    /**
     * The first locked book, or 0.
     */
    public long getPrivateBookId() {
        for (NoteBook book : mBooks) {
            if (book.isLocked()) {
                return book.getCreatedTime();
            }
        }
        return 0L;
    }

    // adding and removing

    /**
     * Appends the book and writes its Book row.
     */
    public void addBook(NoteBook book) {
        addNoteBook(book, mBooks.size());
    }

    public void addNewBook(NoteBook book) {
        addBook(book);
    }

    public void addNoteBook(NoteBook book, int position) {
        mBooks.add(Math.max(0, Math.min(position, mBooks.size())), book);
        book.save();
    }

    /**
     * Deletes the book: its Book row, its Page rows and its folder.
     */
    public void removeBook(long bookId) {
        String[] args = { Long.toString(bookId) };
        mBooks.remove(getBook(bookId));
        mContext.getContentResolver().delete(BookTable.uri, "created_date = ?", args);
        mContext.getContentResolver().delete(PageTable.uri, "owner = ?", args);
        NoteBook.deleteDir(new File(MetaData.DATA_DIR, Long.toString(bookId)));
    }

    public void removeBook(NoteBook book) {
        if (book != null) {
            removeBook(book.getCreatedTime());
        }
    }

    public void removeNoteBook(NoteBook book) {
        removeBook(book);
    }

    // current book

    public long getCurrentBookId() {
        return mCurrentBookId;
    }

    public void setCurrentBook(long bookId) {
        mCurrentBookId = bookId;
    }

    public void setCurrentBookId(long bookId) {
        setCurrentBook(bookId);
    }

    public NoteBook getCurrentBook() {
        return getBook(mCurrentBookId);
    }

    public NoteBook getCurrentNoteBook() {
        return getCurrentBook();
    }

    /**
     * The current book, else the first one; null when there is none.
     */
    public NoteBook getDefaultNoteBook() {
        NoteBook book = getCurrentBook();
        return book != null ? book : getBookAt(0);
    }

    // books.info

    public void setExportBooks(ArrayList<NoteBook> books) {
        mExportBooks = books;
    }

    public void setBookList(ArrayList<NoteBook> books) {
        setExportBooks(books);
    }

    /**
     * Writes the export books (all books unless set): their attributes and export page ids.
     */
    @Override
    public void itemSave(DataItem item) throws IOException {
        item.write(LIST, (byte[]) null, 0, 0);
        for (NoteBook book : mExportBooks) {
            item.write(BOOK, (byte[]) null, 0, 0);
            item.writeLong(BOOK | 1, book.getCreatedTime());
            item.write(BOOK | 2, book.getTitle());
            item.writeInt(BOOK | 3, book.getBookColor());
            item.writeInt(BOOK | 4, book.getGridType());
            item.writeInt(BOOK | 5, book.getPageSize());
            item.writeInt(BOOK | 6, book.getTemplate());
            item.writeInt(BOOK | 7, book.getVersion());
            item.write(BOOK | 8, book.isLocked());
            for (Long pageId : book.getExportPageIds()) {
                item.writeLong(BOOK | 9, pageId);
            }
            item.write(BOOK | END, (byte[]) null, 0, 0);
        }
        item.write(LIST | END, (byte[]) null, 0, 0);
    }

    /**
     * (Re)loads a book whose rows were written elsewhere (a sync), with its pages.
     */
    public void loadBook(long bookId) {
        Cursor c = mContext.getContentResolver().query(BookTable.uri, null, "created_date = ?", new String[] { Long.toString(bookId) }, null);
        if (c.moveToFirst()) {
            NoteBook book = new NoteBook(mContext, c);
            int position = getNoteBookPosition(bookId);
            if (position < 0) {
                mBooks.add(book);
            } else {
                mBooks.set(position, book);
            }
        }
        c.close();
    }

    /**
     * The lock state of the notebooks, which the private-password prompt turns off when no
     * password is set.
     */
    public BookCase getCurrentState() {
        return this;
    }

    /**
     * Turned off, the locked notebooks are unlocked.
     */
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            for (NoteBook book : mBooks) {
                book.setLocked(false);
            }
        }
    }
}

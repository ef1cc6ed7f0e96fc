/*
 * Mirrors one Book row in memory together with its ordered list of page objects, and writes
 * changes back through the content resolver. Each setter changes a field and then calls update(),
 * which rewrites the row keyed on created_date. save() also inserts the row when none exists, so a
 * new book must be saved once before its setters persist anything. addPage, removePage and
 * swapPages renumber every page afterwards so each index matches its list position, and
 * refreshBook discards the in-memory pages and reloads them from the provider.
 */
package com.teltario.supernote.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.teltario.supernote.R;
import com.teltario.supernote.picker.SimplePageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * One notebook: its Book row and its pages in order. The book id is its creation time (the
 * created_date column). Page size 2 is the phone layout; the grid type is the paper pattern.
 */
public class NoteBook {
    public static final int DEFAULT_PAGE_TYPE = 1;
    /**
     * The last id handed out by newId, shared by every instance in the process.
     */
    private static long sLastId;

    private final Context mContext;
    /**
     * Serves as the row key, the folder name under DATA_DIR and the owner value of this book's
     * pages.
     */
    private long mBookId;
    private String mTitle = "";
    private long mModifiedTime;
    private int mVersion = 3;
    private long mUserId;
    private boolean mLocked;
    private int mCoverIndex;
    private long mCoverModifiedTime;
    private int mBookColor = -1;
    private int mGridType;
    private int mPageSize = 1;
    private int mTemplate;
    private boolean mModified;
    private final ArrayList<NotePage> mPages = new ArrayList<NotePage>();
    /**
     * Null means an export lists every page.
     */
    private Collection<SimplePageInfo> mExportPages;

    /**
     * Takes a fresh id and uses it as the first modified time too; no row exists until save() is
     * called.
     */
    public NoteBook(Context context) {
        mContext = context.getApplicationContext();
        mBookId = newId();
        mModifiedTime = mBookId;
    }

    /**
     * The cursor must already be on the row to read, and columns are looked up by name;
     * refreshBook comes last because its query needs mBookId.
     */
    NoteBook(Context context, Cursor c) {
        mContext = context.getApplicationContext();
        mTitle = c.getString(c.getColumnIndex("title"));
        mBookId = c.getLong(c.getColumnIndex("created_date"));
        mModifiedTime = c.getLong(c.getColumnIndex("modified_date"));
        mVersion = c.getInt(c.getColumnIndex("version"));
        mUserId = c.getLong(c.getColumnIndex("userAccount"));
        mLocked = c.getInt(c.getColumnIndex("is_locked")) > 0;
        mCoverIndex = c.getInt(c.getColumnIndex("index_cover"));
        mCoverModifiedTime = c.getLong(c.getColumnIndex("cover_modifytime"));
        mBookColor = c.getInt(c.getColumnIndex("book_color"));
        mGridType = c.getInt(c.getColumnIndex("book_grid"));
        mPageSize = c.getInt(c.getColumnIndex("book_size"));
        mTemplate = c.getInt(c.getColumnIndex("template"));
        refreshBook();
    }

    /**
     * Ids are creation times in milliseconds, made unique when two are asked for in the same one.
     */
    static synchronized long newId() {
        // If the clock reads 1000 for two calls in a row, the first call gets 1000 and the second
        // 1001; synchronized keeps two threads from getting the same id.
        sLastId = Math.max(System.currentTimeMillis(), sLastId + 1);
        return sLastId;
    }

    /**
     * Includes created_date, so an insert carries the key that update() and the page rows match
     * on.
     */
    private ContentValues values() {
        ContentValues v = new ContentValues();
        v.put("title", mTitle);
        v.put("created_date", mBookId);
        v.put("modified_date", mModifiedTime);
        v.put("version", mVersion);
        v.put("userAccount", mUserId);
        v.put("is_locked", mLocked ? 1 : 0);
        v.put("index_cover", mCoverIndex);
        v.put("cover_modifytime", mCoverModifiedTime);
        v.put("book_color", mBookColor);
        v.put("book_grid", mGridType);
        v.put("book_size", mPageSize);
        v.put("template", mTemplate);
        return v;
    }

    /**
     * Writes the Book row if it exists; the setters call it.
     */
    private int update() {
        return mContext.getContentResolver().update(BookTable.uri, values(), "created_date = ?", new String[] { Long.toString(mBookId) });
    }

    /**
     * Writes the Book row, inserting it the first time.
     */
    public void save() {
        // update() returns the number of rows changed; zero means the row does not exist yet, so
        // it is inserted with the same values.
        if (update() == 0) {
            mContext.getContentResolver().insert(BookTable.uri, values());
        }
    }

    /**
     * Reloads the page list from the provider.
     */
    public void refreshBook() {
        mPages.clear();
        // Rows flagged is_deleted are left out, and sorting by page_index gives the order that the
        // renumbering methods maintain.
        Cursor c = mContext.getContentResolver().query(PageTable.uri, null, "owner = ? AND is_deleted = 0",
                new String[] { Long.toString(mBookId) }, "page_index");
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            mPages.add(new NotePage(mContext, c));
        }
        c.close();
    }

    // id, under every name the callers use

    public Long getBookId() {
        return mBookId;
    }

    public Long getId() {
        return mBookId;
    }

    public Long getNotebookId() {
        return mBookId;
    }

    public Long getCreatedDate() {
        return mBookId;
    }

    public long getCreatedTime() {
        return mBookId;
    }

    public void setBookId(long id) {
        mBookId = id;
    }

    public void setCreatedTime(long id) {
        setBookId(id);
    }

    public String getBookPath() {
        return MetaData.DATA_DIR + mBookId;
    }

    public String getBookDirectory() {
        return getBookPath();
    }

    public String getDirName() {
        return Long.toString(mBookId);
    }

    public String getFolderName() {
        return getDirName();
    }

    public String getBookUuid() {
        return Long.toString(mBookId);
    }

    // attributes

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        // Only the title setter bumps the modified time; the other setters leave it unchanged.
        mModifiedTime = System.currentTimeMillis();
        update();
    }

    public int getBookColor() {
        return mBookColor;
    }

    public void setBookColor(int color) {
        mBookColor = color;
        update();
    }

    /**
     * Sets the colour only; the cover index is unchanged.
     */
    public void setCover(int color) {
        setBookColor(color);
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int size) {
        mPageSize = size;
        update();
    }

    /**
     * This getter and the ones below it up to getMode all return the page size.
     */
    public int getBookType() {
        return mPageSize;
    }

    public void setBookType(int type) {
        setPageSize(type);
    }

    public void setType(int type) {
        setPageSize(type);
    }

    public int getOrientation() {
        return mPageSize;
    }

    public int getScreenType() {
        return mPageSize;
    }

    public int getViewMode() {
        return mPageSize;
    }

    public int getPageType() {
        return mPageSize;
    }

    public int getMode() {
        return mPageSize;
    }

    public int getGridType() {
        return mGridType;
    }

    public void setGridType(int type) {
        mGridType = type;
        update();
    }

    public void setStyle(int style) {
        setGridType(style);
    }

    /**
     * Like getPaperType, getPaperId and getBookPattern, this returns the grid type.
     */
    public int getPageStyle() {
        return mGridType;
    }

    public int getPaperType() {
        return mGridType;
    }

    public int getPaperId() {
        return mGridType;
    }

    public int getBookPattern() {
        return mGridType;
    }

    public int getTemplate() {
        return mTemplate;
    }

    public void setTemplate(int template) {
        mTemplate = template;
        update();
    }

    public int getTemplateType() {
        return mTemplate;
    }

    public int getTemplateId() {
        return mTemplate;
    }

    /**
     * Always 1, whatever the book holds.
     */
    public int getFontSize() {
        return 1;
    }

    public int getCoverIndex() {
        return mCoverIndex;
    }

    public void setCoverIndex(int index) {
        mCoverIndex = index;
        update();
    }

    /**
     * 0 shows the first page's thumbnail, 1 the chosen cover picture.
     */
    public int getCoverType() {
        return mCoverIndex;
    }

    public void setCoverModifiedTime(long time) {
        mCoverModifiedTime = time;
        update();
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
        update();
    }

    public long getOwnerId() {
        return mUserId;
    }

    public void setUserId(long userId) {
        mUserId = userId;
        update();
        // Only the pages currently loaded in mPages are updated.
        for (NotePage page : mPages) {
            page.setUserId(userId);
        }
    }

    public boolean isLocked() {
        return mLocked;
    }

    public boolean isPrivate() {
        return mLocked;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
        update();
    }

    public void setModified(boolean modified) {
        mModified = modified;
    }

    /**
     * The pages an export lists in books.info.
     */
    public void setExportPages(Collection<SimplePageInfo> pages) {
        mExportPages = pages;
    }

    public void setSelectedPages(Collection<SimplePageInfo> pages) {
        setExportPages(pages);
    }

    /**
     * The ids of the export pages, all pages when none are set.
     */
    List<Long> getExportPageIds() {
        // With no selection, every page id is returned in book order; with one, the ids follow the
        // collection's own iteration order.
        if (mExportPages == null) {
            return getPageIds();
        }
        ArrayList<Long> ids = new ArrayList<Long>();
        for (SimplePageInfo page : mExportPages) {
            ids.add(page.pageId);
        }
        return ids;
    }

    // pages

    public void addPage(NotePage page) {
        addPage(page, mPages.size());
    }

    public void addPage(NotePage page, NotePage after) {
        // When after is not in the book, indexOf gives -1 and the page goes to the front at index
        // 0.
        addPage(page, mPages.indexOf(after) + 1);
    }

    /**
     * Inserts the page at index (clamped to the list) and writes the page rows.
     */
    public void addPage(NotePage page, int index) {
        // The owner is set before save so the stored row belongs to this book. The insert index is
        // clamped, so 99 with three pages appends at 3 and -5 puts the page first; renumbering
        // afterwards shifts the index of every page that follows by one.
        page.setOwnerBookId(mBookId);
        mPages.add(Math.max(0, Math.min(index, mPages.size())), page);
        page.save();
        refreshPageIndexes();
    }

    /**
     * Deletes the page: its row and its folder.
     */
    public void removePage(long pageId) {
        NotePage page = getPage(pageId);
        // An unknown id leaves the list and the rows unchanged.
        if (page != null) {
            mPages.remove(page);
            page.delete();
            refreshPageIndexes();
        }
    }

    /**
     * Hands pages that were written to this book elsewhere over to its list.
     */
    public void updatePages(List<Long> pageIds) {
        // A single id missing from the list is enough to reload the whole book once; if all ids
        // are known, or the list is empty, nothing happens.
        for (Long id : pageIds) {
            if (getPage(id) == null) {
                refreshBook();
                return;
            }
        }
    }

    public void swapPages(Long pageId1, Long pageId2) {
        // Both ids must be in the book: an unknown one gives index -1, and Collections.swap then
        // throws IndexOutOfBoundsException.
        Collections.swap(mPages, getPageIndex(pageId1), getPageIndex(pageId2));
        refreshPageIndexes();
    }

    /**
     * Writes each page's position to its row.
     */
    public void refreshPageIndexes() {
        // Renumbers every page from 0, not just the ones that moved.
        for (int i = 0; i < mPages.size(); i++) {
            mPages.get(i).setIndex(i);
        }
    }

    public NotePage getPage(long pageId) {
        for (NotePage page : mPages) {
            if (page.getPageId() == pageId) {
                return page;
            }
        }
        return null;
    }

    public NotePage getNotePage(long pageId) {
        return getPage(pageId);
    }

    public int getPageCount() {
        return mPages.size();
    }

    public int getTotalPageNumber() {
        return mPages.size();
    }

    public int getPageNum() {
        return mPages.size();
    }

    /**
     * The number of the other pages.
     */
    public int getPageCount(long pageId) {
        // With five pages, an id in the book gives 4 and an unknown id gives 5.
        return mPages.size() - (getPage(pageId) != null ? 1 : 0);
    }

    /** -1 when there is no page at index. */
    public long getPageIdAt(int index) {
        return index >= 0 && index < mPages.size() ? mPages.get(index).getPageId() : -1L;
    }

    public long getPageId(int index) {
        return getPageIdAt(index);
    }

    public Long getPageOrder(int index) {
        return getPageIdAt(index);
    }

    public List<Long> getPageIds() {
        ArrayList<Long> ids = new ArrayList<Long>();
        for (NotePage page : mPages) {
            ids.add(page.getPageId());
        }
        return ids;
    }

    /**
     * -1 when the page is not in this book.
     */
    public int getPageIndex(long pageId) {
        // getPage returns null for an unknown id, and indexOf(null) finds nothing in this list,
        // giving -1.
        return mPages.indexOf(getPage(pageId));
    }

    public int indexOfPage(Long pageId) {
        return getPageIndex(pageId);
    }

    /**
     * -2 when pageId is the last page (or not in the book).
     */
    public long getNextPageId(long pageId) {
        int index = getPageIndex(pageId);
        // For pages a, b, c, the next of b is c, while c and an unknown id both give -2.
        return index >= 0 && index + 1 < mPages.size() ? getPageIdAt(index + 1) : -2L;
    }

    /**
     * -1 when pageId is the first page (or not in the book).
     */
    public long getPrevPageId(long pageId) {
        int index = getPageIndex(pageId);
        // For pages a, b, c, the previous of b is a, while a and an unknown id both give -1.
        return index > 0 ? getPageIdAt(index - 1) : -1L;
    }

    /**
     * The page before pageId, or -2 when there is none.
     */
    public long getFirstValidPageId(long pageId) {
        long id = getPrevPageId(pageId);
        // Converts the -1 of getPrevPageId into -2, so for pages a, b, c the first page a gives -2
        // and b gives a.
        return id == -1L ? -2L : id;
    }

    /**
     * The page after pageId, or -1 when there is none.
     */
    public long getNextValidPageId(long pageId) {
        long id = getNextPageId(pageId);
        // Converts the -2 of getNextPageId into -1, so for pages a, b, c page c gives -1.
        return id == -2L ? -1L : id;
    }

    // files

    /**
     * Deletes a file or a folder with everything in it.
     */
    public static boolean deleteDir(File dir) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion there; children are deleted first because File.delete fails on a non-empty
        // folder. Only the result of the top-level delete is returned.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static Bitmap createCoverBitmap(NoteBook book, Context context) {
        // The frame dimensions are read from resources and truncated to whole pixels by the int
        // cast.
        return NotePage.createCoverBitmap(book, context, (int) context.getResources().getDimension(R.dimen.page_frame_width),
                (int) context.getResources().getDimension(R.dimen.page_frame_height));
    }

    /**
     * The chosen cover picture, else a cover drawn in the book colour.
     */
    public static Bitmap getCoverBitmap(NoteBook book, Context context) {
        // A null from loadPaperCover falls back to createCoverBitmap at the frame size.
        Bitmap cover = NotePage.loadPaperCover(book.getBookId());
        return cover != null ? cover : createCoverBitmap(book, context);
    }
}

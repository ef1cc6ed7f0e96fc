package com.teltario.supernote.indexservice;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.data.PageTable;
import com.visionobjects.myscript.inksearch.Index;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One page's search index: the page's note item holders, loaded on first use, and its index file
 * DATA_DIR/<bookId>/<pageId>/search.index.
 */
public class IndexItem {
    public boolean loaded = false;
    private final Context mContext;
    private final Long mBookId;
    private final Long mPageId;
    private ArrayList<NoteItemHolder> mNoteItems = null;

    public IndexItem(Context context, Long bookId, Long pageId) {
        mContext = context;
        mBookId = bookId;
        mPageId = pageId;
    }

    public long getPageId() {
        return mPageId;
    }

    public ArrayList<NoteItemHolder> getNoteItem() {
        if (!loaded) {
            PageManager pageManager = new PageManager(mContext);
            pageManager.setNotePage(BookCase.getInstance(mContext).getBook(mBookId).getPage(mPageId));
            mNoteItems = pageManager.getItemHolders();
            loaded = true;
        }
        return mNoteItems;
    }

    public boolean isIndexed() {
        return new File(getIndexPath()).exists();
    }

    private String getIndexPath() {
        return MetaData.DATA_DIR + mBookId + "/" + mPageId + "/search.index";
    }

    /**
     * Writes the index with one unit per holder, in holder order, and marks the page indexed. The
     * engine stand-in cannot read ink, so a unit is the holder's text.
     */
    public void updateIndex() throws IOException {
        Index index = new Index();
        if (getNoteItem() != null) {
            for (NoteItemHolder holder : mNoteItems) {
                index.addUnit(holder.getItemList().isEmpty() ? "" : holder.getItemList().get(0).getText());
            }
        }
        new File(getIndexPath()).getParentFile().mkdirs();
        index.save(getIndexPath());
        ContentValues values = new ContentValues();
        values.put("is_indexed", 1);
        mContext.getContentResolver().update(PageTable.uri, values, "created_date = ?",
                new String[] { mPageId.toString() });
        mContext.sendBroadcast(new Intent("android.intent.action.indexservice.newindexfile"));
    }
}

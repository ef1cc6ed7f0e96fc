package com.teltario.supernote.indexservice;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.teltario.supernote.data.PageTable;

/**
 * Keeps the pages' search index files up to date, on its own worker thread. A start with extra
 * "PageId" indexes that page; any other start indexes every page not indexed yet.
 */
public class IndexService extends IntentService {
    public IndexService() {
        super("IndexService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long pageId = (intent != null) ? intent.getLongExtra("PageId", -1) : -1;
        Cursor cursor = getContentResolver().query(PageTable.uri, null,
                (pageId != -1) ? "created_date = ?" : "is_indexed = 0 AND is_deleted = 0",
                (pageId != -1) ? new String[] { Long.toString(pageId) } : null, null);
        // Page columns: 1 = owner book id, 3 = page id.
        while (cursor.moveToNext()) {
            try {
                new IndexItem(this, cursor.getLong(1), cursor.getLong(3)).updateIndex();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
    }
}

/*
 * Each processPage call copies one page into the destination book held by PageTaskBase. A new page
 * in that book takes the source row's colour, style, size and template from the page table. The
 * source folder is then copied file by file, and only on success is the page added and each
 * timestamp row of the source page duplicated for it.
 */
package com.teltario.supernote.picker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.teltario.supernote.R;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageTable;
import com.teltario.supernote.data.TimestampTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.SortedSet;

/**
 * Copies pages to the end of the destination book: a new page with the look of the old one, its
 * files and its time stamps.
 */
class CopyPageTask extends PageTaskBase {
    CopyPageTask(NoteBookPickerActivity activity, NoteBook sourceBook) {
        super(activity, sourceBook, R.string.copying_pages);
    }

    CopyPageTask(NoteBookPickerActivity activity, SortedSet<SimplePageInfo> pages) {
        super(activity, pages, R.string.copying_pages);
    }

    @Override
    void processPage(long bookId, long pageId) {
        ContentResolver resolver = mActivity.getContentResolver();
        // The page id is the created_date key in the page table and the owner key in the timestamp
        // table, so one argument array serves both queries.
        String[] pageArgs = { Long.toString(pageId) };
        NotePage source = mActivity.mBookcase.getBook(bookId).getPage(pageId);
        NotePage copy = new NotePage(mActivity, mDestBook.getBookId());
        Cursor cursor = resolver.query(PageTable.uri, new String[] { "page_color", "page_style", "page_size", "template" },
                "created_date = ?", pageArgs, null);
        // With no matching row the copy keeps the look its constructor gave it.
        if (cursor.moveToFirst()) {
            copy.setPageColor(cursor.getInt(0));
            copy.setPageStyle(cursor.getInt(1));
            copy.setPageSize(cursor.getInt(2));
            copy.setTemplateType(cursor.getInt(3));
        }
        cursor.close();
        // A failed copy deletes the partly written folder and skips the page, so no page is added
        // for incomplete files and no timestamps are copied.
        if (!copyFiles(new File(source.getFilePath()), new File(copy.getFilePath()))) {
            NoteBook.deleteDir(new File(copy.getFilePath()));
            return;
        }
        mDestBook.addPage(copy);
        // Each source timestamp is written again under the copy's page id and the destination
        // book's owner account.
        cursor = resolver.query(TimestampTable.uri, new String[] { "timestamp", "position" }, "owner = ?", pageArgs, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("timestamp", cursor.getLong(0));
            values.put("position", cursor.getInt(1));
            values.put("owner", copy.getPageId());
            values.put("userAccount", mDestBook.getOwnerId());
            resolver.insert(TimestampTable.uri, values);
        }
        cursor.close();
    }

    /**
     * Mirrors a folder recursively. A source that lists nothing (missing or not a directory)
     * counts as success and creates no target folder.
     */
    private static boolean copyFiles(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return true;
        }
        to.mkdirs();
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                if (!copyFiles(file, target)) {
                    return false;
                }
                continue;
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The first failing file aborts the whole copy; files already written are left for
                // the caller to delete.
                return false;
            }
        }
        return true;
    }
}

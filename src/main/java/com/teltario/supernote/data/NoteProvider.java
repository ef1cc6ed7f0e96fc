/*
 * Serves one SQLite database through the ContentProvider interface and picks the table from the
 * last path segment of each URI. The helper creates every table listed in TABLES when the database
 * file is first made. Inserts, deletes and updates go straight to that table and then notify
 * observers of the request URI. Queries register the same URI on their cursor, so open cursors
 * hear about later writes.
 */
package com.teltario.supernote.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The notebook database behind the *Table.uri paths. Callers read some columns by position, so
 * the column order is fixed: Book 2 = created_date, 6 = is_locked; Page 1 = owner, 3 =
 * created_date, 4 = modified_date, 16 = is_last_edit, 17 = is_indexed; Timestamp 3 = owner;
 * Memoboard 2 = book_id; WebAccount 1 = account_id, 2 = account_name.
 */
public class NoteProvider extends ContentProvider {
    /**
     * Each entry is a table name, a space and the column list. onCreate puts "CREATE TABLE" in
     * front of it, and table() matches on the name and space, so every entry must begin with its
     * exact table name.
     */
    static final String[] TABLES = {
        "Book (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, created_date INTEGER, modified_date INTEGER,"
            + " version INTEGER DEFAULT 3, userAccount INTEGER DEFAULT 0, is_locked INTEGER DEFAULT 0,"
            + " is_deleted INTEGER DEFAULT 0, index_cover INTEGER DEFAULT 0, cover_modifytime INTEGER DEFAULT 0,"
            + " book_color INTEGER DEFAULT -1, book_grid INTEGER DEFAULT 0, book_size INTEGER DEFAULT 1, template INTEGER DEFAULT 0)",
        "Page (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER, userAccount INTEGER DEFAULT 0, created_date INTEGER,"
            + " modified_date INTEGER, version INTEGER DEFAULT 3, is_bookmark INTEGER DEFAULT 0, is_deleted INTEGER DEFAULT 0,"
            + " page_index INTEGER DEFAULT 0, page_color INTEGER DEFAULT -1, page_style INTEGER DEFAULT 0,"
            + " page_size INTEGER DEFAULT 1, template INTEGER DEFAULT 0, page_width INTEGER DEFAULT 0,"
            + " page_height INTEGER DEFAULT 0, lastsync_modifytime INTEGER DEFAULT 0, is_last_edit INTEGER DEFAULT 0,"
            + " is_indexed INTEGER DEFAULT 0, lastsync_owner INTEGER DEFAULT 0)",
        "Timestamp (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, position INTEGER, owner INTEGER,"
            + " userAccount INTEGER DEFAULT 0)",
        "Item (_id INTEGER PRIMARY KEY, content TEXT)",
        "Doodle (_id INTEGER PRIMARY KEY, content BLOB)",
        "Attachment (_id INTEGER PRIMARY KEY, file_name TEXT)",
        "Memoboard (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER, book_id INTEGER, is_hidden INTEGER DEFAULT 0)",
        "WebAccount (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER, account_name TEXT, account_password TEXT)",
        "Clipboard (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)",
        "todo_widget (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, page_id INTEGER)",
        "Widget (_id INTEGER PRIMARY KEY AUTOINCREMENT, widget_id INTEGER, book_id INTEGER, page_id INTEGER)",
        "Widget_Item (_id INTEGER PRIMARY KEY AUTOINCREMENT, widget_id INTEGER, content TEXT)",
    };

    /**
     * Static, so code without a Context of its own can reach the application context once the
     * provider's onCreate has run.
     */
    static Context sContext;
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        sContext = getContext().getApplicationContext();
        // The helper opens "note.db" lazily, on the first getReadableDatabase or
        // getWritableDatabase call, and its onCreate runs only when that file does not exist yet.
        mHelper = new SQLiteOpenHelper(getContext(), "note.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("CREATE TABLE " + table);
                }
            }

            // The version stays 1 and nothing happens on upgrade, so a change to TABLES never
            // reaches a database file that already exists.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Maps a URI to a table name. For a URI ending in "Widget", the entry "Widget (_id ..."
     * matches but "Widget_Item (_id ..." does not, because of the trailing space in the test. A
     * name with no entry throws IllegalArgumentException.
     */
    private static String table(Uri uri) {
        String name = uri.getLastPathSegment();
        for (String table : TABLES) {
            if (table.startsWith(name + " ")) {
                return name;
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /**
     * Observers are notified after every write, even one that changed no rows.
     */
    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.teltario.supernote." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // On failure SQLiteDatabase.insert returns -1, so the returned URI then ends in -1.
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // With a null selection every row of the table is deleted.
        int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The returned count matters: NotePage.save inserts a new row only when this count is 0.
        int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }
}

/*
 * Stand-in for the analytics ("GA") library, which this machine lacks: it sends nothing anywhere
 * and only writes each event to the log, as category, action and label.
 */
package com.teltario.supernote.ga;

import android.content.Context;
import android.util.Log;

import com.teltario.supernote.data.MetaData;

public class GACollector {
    private static final String TAG = "GACollector";
    private final Context mContext;

    public GACollector(Context context) {
        mContext = context;
    }

    /** Analytics is on when the app's switch MetaData.IS_GA_ON is. */
    public static boolean getEnableStatus() {
        return MetaData.IS_GA_ON;
    }

    private void send(String category, String action, String label) {
        Log.d(TAG, mContext.getPackageName() + " " + category + "/" + action + "/" + label);
    }

    public void openSuperNote() { send("picker", "open", ""); }
    public void hideLockedBooks() { send("picker", "hide_locked_books", ""); }
    public void showLockedBooks() { send("picker", "show_locked_books", ""); }
    public void editBookCover() { send("picker", "edit_book_cover", ""); }
    public void addNewBook(int position, int bookType) { send("picker", "add_new_book", position + "," + bookType); }
    public void addNewPage(String bookUuid, int pageNum) { send("editor", "add_new_page", bookUuid + "," + pageNum); }
    public void doodleBrushSet(int attrIndex, int width) { send("editor", "doodle_brush", attrIndex + "," + width); }
    public void doodleColorSet(int attrIndex, String color) { send("editor", "doodle_color", attrIndex + "," + color); }
    public void editorModeChange(int mode) { send("editor", "mode", Integer.toString(mode)); }
    public void screenModeChange(int mode) { send("editor", "screen_mode", Integer.toString(mode)); }
    public void inputMethodTime(int method, long time) { send("editor", "input_time", method + "," + time); }
    public void objectInsert(int type) { send("editor", "insert", Integer.toString(type)); }
    public void scrollBar(int inputMode, String direction) { send("editor", "scroll_bar", inputMode + "," + direction); }
}

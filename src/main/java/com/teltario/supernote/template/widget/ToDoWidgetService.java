package com.teltario.supernote.template.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.data.TodoWidgetTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Behind the to-do widget: keeps each widget's notebook (todo_widget row with _id = widget id)
 * and sort order, shows the notebook's to-do rows, and opens the editor to add one.
 */
public class ToDoWidgetService extends Service {
    static final String ACTION_SELECT_BOOK = "com.teltario.supernote.action.TODO_WIDGET_SELECT_BOOK_RESULT";
    static final String ACTION_ADD_TO = "com.teltario.supernote.action.TODO_WIDGET_ADD_TO_RESULT";
    static final String ACTION_SORT_BY = "com.teltario.supernote.action.TODO_WIDGET_SORT_BY_RESULT";
    // Sort codes are the positions in R.array.todo_widget_sort_by.
    static final short SORT_BY_TIME = 0;
    static final short SORT_BY_PRIORITY = 1;
    /**
     * Indexed by the priority saved in item 14.
     */
    private static final int[] PRIORITY_ICONS = { R.drawable.todo_priority_none, R.drawable.todo_priority_low,
            R.drawable.todo_priority_high };
    // A second add within this time is ignored (a double tap).
    private static final long ADD_ITEM_INTERVAL = 1000;

    /**
     * Cleared when an add starts the editor; message 1 goes to mHandler ADD_ITEM_INTERVAL later.
     */
    boolean mIsEnableToAddNewItem = true;
    private ToDoWidgetServiceHandler mHandler;

    /** A to-do row of a page: text 10, check box 11, priority 14, time 15. */
    static class ToDoRow {
        String text;
        boolean checked;
        /**
         * priority and time stay 0 when the page has no such item for the row.
         */
        short priority;
        long time;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new ToDoWidgetServiceHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is nothing to act on; START_NOT_STICKY asks the system not to
        // restart the service for this call.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (ACTION_SELECT_BOOK.equals(intent.getAction())) {
            // The old row is deleted first, so a widget has at most one; without the book id extra
            // it is left with none and the widget shows the no-notebook title.
            getContentResolver().delete(TodoWidgetTable.uri, "_id = ?", new String[] { "" + appWidgetId });
            if (intent.hasExtra("EXTRA_TODO_BOOK_ID")) {
                ContentValues values = new ContentValues();
                values.put("_id", appWidgetId);
                values.put("book_id", intent.getLongExtra("EXTRA_TODO_BOOK_ID", 0));
                getContentResolver().insert(TodoWidgetTable.uri, values);
            }
            updateWidget(this, appWidgetId);
        } else if (ACTION_SORT_BY.equals(intent.getAction())) {
            getSharedPreferences("todo_widget", MODE_PRIVATE).edit()
                    .putInt("sort_by_" + appWidgetId, intent.getShortExtra("EXTRA_TODO_WIDGET_SORT_BY", SORT_BY_TIME)).commit();
            updateWidget(this, appWidgetId);
        } else if (ACTION_ADD_TO.equals(intent.getAction()) && mIsEnableToAddNewItem) {
            NoteBook book = BookCase.getInstance(this).getNoteBook(intent.getLongExtra("EXTRA_TODO_BOOK_ID", 0));
            if (book != null) {
                mIsEnableToAddNewItem = false;
                mHandler.sendEmptyMessageDelayed(1, ADD_ITEM_INTERVAL);
                // The editor opens the book's last page ready for a new row, and adds a page if
                // that one is full.
                Intent editor = new Intent().setClassName(this, "com.teltario.supernote.EditorActivity");
                editor.putExtra("BookId", book.getBookId());
                // The last page has index count - 1; with 5 pages the editor gets getPageIdAt(4).
                editor.putExtra("PageId", book.getPageIdAt(book.getPageCount() - 1));
                editor.putExtra("START_FROM_WIDGET", true);
                editor.putExtra("EXTRA_TODO_WIDGET_IS_ADD_TODO_ITEM", true);
                editor.putExtra("EXTRA_TODO_WIDGET_START_VOICE_INPUT", intent.getBooleanExtra("EXTRA_TODO_WIDGET_START_VOICE_INPUT", false));
                editor.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(editor);
            }
        }
        return START_NOT_STICKY;
    }

    private static long getBookId(Context context, int appWidgetId) {
        Cursor c = context.getContentResolver().query(TodoWidgetTable.uri, new String[] { "book_id" }, "_id = ?",
                new String[] { "" + appWidgetId }, null);
        // 0 when the widget has no row in the table.
        long bookId = c.moveToFirst() ? c.getLong(0) : 0;
        c.close();
        return bookId;
    }

    /** The to-do rows of all pages of the book, in the widget's sort order. */
    static ArrayList<ToDoRow> getRows(Context context, NoteBook book, int sortBy) {
        ArrayList<ToDoRow> rows = new ArrayList<ToDoRow>();
        PageManager pageManager = new PageManager(context);
        for (int i = 0; i < book.getPageCount(); i++) {
            NotePage page = book.getPage(book.getPageIdAt(i));
            pageManager.loadPage(page);
            // row is reset for each page, so parts never attach to a row of an earlier page; parts
            // before the page's first text item are skipped.
            ToDoRow row = null;
            for (NoteItemHolder holder : pageManager.getNoteItems()) {
                // The first item of each holder carries the saved value as text.
                String text = holder.getItemList().get(0).getText();
                if (holder.getType() == 10) {
                    row = new ToDoRow();
                    row.text = text;
                    rows.add(row);
                } else if (row != null && holder.getType() == 11) {
                    // Only the text "1" counts as checked.
                    row.checked = "1".equals(text);
                } else if (row != null && holder.getType() == 14) {
                    row.priority = Short.parseShort(text);
                } else if (row != null && holder.getType() == 15) {
                    row.time = Long.parseLong(text);
                }
            }
        }
        // Higher priority values come first and ties fall back to time, later times first;
        // priorities 2 and 0 put the 2 row first whatever their times.
        final boolean byPriority = sortBy == SORT_BY_PRIORITY;
        Collections.sort(rows, new Comparator<ToDoRow>() {
            public int compare(ToDoRow a, ToDoRow b) {
                if (byPriority && a.priority != b.priority) {
                    return b.priority - a.priority;
                }
                return Long.compare(b.time, a.time);
            }
        });
        return rows;
    }

    static void updateWidget(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.todo_widget);
        NoteBook book = BookCase.getInstance(context).getNoteBook(getBookId(context, appWidgetId));
        views.setTextViewText(R.id.todo_widget_title, book == null ? context.getString(R.string.todo_widget_no_book) : book.getTitle());
        // Old row views are removed first, so redraws do not stack rows.
        views.removeAllViews(R.id.todo_widget_list);
        if (book != null) {
            int sortBy = context.getSharedPreferences("todo_widget", MODE_PRIVATE).getInt("sort_by_" + appWidgetId, SORT_BY_TIME);
            for (ToDoRow row : getRows(context, book, sortBy)) {
                RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.todo_widget_item);
                item.setTextViewText(R.id.todo_widget_item_text, row.text);
                // Checked rows show grey, the others black.
                item.setTextColor(R.id.todo_widget_item_text, row.checked ? 0xFF808080 : 0xFF000000);
                item.setImageViewResource(R.id.todo_widget_item_priority, PRIORITY_ICONS[row.priority]);
                views.addView(R.id.todo_widget_list, item);
            }
        }
        views.setOnClickPendingIntent(R.id.todo_widget_title, getDialogIntent(context, appWidgetId, ToDoWidgetDialogActivity.MODE_SELECT_BOOK, false));
        views.setOnClickPendingIntent(R.id.todo_widget_add, getDialogIntent(context, appWidgetId, ToDoWidgetDialogActivity.MODE_ADD_TO, false));
        views.setOnClickPendingIntent(R.id.todo_widget_voice, getDialogIntent(context, appWidgetId, ToDoWidgetDialogActivity.MODE_ADD_TO, true));
        views.setOnClickPendingIntent(R.id.todo_widget_sort, getDialogIntent(context, appWidgetId, ToDoWidgetDialogActivity.MODE_SORT_BY, false));
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
    }

    private static PendingIntent getDialogIntent(Context context, int appWidgetId, short mode, boolean voiceInput) {
        Intent intent = new Intent(context, ToDoWidgetDialogActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra(ToDoWidgetDialogActivity.EXTRA_MODE, mode);
        intent.putExtra("EXTRA_TODO_WIDGET_START_VOICE_INPUT", voiceInput);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One request code per widget and button, so the four intents stay apart.
        int requestCode = appWidgetId * 4 + (voiceInput ? 0 : mode);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

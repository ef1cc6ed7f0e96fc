package com.teltario.supernote.template.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;

import java.util.ArrayList;

/**
 * The to-do widget's dialog: choose the notebook it shows (mode 1), the notebook to add a to-do
 * to (mode 2), or the sort order (mode 3). The choice goes to ToDoWidgetService.
 */
public class ToDoWidgetDialogActivity extends Activity {
    static final String EXTRA_MODE = "EXTRA_TODO_WIDGET_DIALOG_MODE";
    static final short MODE_SELECT_BOOK = 1;
    static final short MODE_ADD_TO = 2;
    static final short MODE_SORT_BY = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_widget_dialog);
        int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Without a mode extra the dialog chooses the notebook to show.
        short mode = getIntent().getShortExtra(EXTRA_MODE, MODE_SELECT_BOOK);
        ListView list = (ListView) findViewById(R.id.todo_widget_dialog_list);
        ArrayList<String> names = new ArrayList<String>();
        if (mode == MODE_SORT_BY) {
            setTitle(R.string.todo_widget_sort_by);
            for (String name : getResources().getStringArray(R.array.todo_widget_sort_by)) {
                names.add(name);
            }
            list.setOnItemClickListener(new ToDoWidgetSortListener(this, appWidgetId));
        } else {
            setTitle(mode == MODE_ADD_TO ? R.string.todo_widget_add_to : R.string.todo_widget_select_book);
            if (mode == MODE_SELECT_BOOK) {
                // This row comes before the notebooks, so in select mode list position 1 is
                // books.get(0) and position 0 means no notebook.
                names.add(getString(R.string.todo_widget_no_book));
            }
            ArrayList<NoteBook> books = new ArrayList<NoteBook>();
            for (NoteBook book : BookCase.getInstance(this).getBookList()) {
                // Only notebooks of template type 3 that are not locked are offered.
                if (book.getTemplateType() == 3 && !book.isLocked()) {
                    books.add(book);
                    names.add(book.getTitle());
                }
            }
            list.setOnItemClickListener(new ToDoBookSelectListener(this, appWidgetId, mode, books));
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        findViewById(R.id.todo_widget_dialog_cancel).setOnClickListener(new CancelClickListener(this));
    }

    /**
     * onStartCommand acts only on the service's three ACTION_ constants, so action is matched
     * against those.
     */
    Intent getResultIntent(String action, Bundle extras) {
        return new Intent(this, ToDoWidgetService.class).setAction(action).putExtras(extras);
    }
}

package com.teltario.supernote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.picker.NoteBookPageGridFragment;
import com.teltario.supernote.picker.NoteBookPickerActivity;
import com.teltario.supernote.widget.WidgetProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The steps the tests share to start the app as a user does. */
public class AppStart {
    /**
     * The app as a fresh process has it, its first run done: background tasks run at once, the
     * static state is reset, the bookcase starts the provider, storage has room and is granted.
     */
    public static Context freshProcess() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflectionHelpers.setStaticField(BookCase.class, "sInstance", null);
        ReflectionHelpers.setStaticField(NoteBookPickerActivity.class, "mislocked", true);
        ReflectionHelpers.setStaticField(NoteBookPickerActivity.class, "mDisplayType", NoteBookPickerActivity.DISPLAY_NONE);
        ReflectionHelpers.setStaticField(NoteBookPickerActivity.class, "widgetInitTask", null);
        ReflectionHelpers.setStaticField(NoteBookPageGridFragment.class, "sSortOrder",
                ReflectionHelpers.<Object[]>getStaticField(NoteBookPageGridFragment.class, "SORT_ORDERS")[0]);
        Context context = RuntimeEnvironment.getApplication();
        // the bookcase starts the provider that the data folders are read from
        BookCase.getInstance(context);
        ShadowStatFs.registerStats(MetaData.DATA_DIR, 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        context.getSharedPreferences("SuperNote", 0).edit()
                .putBoolean(context.getString(R.string.string_7f0b00e6), false)
                .putBoolean(context.getString(R.string.string_7f0b00e5), false)
                .putBoolean(context.getString(R.string.last_selected), false).commit();
        // the folders that the first run's load made
        ReflectionHelpers.callInstanceMethod(new WidgetProvider.WidgetInitTask(null), "doInBackground",
                ReflectionHelpers.ClassParameter.from(Void[].class, new Void[0]));
        return context;
    }

    /** No tips screens on the way into the editor. */
    public static void skipEditorTips() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("SuperNote", 0).edit()
                .putBoolean(context.getString(R.string.continious_line_tips_checked), true)
                .putBoolean(context.getString(R.string.first_enter_typing_tips_key), false)
                .putBoolean(context.getString(R.string.settings_page_transition_key), false).commit();
    }

    public static NoteBook addBook(String title, int pages) {
        NoteBook book = new NoteBook(RuntimeEnvironment.getApplication());
        book.setTitle(title);
        return addPages(book, pages);
    }

    /** Puts the book into the bookcase with that many new pages. */
    public static NoteBook addPages(NoteBook book, int pages) {
        Context context = RuntimeEnvironment.getApplication();
        BookCase.getInstance(context).addBook(book);
        for (int i = 0; i < pages; i++) {
            NotePage page = new NotePage(context, book.getBookId());
            book.addPage(page);
            PageManager.getInstance(context).addPage(page);
        }
        return book;
    }

    /** Starts the notebook screen. */
    public static NoteBookPickerActivity start() {
        NoteBookPickerActivity picker = Robolectric.buildActivity(NoteBookPickerActivity.class).setup().get();
        idle();
        return picker;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first notebook of the notebook screen and starts the editor it asks for. */
    public static ActivityController<EditorActivity> openFirstBook(NoteBookPickerActivity picker) {
        GridView grid = (GridView) picker.findViewById(R.id.notebook_grid);
        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(picker).clearNextStartedActivities();
        return startEditor(intent);
    }

    public static ActivityController<EditorActivity> startEditor(Intent intent) {
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        idle();
        return controller;
    }
}

package com.teltario.supernote.inksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.data.PageTable;
import com.teltario.supernote.picker.NoteBookPickerActivity;
import com.teltario.supernote.shadow.ShadowManagedDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogActivity.class)
public class BookHwrTest {
    @Test
    public void theNotebookScreensHwrDialogIndexesEveryPage() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflectionHelpers.setStaticField(BookCase.class, "sInstance", null);
        Context context = RuntimeEnvironment.getApplication();
        NoteBook book = new NoteBook(context);
        BookCase.getInstance(context).addBook(book);
        for (int i = 0; i < 2; i++) {
            NotePage page = new NotePage(context, book.getBookId());
            book.addPage(page);
            PageManager.getInstance(context).addPage(page);
        }
        ShadowStatFs.registerStats(MetaData.DATA_DIR, 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        context.getSharedPreferences("SuperNote", 0).edit()
                .putBoolean(context.getString(R.string.string_7f0b00e6), false)
                .putBoolean(context.getString(R.string.string_7f0b00e5), false).commit();
        NoteBookPickerActivity activity = Robolectric.buildActivity(NoteBookPickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.showBookHWRDialog(activity, book.getBookId());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor indexed = context.getContentResolver().query(PageTable.uri, null, "is_indexed = 1", null, null);
        assertEquals(2, indexed.getCount());
        indexed.close();
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }
}

package com.teltario.supernote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.picker.NoteBookPickerActivity;

import java.io.File;

/**
 * Takes in pages another app prepared in the app's page format: extra "pages" names their
 * folders, extra BookId the notebook. ImportTask moves each folder's files into a new page of
 * the notebook behind a progress dialog, then opens the notebook screen.
 */
public class MyBitCastImportActivity extends Activity {
    NoteBook mBook;
    long mBookId;
    Intent mIntent;
    Context mContext;
    ProgressDialog mProgressDialog;
    CharSequence mProgressDialogMessage;
    boolean isPause = false;
    boolean isTaskOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mIntent = getIntent();
        mProgressDialogMessage = getString(R.string.progress_message);
        mBookId = mIntent.getLongExtra("BookId", 0);
        mBook = BookCase.getInstance(this).getNoteBook(mBookId);
        if (savedInstanceState == null) {
            isTaskOn = true;
            new ImportTask(this).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
    }

    void saveAllImportPages(NoteBook book, long bookId, Intent intent) {
        PageManager pageManager = PageManager.getInstance(this);
        for (String folder : intent.getStringArrayExtra("pages")) {
            NotePage page = new NotePage(this, bookId);
            for (File file : new File(folder).listFiles()) {
                // A file that cannot be moved fails the import (ImportTask), so no empty page is added.
                if (!file.renameTo(new File(page.getFilePath(), file.getName()))) {
                    throw new IllegalStateException("Cannot move " + file);
                }
            }
            book.addPage(page);
            new ImportRunnable(this, page, pageManager, book).run();
        }
    }

    void launchSuperNote() {
        startActivity(new Intent(this, NoteBookPickerActivity.class));
    }
}

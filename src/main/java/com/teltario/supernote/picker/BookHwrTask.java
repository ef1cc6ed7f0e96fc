/*
 * Runs as an AsyncTask: doInBackground indexes each page off the UI thread and publishes how many
 * are done, and onProgressUpdate shows that count on the bar and text on the UI thread. setDialog
 * must be given the status dialog for a dismiss to cancel the task.
 */
package com.teltario.supernote.picker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.indexservice.IndexItem;

import java.util.List;

/**
 * Recognises a notebook's pages into their search index, page by page, with progress in status
 * dialog 25. The engine stand-in cannot read ink, so a page's index holds its text. Dismissing the
 * dialog cancels the task.
 */
class BookHwrTask extends AsyncTask<Void, Integer, Void> implements DialogInterface.OnDismissListener {
    final NoteBookPickerActivity activity;
    final NoteBook book;
    final ProgressBar progressBar;
    final TextView progressText;

    BookHwrTask(NoteBookPickerActivity activity, NoteBook book, ProgressBar progressBar, TextView progressText) {
        this.activity = activity;
        this.book = book;
        this.progressBar = progressBar;
        this.progressText = progressText;
        progressBar.setMax(book.getPageIds().size());
    }

    void setDialog(Dialog dialog) {
        dialog.setOnDismissListener(this);
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<Long> pageIds = book.getPageIds();
        // isCancelled is checked before each page, so cancel(false) lets the current page finish
        // and stops the next one.
        for (int i = 0; i < pageIds.size() && !isCancelled(); i++) {
            try {
                new IndexItem(activity, book.getId(), pageIds.get(i)).updateIndex();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A page that throws is still counted, so without a cancel the progress always reaches
            // the page count.
            publishProgress(i + 1);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressBar.setProgress(values[0]);
        // Shows done over total, for example 3/10 after the third of ten pages.
        progressText.setText(values[0] + "/" + progressBar.getMax());
    }

    @Override
    protected void onPostExecute(Void result) {
        // AsyncTask does not call this after a cancel, so a dismissed dialog is not removed a
        // second time here.
        activity.removeDialog(25);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        cancel(false);
    }
}

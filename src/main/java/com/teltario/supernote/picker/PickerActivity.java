/*
 * Opens on one notebook's page grid, placing a PageGridFragment into the notebook list container.
 * A refresh of the notebook screen also reloads that grid. Sharing runs as a ShareFileTask for
 * images or PDF, or as an ExportWorkTask for notes. Dialog 27 is handed to whichever of these is
 * set. Static fields point at the current instance until it is destroyed.
 */
package com.teltario.supernote.picker;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.teltario.supernote.R;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedSet;

/**
 * The notebook screen opened on one notebook's pages (extra BookId), as the text and ink searches
 * start it: the page grid of PageGridFragment in place of the notebook grid. It is the older
 * generation of the notebook screen, so everything else comes from NoteBookPickerActivity; the
 * members here are those its own helpers use.
 */
public class PickerActivity extends NoteBookPickerActivity {
    /**
     * Both static references are set in onCreate and cleared in onDestroy by the same instance
     * only.
     */
    static PickerActivity sCurrentActivity;
    static PickerActivity sInstance;
    // display type 4 is this screen's page grid; kept apart from the notebook screen's
    static int mDisplayType = 0;
    static boolean mIsShareTaskRunning = false;
    static EditText bookTitleEdit;
    static Spinner bookTypeSpinner;
    static RadioGroup coverRadioGroup;
    static RadioGroup styleRadioGroup;
    static ExportWorkTask exportTask;
    static ExportWorkTask sExportTask;

    PdfExportTask export2PdfTask;
    AsyncTask<?, ?, ?> exportAllTask;
    boolean mIsExportAllRunning = false;
    boolean mIsExportingAll = false;
    boolean mIsSharing = false;
    int deviceType;
    PageGridFragment pageGridFragment;
    PageGridFragment personalPageFragment;
    private ShareFileTask mShareFileTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so they are already in place while the parent builds the
        // screen.
        sCurrentActivity = this;
        sInstance = this;
        deviceType = PickerUtility.getDeviceType(this);
        super.onCreate(savedInstanceState);
        // Only a layout with the notebook list container gets the page grid. A missing BookId
        // extra gives book id 0.
        if (findViewById(R.id.notebook_picker_list) != null) {
            displayPageGridView(getIntent().getLongExtra("BookId", 0), true);
        }
    }

    @Override
    public void displayPageGridView(Long bookId, boolean forceClearSelectedPages) {
        mDisplayType = 4;
        pageGridFragment = PageGridFragment.newInstance(bookId);
        // replace drops whatever fragment held the container, including an earlier page grid.
        getFragmentManager().beginTransaction()
                .replace(R.id.notebook_picker_list, pageGridFragment, "PageGridFragment").commit();
    }

    @Override
    public void updateFragment() {
        super.updateFragment();
        // Reload only when the fragment is attached; before then its adapter does not exist.
        if (pageGridFragment != null && pageGridFragment.isAdded()) {
            pageGridFragment.reload();
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // After the parent's update, the page grid is reloaded as well.
        updateFragment();
    }

    Intent createShareIntent(ArrayList<String> files, String type) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String file : files) {
            // Each path becomes a file: Uri.
            uris.add(Uri.fromFile(new File(file)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType(type.equals("image") ? "image/*" : type.equals("pdf") ? "application/pdf" : "application/octet-stream")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        return Intent.createChooser(intent, getString(R.string.share_to));
    }

    @SuppressWarnings("unchecked")
    void shareAsImage(Activity activity, SortedSet pages, String title) {
        mShareFileTask = new ShareFileTask(this, activity, pages, title, false);
        mShareFileTask.execute();
    }

    @SuppressWarnings("unchecked")
    void shareAsPdf(Activity activity, SortedSet pages, String title) {
        mShareFileTask = new ShareFileTask(this, activity, pages, title, true);
        mShareFileTask.execute();
    }

    @SuppressWarnings("unchecked")
    void shareAsNote(Activity activity, SortedSet pages, String title) {
        // Cleared so that onPrepareDialog hands dialog 27 to the export task rather than an
        // earlier share task.
        mShareFileTask = null;
        exportTask = sExportTask = new ExportWorkTask(this, activity, pages, title, false);
        exportTask.execute();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        // the share progress (27) goes to the running share task
        if (id == 27 && mShareFileTask != null) {
            mShareFileTask.setDialog((ProgressDialog) dialog);
        } else if (id == 27 && exportTask != null) {
            exportTask.setDialog((ProgressDialog) dialog);
        }
    }

    @Override
    protected void onDestroy() {
        // An older instance destroyed after a newer one was created leaves the newer one's
        // references in place.
        if (sInstance == this) {
            sCurrentActivity = null;
            sInstance = null;
        }
        super.onDestroy();
    }
}

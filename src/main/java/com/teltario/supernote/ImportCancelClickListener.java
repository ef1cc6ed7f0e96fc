/*
 * Cancel button of the PDF import progress dialog. While an import runs, it cancels the task and
 * clears the shared running flag; either one stops the page loop.
 */
package com.teltario.supernote;

import android.content.DialogInterface;

class ImportCancelClickListener implements DialogInterface.OnClickListener {
    final PdfImportTask task;

    ImportCancelClickListener(final PdfImportTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (EditorActivity.mIsImportPdfTaskRunning) {
            this.task.cancel(true);
            EditorActivity.mIsImportPdfTaskRunning = false;
        }
    }
}

/*
 * Dialog button listener that cancels its ImportFileTask with interruption allowed and leaves
 * every shared flag unchanged.
 */
package com.teltario.supernote;

import android.content.DialogInterface;

class PdfTaskCancelListener implements DialogInterface.OnClickListener {
    final ImportFileTask task;

    PdfTaskCancelListener(final ImportFileTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.cancel(true);
    }
}

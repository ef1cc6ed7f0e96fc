/*
 * Handles the Cancel button of the PDF loading dialog by cancelling the load task with
 * interruption and clearing the shared running flag.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class CancelPdfLoadListener
    implements DialogInterface.OnClickListener
{
    CancelPdfLoadListener(PdfLoadTask task)
    {
        this.task = task;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Clearing the static flag also stops PdfLoadTask's page loops, which check it along with
        // isCancelled.
        if ( NoteBookPickerActivity.mIsReadPdfTaskRunning ) {
            task.cancel(true);
            NoteBookPickerActivity.mIsReadPdfTaskRunning = false;
        }
    }


    final PdfLoadTask task;
}

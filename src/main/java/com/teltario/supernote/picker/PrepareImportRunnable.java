/*
 * Runnable that calls the activity's prepaerImaprtPdf with the load task's PDF path and false.
 */
package com.teltario.supernote.picker;

class PrepareImportRunnable
    implements Runnable
{
    PrepareImportRunnable(PdfLoadTask task)
    {
        this.task = task;
    }


    @Override
    public void run()
    {
        task.activity.prepaerImaprtPdf(task.mPath, false);
    }


    final PdfLoadTask task;
}

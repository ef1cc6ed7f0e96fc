/*
 * Handler that, on message 0, refreshes the activity's PDF selection adapter when there is one,
 * and ignores every other message code. Message 0 is what PdfLoadTask sends after each rendered
 * page.
 */
package com.teltario.supernote.picker;

import android.os.Handler;
import android.os.Message;

public class PdfRefreshHandler extends Handler
{
    public PdfRefreshHandler(NoteBookPickerActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg)
    {
        if ( msg.what == 0 ) {
            if ( activity.mSelectPdfAdapter != null ) {
                activity.mSelectPdfAdapter.notifyDataSetChanged();
            }
        }
    }


    final NoteBookPickerActivity activity;
}

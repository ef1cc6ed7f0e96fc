/*
 * Refreshes the PDF selection list on the handler's thread when it receives message 0 and its
 * adapter exists. All other messages are ignored.
 */
package com.teltario.supernote;

import android.os.Handler;
import android.os.Message;

public class SelectPdfHandler extends Handler {
    final EditorActivity activity;

    public SelectPdfHandler(final EditorActivity activity) {
        this.activity = activity;

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (this.activity.mSelectPdfAdapter != null) {
                    this.activity.mSelectPdfAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}

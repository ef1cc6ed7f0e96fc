/*
 * Repeats an editor key action while a long click lasts. The message's what value picks a space,
 * backspace or enter, and the message re-sends itself every 100 ms until mEndLongClick is set.
 */
package com.teltario.supernote;

import android.os.Handler;
import android.os.Message;

class LongClickRepeatHandler extends Handler {
    final EditorActivity activity;

    LongClickRepeatHandler(final EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                activity.mEditorUiUtility.insertSpace();
                break;
            case 7:
                activity.mEditorUiUtility.insertBackSpace();
                break;
            case 8:
                activity.mEditorUiUtility.insertEnter();
                break;
            // Any other what value ends the long click.
            default:
                activity.endLongClick();
                break;
        }

        // repeat until the long click ends
        if (!activity.mEndLongClick) {
            sendEmptyMessageDelayed(msg.what, 100L);
        }
    }
}

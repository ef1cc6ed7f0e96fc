/*
 * Handler that redraws the current page editor's doodle view when it receives message 1, and
 * ignores other message codes.
 */
package com.teltario.supernote;

import android.os.Handler;
import android.os.Message;

class RedrawHandler extends Handler {
    final EditorUiUtility host;

    RedrawHandler(EditorUiUtility editorUiUtility) {
        this.host = editorUiUtility;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Runs on the handler's looper thread, so the redraw happens there rather than on
                // the thread that sent the message.
                this.host.mPageEditorManager.getCurrentPageEditor().redrawDoodleView();
                return;
            default:
                return;
        }
    }
}

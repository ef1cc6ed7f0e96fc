/*
 * Static helpers that set a dialog to resize for the keyboard and post keyboard show or hide tasks
 * to a shared Handler, so each request runs on a later message-loop pass; null arguments are
 * ignored.
 */
package com.teltario.supernote.ui.input;

import android.app.Dialog;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

public class SoftInputHelper {
    
    /**
     * With no Looper argument it binds to the Looper of the thread that loads this class.
     */
    private static final Handler sHandler = new Handler();

    public static void adjustSoftInputMode(Dialog dialog) {
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
    
    public static void showSoftInput(EditText editText) {
        if (editText != null) {
            sHandler.post(new ShowSoftInputTask(editText));
        }
    }

    public static void hideSoftInput(EditText editText) {
        if (editText != null) {
            sHandler.post(new HideSoftInputTask(editText));
        }
    }

}

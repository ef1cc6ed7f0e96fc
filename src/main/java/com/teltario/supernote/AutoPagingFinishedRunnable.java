package com.teltario.supernote;

/**
 * Posted once the auto paging progress is gone: typing goes on in the new page.
 */
class AutoPagingFinishedRunnable implements Runnable {
    final EditorActivity activity;

    AutoPagingFinishedRunnable(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && activity.mEditorUiUtility.getInputMode() == 0) {
            activity.mEditorUiUtility.getPageEditor().getCurrentEditor().requestFocus();
            activity.mEditorUiUtility.showSoftKeyboard();
        }
    }
}

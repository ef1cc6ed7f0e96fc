/*
 * Delayed task posted by the keyboard popup dismiss listener that shows the soft keyboard through
 * the owning activity's editor utility.
 */
package com.teltario.supernote;

class ShowKeyboardRunnable2 implements Runnable {
    final KeyboardPopupDismissListener owner;

    ShowKeyboardRunnable2(KeyboardPopupDismissListener keyboardPopupDismissListener) {
        this.owner = keyboardPopupDismissListener;
    }

    @Override
    public void run() {
        this.owner.activity.mEditorUiUtility.showSoftKeyboard();
    }
}

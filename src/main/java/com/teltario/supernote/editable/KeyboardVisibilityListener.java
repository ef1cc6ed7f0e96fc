/*
 * Global-layout listener that infers soft keyboard visibility from the window's visible frame and,
 * on a change, tells the page editor to recompute its height. It acts only when the device type is
 * above 100, phone-size mode is on and the input mode is 0.
 */
package com.teltario.supernote.editable;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final NoteEditText noteEditText;

    KeyboardVisibilityListener(NoteEditText noteEditText2)
    {
        noteEditText = noteEditText2;
    }

    public void onGlobalLayout()
    {
        if (this.noteEditText.mPageEditor.getDeviceType() > 100)
        {
            if (this.noteEditText.mPageEditor.isPhoneSizeMode())
            {
                if (this.noteEditText.mPageEditor.getEditorUiUtility().getInputMode() == 0)
                {
                    Rect localRect = new Rect();
                    this.noteEditText.getWindowVisibleDisplayFrame(localRect);
                    int screenHeight = this.noteEditText.getRootView().getHeight();
                    // Root height minus the visible frame's height. For example, root 1600 and a
                    // frame from 50 to 900 give 1600 - 850 = 750, which exceeds the top of 50, so
                    // the keyboard counts as shown.
                    int keyboardHeight = screenHeight - (localRect.bottom - localRect.top);
                    boolean keyboardShown = keyboardHeight > localRect.top;
                    // The editor is updated only when the shown state flips, not on every layout
                    // pass.
                    if (this.noteEditText.checkKeyboardShow != keyboardShown)
                    {
                        this.noteEditText.checkKeyboardShow = keyboardShown;
                        this.noteEditText.mPageEditor.updatePhoneHeightForPad(this.noteEditText.mPageEditor.getViewHeight(), this.noteEditText.checkKeyboardShow);
                    }
                }
            }
        }
        return;
    }
}

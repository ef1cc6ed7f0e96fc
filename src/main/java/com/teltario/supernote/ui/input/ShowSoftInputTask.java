/*
 * Runnable that asks the InputMethodManager, looked up through the view's context at run time, to
 * show the keyboard for an EditText.
 */
package com.teltario.supernote.ui.input;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowSoftInputTask implements Runnable {

    final EditText editText;

    ShowSoftInputTask(EditText edit) {
        editText = edit;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

}

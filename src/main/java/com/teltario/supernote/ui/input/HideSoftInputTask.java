/*
 * Runnable that hides the soft keyboard for the window holding an EditText, looking up the
 * InputMethodManager through the view's context only when run.
 */
package com.teltario.supernote.ui.input;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideSoftInputTask implements Runnable {

    final EditText editText;

    HideSoftInputTask(EditText edit) {
        editText = edit;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}

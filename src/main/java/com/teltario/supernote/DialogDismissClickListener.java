/*
 * Click listener that closes the editor activity's current dialog, whichever view was clicked.
 */
package com.teltario.supernote;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final EditorActivity activity;

    DialogDismissClickListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onClick(View v) {
        // Reads the activity's dlg field at click time, so it closes whichever dialog is stored
        // there then.
        this.activity.dlg.dismiss();
    }
}

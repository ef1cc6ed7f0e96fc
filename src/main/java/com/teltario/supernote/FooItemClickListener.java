/*
 * Forwards the picked list item to the activity's handler as message 1, with the item's tag in
 * arg1, then closes the dialog.
 */
package com.teltario.supernote;

import android.view.View;
import android.widget.AdapterView;

class FooItemClickListener implements AdapterView.OnItemClickListener {
    final EditorActivity activity;

    FooItemClickListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The index comes from the item view's Integer tag, not from position, and arg2 is always
        // -1.
        this.activity.fooHandler.sendMessage(this.activity.fooHandler.obtainMessage(1, ((Integer) view.getTag()).intValue(), -1));
        this.activity.dlg.dismiss();
    }
}

/*
 * Turns a picked shape list item into a shape id, sends it to the activity's handler as message 2,
 * and then closes the dialog.
 */
package com.teltario.supernote;

import android.view.View;
import android.widget.AdapterView;

class ShapeItemClickListener implements AdapterView.OnItemClickListener {
    final EditorActivity activity;

    ShapeItemClickListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // map the item tag to the shape id sent to the handler
        int which = ((Integer) view.getTag()).intValue() + 1;
        // Tags 0 to 7 give ids 1 to 8, and tags 8 and 9 give 18 and 19. Tag 10 gives 22, and each
        // later tag adds one.
        if (which > 8 && which <= 10) {
            which += 9;
        } else if (which > 10) {
            which += 11;
        }
        this.activity.fooHandler.sendMessage(this.activity.fooHandler.obtainMessage(2, which, -1));
        this.activity.dlg.dismiss();
    }
}

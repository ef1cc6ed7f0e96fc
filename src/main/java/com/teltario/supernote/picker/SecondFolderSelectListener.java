/*
 * Same folder-picker launch as FolderSelectListener but under its own request code, so the
 * activity can tell the two results apart.
 */
package com.teltario.supernote.picker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/* Opens the file manager's folder picker, result delivered with request code 5. */
class SecondFolderSelectListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;
    /**
     * Read on each click, so edits made to the buffer after construction still set the picker's
     * default path.
     */
    final StringBuffer path;

    @Override
    public void onClick(View view) {
        try {
            Intent localIntent = new Intent();
            localIntent.putExtra("DEFAULT_PATH", path.toString());
            // The explicit component means the intent resolves only when that exact package and
            // class are installed.
            localIntent.setClassName("com.teltario.filemanager", "com.teltario.filemanager.dialog.FolderSelection");
            activity.startActivityForResult(localIntent, 5);
            return;
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            localActivityNotFoundException.printStackTrace();
            Toast.makeText(activity.mContext, 2131427843, Toast.LENGTH_SHORT).show();
        }
    }

    SecondFolderSelectListener(NoteBookPickerActivity activity, StringBuffer path) {
        this.activity = activity;
        this.path = path;
    }
}

/*
 * Click handler that starts an external folder-selection activity, seeded with the current path,
 * or shows a short toast when it cannot start.
 */
package com.teltario.supernote.picker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/* Opens the file manager's folder picker, result delivered with request code 3. */
class FolderSelectListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;
    /**
     * The buffer is read on each click, so edits made after construction still reach the picker.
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
            activity.startActivityForResult(localIntent, 3);
            return;
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            localActivityNotFoundException.printStackTrace();
            Toast.makeText(activity.mContext, 2131427843, Toast.LENGTH_SHORT).show();
        }
    }

    FolderSelectListener(NoteBookPickerActivity activity, StringBuffer path) {
        this.activity = activity;
        this.path = path;
    }
}

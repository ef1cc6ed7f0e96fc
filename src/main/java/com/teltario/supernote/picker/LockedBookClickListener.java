package com.teltario.supernote.picker;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.sync.SyncSetprivatePassword;

/* Asks for a personal password when locked books exist but none is set yet. */
class LockedBookClickListener
        implements DialogInterface.OnClickListener {
    final NoteBookPickerActivity activity;

    LockedBookClickListener(NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Acts only when the current book case has a locked book and no personal password is set;
        // otherwise the click does nothing.
        if ((BookCase.getInstance(activity).getCurrentBookCase().hasLockedBook()) && (!NoteBookPickerActivity.HasPersonalPassword())) {
            Log.v("mira", "has locked book!");
            try {
                Intent localIntent = new Intent(activity.mContext, SyncSetprivatePassword.class);
                // A new task allows starting from mContext even when it is not an Activity.
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.putExtra("sendintent", "NoteBookActivity");
                activity.mContext.startActivity(localIntent);
                return;
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }

    }
}

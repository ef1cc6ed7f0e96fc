package com.teltario.supernote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltario.supernote.picker.NoteBookPickerActivity;

/**
 * Receives content shared from other apps and opens the notebook screen in share mode, with the
 * shared intent as EXTRA_INTENT; the notebook screen or the editor finishes this activity through
 * sInstance once the content is placed.
 */
public class ShareToMeActivity extends Activity {
    public static ShareToMeActivity sInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, NoteBookPickerActivity.class);
            intent.putExtra(Intent.EXTRA_INTENT, getIntent());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}

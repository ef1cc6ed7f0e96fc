package com.teltario.supernote.editable.attacher;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * A voice recording, or an audio file chosen by the user.
 */
public class VoiceAttacher {

    public static Intent getIntent(Uri output) {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }
}

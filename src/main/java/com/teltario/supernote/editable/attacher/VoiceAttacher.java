package com.teltario.supernote.editable.attacher;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.teltario.supernote.editable.PageEditorManager;

import java.io.File;

/**
 * A voice recording, or an audio file chosen by the user.
 */
public class VoiceAttacher {

    public static Intent getIntent(Uri output) {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    /** The recording made by the recorder. */
    public static void attachItem(Intent intent, PageEditorManager manager) {
        Attacher.attachFile(intent.getData(), "SuperNoteVoice" + System.currentTimeMillis() + ".3gp", manager);
    }

    /** An audio file chosen by the user. */
    public static void attachFile(Intent intent, PageEditorManager manager) {
        Attacher.attachFile(intent.getData(), new File(intent.getData().getPath()).getName(), manager);
    }

    public static void attachFile(String path, PageEditorManager manager) {
        Attacher.attachFile(Uri.fromFile(new File(path)), new File(path).getName(), manager);
    }
}

/*
 * Asks the camera to record a video into the given uri, then copies the video it returns into the
 * page's folder under a time-stamped .3gp name that is put into the text.
 */
package com.teltario.supernote.editable.attacher;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.teltario.supernote.editable.PageEditorManager;

/**
 * A video from the camera.
 */
public class VideoAttacher {

    public static Intent getIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    /** The video made by the camera. */
    public static void attachItem(Intent intent, PageEditorManager manager) {
        Attacher.attachFile(intent.getData(), "SuperNoteVideo" + System.currentTimeMillis() + ".3gp", manager);
    }
}

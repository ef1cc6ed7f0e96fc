// Host stand-in: the system's media scanner, which this host lacks. When an app targeting an SDK
// below 30 hands a file:// Uri to the camera, Android asks MediaStore.scanFile for a media Uri in
// its place, one that leads to the same file. With no media provider here, the scan gives back the
// file's own Uri, so the camera writes where the app will read. The rest of MediaStore keeps
// Robolectric's shadow.
package com.teltario.supernote.shadow;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;

@Implements(MediaStore.class)
public class ShadowMediaStoreScan extends ShadowMediaStore {
    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.fromFile(file);
    }
}

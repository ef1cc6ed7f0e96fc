package com.teltario.supernote.editable.attacher;

import android.content.Intent;

/**
 * A picture chosen in a gallery.
 */
public class GalleryAttacher extends Attacher {

    public static Intent getIntentGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    @Override
    public Intent getIntent() {
        return getIntentGallery();
    }
}

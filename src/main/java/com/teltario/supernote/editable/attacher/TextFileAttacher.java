package com.teltario.supernote.editable.attacher;

import android.content.Intent;

/**
 * The text of a text file chosen by the user.
 */
public class TextFileAttacher {

    public static Intent getIntentTextFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("text/plain");
        return intent;
    }
}

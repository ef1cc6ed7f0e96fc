/*
 * Offers a picker for plain-text content and puts the chosen file's whole text into the current
 * page editor at its cursor; getIntentTextFile builds the request and attachItem handles the
 * intent that comes back.
 */
package com.teltario.supernote.editable.attacher;

import android.content.Intent;

import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.PageEditorManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The text of a text file chosen by the user.
 */
public class TextFileAttacher {

    public static Intent getIntentTextFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("text/plain");
        return intent;
    }

    /** The file's text goes into the text at the cursor. */
    public static void attachItem(Intent intent, PageEditorManager manager) {
        PageEditor editor = manager.getCurrentPageEditor();
        try (InputStream in = editor.mContext.getContentResolver().openInputStream(intent.getData())) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                text.write(buffer, 0, n);
            }
            // Decoding only after every byte is gathered keeps a multi-byte UTF-8 character that
            // straddles two reads whole; when reading fails nothing is inserted.
            editor.insertText(text.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

package com.teltario.supernote.editable.attacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;

import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.PageEditorManager;
import com.teltario.supernote.editable.noteitem.NoteStringItem;
import com.teltario.supernote.picker.NoteBookPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the intent that lets another app pick an item, and takes the item back. On the notebook
 * screen the item is the cropped picture for a cover, handed back with the intent's extra "path"
 * (the crop file); a cropper that only returns the picture as extra "data" has it written there.
 */
public abstract class Attacher {
    protected Activity mActivity;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public abstract Intent getIntent();

    public void attachItem(Intent intent) {
        File file = new File(intent.getStringExtra("path"));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            Parcelable data = intent.getParcelableExtra("data");
            if (!(data instanceof Bitmap)) {
                return;
            }
            bitmap = (Bitmap) data;
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        ((NoteBookPickerActivity) mActivity).returnBitmapFromCameraAndGallery(bitmap, file.getParent(), file.getName());
    }

    /**
     * Copies the file at uri into the page's folder as name and puts its name into the text at the
     * cursor, marked as an item, which keeps the file with the page.
     */
    static void attachFile(Uri uri, String name, PageEditorManager manager) {
        PageEditor editor = manager.getCurrentPageEditor();
        try (InputStream in = editor.mContext.getContentResolver().openInputStream(uri)) {
            copy(in, new File(editor.getNotePage().getFilePath(), name));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        SpannableString item = new SpannableString(name);
        item.setSpan(new NoteStringItem(name), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editor.addItemToEditText(item);
    }

    static void copy(InputStream in, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
    }
}

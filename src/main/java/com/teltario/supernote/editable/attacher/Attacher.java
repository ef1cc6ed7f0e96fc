package com.teltario.supernote.editable.attacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;

import com.teltario.supernote.picker.NoteBookPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
}

package com.teltario.supernote.editable.attacher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files written in another format.
 */
public class BitmapAttacher {

    /** Writes the picture in src to dst in the format; false when src is no picture or dst cannot be written. */
    public static boolean saveBitmap(File src, File dst, Bitmap.CompressFormat format) {
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath());
        if (bitmap == null) {
            return false;
        }
        dst.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(dst)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}

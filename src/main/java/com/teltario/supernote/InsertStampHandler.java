/*
 * Handles insert requests for the editor. Message 1 writes the stamp chosen by index to a
 * temporary PNG and attaches it to the page as an image. Message 2 hands the message to the
 * activity's shape insertion.
 */
package com.teltario.supernote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.teltario.supernote.editable.PageEditorManager;
import com.teltario.supernote.editable.attacher.GalleryAttacher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class InsertStampHandler extends Handler {
    final EditorActivity activity;

    InsertStampHandler(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    private void insertStamp(Message msg) {
        int which = msg.arg1;
        // arg1 indexes BrushIconSets.STAMP_RES_IDS, and an index outside the array is ignored.
        if (which >= 0 && which < BrushIconSets.STAMP_RES_IDS.length) {
            InputStream in = this.activity.getResources().openRawResource(BrushIconSets.STAMP_RES_IDS[which]);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException closeEx) {
                    closeEx.printStackTrace();
                }
            }
            File dirFile = new File(this.activity.getInsertStampTempDir());
            if (!dirFile.exists()) {
                // mkdirs also creates any missing parent directories.
                dirFile.mkdirs();
            }
            // The directory string is used directly as a prefix, so it must end with a separator
            // for the file to land inside it. The millisecond timestamp keeps stamps inserted at
            // different times from sharing a name.
            String filePath = this.activity.getInsertStampTempDir() + "insert_stamp" + System.currentTimeMillis() + ".png";
            try {
                FileOutputStream out = new FileOutputStream(new File(filePath));
                // PNG is lossless, so the quality value 100 does not change the output. The bitmap
                // is recycled once it has been written.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                bitmap.recycle();
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e2) {
                e2.printStackTrace();
                return;
            }
            PageEditorManager pageEditorManager = this.activity.mEditorUiUtility.getPageEditorManager();
            // Insert state 1 is set before the file is attached.
            pageEditorManager.setInsertState(1);
            GalleryAttacher.attachItem(filePath, pageEditorManager);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                insertStamp(msg);
                return;
            case 2:
                this.activity.insert_ShapeGraphic(msg);
                return;
            default:
                return;
        }
    }
}

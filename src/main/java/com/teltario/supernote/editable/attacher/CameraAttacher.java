package com.teltario.supernote.editable.attacher;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.editable.PageEditorManager;

import java.io.File;

/**
 * A photo from the camera, which writes it to a file named in advance.
 */
public class CameraAttacher extends Attacher {
    private String mPath;
    private static Uri sOutput;

    public static Intent getIntent(Uri output) {
        sOutput = output;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    /** The camera writes to a new file in the crop folder; getPath names it. */
    @Override
    public Intent getIntent() {
        File dir = new File(MetaData.CROP_TEMP_DIR);
        dir.mkdirs();
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        mPath = file.getPath();
        return getIntent(Uri.fromFile(file));
    }

    public String getPath() {
        return mPath;
    }

    /** The photo the camera wrote to the file last asked for, in the insert mode (its bar shows with the photo selected). */
    public static void attachItem(PageEditorManager manager) {
        manager.mEditorUiUtility.setInputMode(5);
        GalleryAttacher.attachItem(sOutput.getPath(), manager);
    }
}

package com.teltario.supernote.editable.attacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.EditorUiUtility;
import com.teltario.supernote.GeometryParser;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.PageEditorManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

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

    private static final int MAX_SIZE = 1024;

    /** The picture the gallery returned, in the insert mode (its bar shows with the picture selected). */
    public static void attachItem(Intent intent, PageEditorManager manager) {
        try (InputStream in = manager.getCurrentPageEditor().mContext.getContentResolver().openInputStream(intent.getData())) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture == null) {
                return;
            }
            manager.mEditorUiUtility.setInputMode(5);
            attachItem(picture, manager, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The picture in the file at path. */
    public static void attachItem(String path, PageEditorManager manager) {
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null) {
            return;
        }
        attachItem(picture, manager, 0);
    }

    /** The shape of the shape list with the id, drawn with the pen. */
    public static void attachItem(int shapeId, PageEditorManager manager) {
        Path path = GeometryParser.getInstance().getShapeById(shapeId).mPath;
        Paint paint = new Paint(manager.mEditorUiUtility.getDoodlePaint());
        float margin = paint.getStrokeWidth();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Bitmap bitmap = Bitmap.createBitmap((int) (bounds.width() + 2 * margin) + 1, (int) (bounds.height() + 2 * margin) + 1,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(margin - bounds.left, margin - bounds.top);
        canvas.drawPath(path, paint);
        attachItem(bitmap, manager, 0);
    }

    /**
     * Puts the picture, at most MAX_SIZE pixels across, as a PNG in the page's folder and onto the
     * drawing: a stamp or shape (insert state 1) at its size in the middle of the view, any other
     * picture fitted into the view's width, top pixels below the top of the view.
     */
    public static void attachItem(Bitmap picture, PageEditorManager manager, float top) {
        PageEditor editor = manager.getCurrentPageEditor();
        NotePage page = editor.getNotePage();
        float size = Math.min(1f, MAX_SIZE / (float) Math.max(picture.getWidth(), picture.getHeight()));
        Bitmap bitmap = Bitmap.createScaledBitmap(picture, Math.max((int) (picture.getWidth() * size), 1),
                Math.max((int) (picture.getHeight() * size), 1), true);
        String name = "SuperNoteGallery" + System.currentTimeMillis() + ".png";
        try (FileOutputStream out = new FileOutputStream(new File(page.getFilePath(), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        int width = editor.mViewWidth, scrollY = editor.getScrollY();
        Matrix matrix = new Matrix();
        if (manager.mInsertState == 1) {
            matrix.setTranslate((width - bitmap.getWidth()) / 2f, scrollY + (editor.mViewHeight - bitmap.getHeight()) / 2f);
        } else {
            float scale = Math.min(1f, width * 0.8f / bitmap.getWidth());
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, scrollY + top);
        }
        manager.mInsertState = 0;
        float[] values = new float[9];
        matrix.getValues(values);
        DoodleItem doodle = editor.getDoodleItem(page);
        doodle.getDrawInfos().add(new DoodleItem.SerGraphicInfo(name, values, bitmap.getWidth(), bitmap.getHeight()));
        editor.getDoodleView().load(doodle, page);
        editor.getDoodleView().selectLastAdded();
        editor.setDoodleModified();
    }

    /**
     * Adds the drawing of the shared page in the folder dir (its doodle.info and pictures) to the
     * page on view, whose folder is pageDir.
     */
    public static void attachDoodleItem(String dir, String pageDir) {
        PageEditor editor = ((EditorActivity) EditorUiUtility.getActivity()).getEditorUiUtility().getPageEditor();
        try (InputStream in = new FileInputStream(new File(dir, "doodle.info"))) {
            DoodleItem shared = DoodleItem.read(in);
            for (File file : new File(dir).listFiles()) {
                if (!file.getName().endsWith(".info")) {
                    try (InputStream picture = new FileInputStream(file)) {
                        Attacher.copy(picture, new File(pageDir, file.getName()));
                    }
                }
            }
            DoodleItem doodle = editor.getDoodleItem(editor.getNotePage());
            doodle.getDrawInfos().addAll(shared.getDrawInfos());
            editor.getDoodleView().load(doodle, editor.getNotePage());
            editor.setDoodleModified();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

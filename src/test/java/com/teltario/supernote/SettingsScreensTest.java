/*
 * Runs the crop screen under Robolectric against a blank 800x600 image saved in a temporary
 * folder, started with the same filePath, fileName and title extras that the editor's crop button
 * sends. The activity draws once to lay its first rectangle. The test then picks the free shape
 * and presses OK without tracing an outline. It expects the screen to finish with RESULT_CANCELED
 * and the folder to hold no file besides the source picture.
 */
package com.teltario.supernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The crop screen as the editor's crop button starts it for a picture of the page (request 11).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void runTasksInline() {
        // Background tasks run on the calling thread, so any loading the crop screen starts is
        // done before the next step runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the crop screen with the crop button's extras and lets it draw once, which lays the first rectangle. */
    private CropImageActivity crop() throws Exception {
        // The image is written in PNG format under a .jpg name. Its 800x600 size matches the
        // bitmap that the view is drawn on below.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "photo.jpg"));
        Intent intent = new Intent().putExtra("filePath", folder.getRoot().getPath())
                .putExtra("fileName", "photo.jpg").putExtra("title", "Book");
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        crop.myView.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        return crop;
    }

    @Test
    public void freeShapeWithoutADrawnOutlineCancelsTheCrop() throws Exception {
        CropImageActivity crop = crop();
        crop.findViewById(R.id.crop_free_style).performClick();
        crop.findViewById(R.id.crop_ok).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // The one entry is photo.jpg itself, so cancelling wrote no cropped file beside it.
        assertEquals(1, folder.getRoot().list().length);
    }
}

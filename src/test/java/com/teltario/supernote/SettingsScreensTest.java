package com.teltario.supernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.teltario.supernote.editable.ContiniousLineTipsActivity;
import com.teltario.supernote.editable.NavigateTutorialActivity;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private File picture(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Opens the crop screen as the editor does and lets it draw once, which lays the first rectangle. */
    private CropImageActivity crop(Intent intent) {
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        crop.myView.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        return crop;
    }

    @Test
    public void cropBeforeInsertSavesTheCropNextToThePicture() throws Exception {
        File source = picture("photo.jpg");
        // the extras of the editor's doodle-selection crop button
        Intent intent = new Intent().putExtra("filePath", folder.getRoot().getPath())
                .putExtra("fileName", "photo.jpg").putExtra("title", "Book");
        CropImageActivity crop = crop(intent);
        crop.findViewById(R.id.crop_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals("photo.jpg", result.getStringExtra("OriginalFileName"));
        assertEquals(source.getParent(), result.getStringExtra("FilePath"));
        String saved = result.getStringExtra("FileName");
        assertTrue(saved.startsWith("SuperNotePic_"));
        assertTrue(new File(source.getParent(), saved).length() > 0);
    }

    @Test
    public void cropBeforeTemplateCoverSavesIntoThePageFolder() throws Exception {
        picture("SuperNoteGallery1.jpg");
        File page = folder.newFolder("page");
        // the extras of the editor's travel-template picture
        Intent intent = new Intent().putExtra("filePath", folder.getRoot().getPath())
                .putExtra("fileName", "SuperNoteGallery1.jpg").putExtra("pageFilePath", page.getPath())
                .putExtra("IsTemplate", 1);
        CropImageActivity crop = crop(intent);
        crop.findViewById(R.id.crop_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String saved = shadowOf(crop).getResultIntent().getStringExtra("FileName");
        assertTrue(saved.startsWith("SuperNoteGallery"));
        assertTrue(new File(page, saved).length() > 0);
    }

    @Test
    public void freeShapeWithoutADrawnOutlineCancelsTheCrop() throws Exception {
        picture("photo.jpg");
        Intent intent = new Intent().putExtra("filePath", folder.getRoot().getPath()).putExtra("fileName", "photo.jpg");
        CropImageActivity crop = crop(intent);
        crop.findViewById(R.id.crop_free_style).performClick();
        crop.findViewById(R.id.crop_ok).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals(1, folder.getRoot().list().length);
    }

    @Test
    public void tipsShowOnceAndClose() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = context.getSharedPreferences("SuperNote", Context.MODE_PRIVATE);

        ContiniousLineTipsActivity tips = Robolectric.buildActivity(ContiniousLineTipsActivity.class).setup().get();
        assertTrue(((TextView) tips.findViewById(R.id.tips_text)).getText().length() > 0);
        tips.findViewById(R.id.tips_close).performClick();
        assertTrue(tips.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tips).getResultCode());
        // the editor's three conditions for showing them again are all off now
        assertTrue(preferences.getBoolean(context.getString(R.string.continious_line_tips_checked), false));
        assertFalse(preferences.getBoolean(context.getString(R.string.string_7f0b0101), true));
        assertTrue(preferences.getBoolean(context.getString(R.string.zoom_tips_never_show_key), false));

        NavigateTutorialActivity tutorial = Robolectric.buildActivity(NavigateTutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.tips_close).performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
        assertFalse(preferences.getBoolean(context.getString(R.string.first_enter_typing_tips_key), true));
    }
}

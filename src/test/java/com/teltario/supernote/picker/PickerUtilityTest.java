package com.teltario.supernote.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickerUtilityTest {
    /** A picker's provider: item "listed" names its file in _data, item "stream" has no file name. */
    public static class PickedItemProvider extends ContentProvider {
        static File file;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String column = projection[0];
            if (column.equals(MediaStore.MediaColumns.DATA)) {
                cursor.addRow(new Object[] { uri.getLastPathSegment().equals("listed") ? file.getPath() : null });
            } else {
                cursor.addRow(new Object[] { "notes.txt" });
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedItemsResolveToReadableFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "picked.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes());
        }
        PickedItemProvider.file = file;
        Robolectric.setupContentProvider(PickedItemProvider.class, "test.picked");
        shadowOf(context.getContentResolver()).registerInputStream(Uri.parse("content://test.picked/stream"),
                new ByteArrayInputStream("hello".getBytes()));

        assertEquals("/storage/a b.pdf", PickerUtility.getRealFilePath(context, "/storage/a b.pdf"));
        assertEquals("/storage/a b.pdf", PickerUtility.getRealFilePath(context, "file:///storage/a%20b.pdf"));
        assertEquals(file.getPath(), PickerUtility.getRealFilePathForImage(context, Uri.parse("content://test.picked/listed")));
        String copy = PickerUtility.getRealFilePath(context, "content://test.picked/stream");
        assertEquals(new File(context.getCacheDir(), "notes.txt").getPath(), copy);
        assertEquals("hello", new String(Files.readAllBytes(new File(copy).toPath())));
        assertNull(PickerUtility.getRealFilePath(context, "https://example.org/a.pdf"));
    }

    @Test
    public void largeScreensArePadsAndNormalOnesPhones() {
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(PickerUtility.getDeviceType(RuntimeEnvironment.getApplication()) > 100);
        RuntimeEnvironment.setQualifiers("normal");
        assertTrue(PickerUtility.getDeviceType(RuntimeEnvironment.getApplication()) < 3);
    }
}

package com.teltario.supernote.pdfconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PdfConverterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String image(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void writesOnePagePerImageInTheImageSize() throws Exception {
        File pdf = new File(folder.getRoot(), "book.pdf");
        assertTrue(PdfConverter.getInstance().Jpg2Pdf(
                new String[] { image("a.jpg", 200, 100), image("b.jpg", 50, 80) }, pdf.getPath()));

        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
        assertEquals(2, renderer.getPageCount());
        PdfRenderer.Page page = renderer.openPage(1);
        assertEquals(50, page.getWidth());
        assertEquals(80, page.getHeight());
        page.close();
        renderer.close();
    }

    @Test
    public void theStartUpCallWithNoImagesWritesNothing() {
        assertFalse(PdfConverter.getInstance().Jpg2Pdf(new String[0], ""));
    }
}

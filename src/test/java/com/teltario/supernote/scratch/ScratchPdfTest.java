package com.teltario.supernote.scratch;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.teltario.supernote.pdfconverter.PdfConverter;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScratchPdfTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void all() throws Exception {
        File png = tmp.newFile("a.jpg");
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream o = new FileOutputStream(png)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("png size " + png.length());
        File pdf = new File(tmp.getRoot(), "out.pdf");
        assertTrue(PdfConverter.getInstance().Jpg2Pdf(new String[]{png.getPath(), png.getPath()}, pdf.getPath()));
        assertFalse(PdfConverter.getInstance().Jpg2Pdf(new String[0], ""));
        new com.itextpdf.text.pdf.PdfReader(new FileInputStream(pdf));
        PdfRenderer r = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
        assertEquals(2, r.getPageCount());
        PdfRenderer.Page p = r.openPage(1);
        System.out.println("page " + p.getWidth() + "x" + p.getHeight());
        Bitmap t = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_4444);
        p.render(t, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        System.out.println("pixel " + Integer.toHexString(t.getPixel(25, 25)));
        p.close(); r.close();
        // encrypted
        File enc = new File(tmp.getRoot(), "enc.pdf");
        try (PDDocument d = Loader.loadPDF(pdf)) {
            d.protect(new StandardProtectionPolicy("owner", "user", new AccessPermission()));
            d.save(enc);
        }
        try { new com.itextpdf.text.pdf.PdfReader(new FileInputStream(enc)); fail(); }
        catch (com.itextpdf.text.exceptions.BadPasswordException e) { System.out.println("bad pw ok " + e.getMessage()); }
        File broken = tmp.newFile("broken.pdf");
        try (FileOutputStream o = new FileOutputStream(broken)) { o.write("not a pdf at all".getBytes()); }
        try { new com.itextpdf.text.pdf.PdfReader(new FileInputStream(broken)); fail(); }
        catch (com.itextpdf.text.exceptions.InvalidPdfException e) { System.out.println("invalid ok " + e.getMessage()); }
        File trunc = tmp.newFile("trunc.pdf");
        byte[] all = java.nio.file.Files.readAllBytes(pdf.toPath());
        try (FileOutputStream o = new FileOutputStream(trunc)) { o.write(all, 0, all.length / 3); }
        try { new com.itextpdf.text.pdf.PdfReader(new FileInputStream(trunc)); System.out.println("trunc accepted"); }
        catch (Exception e) { System.out.println("trunc " + e); }
    }
}

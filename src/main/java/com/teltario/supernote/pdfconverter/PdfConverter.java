package com.teltario.supernote.pdfconverter;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Joins page images into one PDF, one page per image, each page the size of its image. The PDF
 * writing is handed on to OpenPDF.
 */
public class PdfConverter {
    private static PdfConverter sInstance;

    public static synchronized PdfConverter getInstance() {
        if (sInstance == null) {
            sInstance = new PdfConverter();
        }
        return sInstance;
    }

    /**
     * Returns false for an empty list (nothing is written) or when an image cannot be read or the
     * file cannot be written.
     */
    public boolean Jpg2Pdf(String[] jpgPaths, String pdfPath) {
        if (jpgPaths.length == 0) {
            return false;
        }
        Document document = new Document();
        document.setMargins(0, 0, 0, 0);
        try (FileOutputStream out = new FileOutputStream(pdfPath)) {
            PdfWriter.getInstance(document, out);
            for (String path : jpgPaths) {
                Image image = Image.getInstance(path);
                document.setPageSize(new Rectangle(image.getWidth(), image.getHeight()));
                if (document.isOpen()) {
                    document.newPage();
                } else {
                    document.open();
                }
                image.setAbsolutePosition(0, 0);
                document.add(image);
            }
            document.close();
            return true;
        } catch (IOException | DocumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}

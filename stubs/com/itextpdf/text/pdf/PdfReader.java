// Stand-in for iText 5's com.itextpdf.text.pdf.PdfReader (iText 5 is AGPL and is not used here):
// it hands the parsing on to OpenPDF's com.lowagie.text.pdf.PdfReader and turns OpenPDF's
// exceptions into the iText 5 ones the app catches.
package com.itextpdf.text.pdf;

import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.exceptions.InvalidPdfException;

import java.io.IOException;
import java.io.InputStream;

public class PdfReader {
    public PdfReader(InputStream is) throws IOException {
        try {
            new com.lowagie.text.pdf.PdfReader(is).close();
        } catch (com.lowagie.text.exceptions.BadPasswordException e) {
            throw new BadPasswordException(e.getMessage());
        } catch (com.lowagie.text.exceptions.InvalidPdfException e) {
            throw new InvalidPdfException(e.getMessage());
        }
    }
}

// Stand-in for iText 5's com.itextpdf.text.exceptions.InvalidPdfException (iText 5 is AGPL and
// is not used here): thrown by the stand-in PdfReader when OpenPDF reports a broken PDF.
package com.itextpdf.text.exceptions;

import java.io.IOException;

public class InvalidPdfException extends IOException {
    public InvalidPdfException(String message) {
        super(message);
    }
}

// Stand-in for iText 5's com.itextpdf.text.exceptions.BadPasswordException (iText 5 is AGPL and
// is not used here): thrown by the stand-in PdfReader when OpenPDF reports a password-protected
// PDF.
package com.itextpdf.text.exceptions;

import java.io.IOException;

public class BadPasswordException extends IOException {
    public BadPasswordException(String message) {
        super(message);
    }
}

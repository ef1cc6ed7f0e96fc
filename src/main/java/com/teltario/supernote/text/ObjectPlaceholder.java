package com.teltario.supernote.text;

/**
 * Keeps the Unicode object replacement character U+FFFC as a one-character string.
 */
public class ObjectPlaceholder {

    // Unicode object replacement character
    private final static String OBJ = String.valueOf('\uFFFC');

}

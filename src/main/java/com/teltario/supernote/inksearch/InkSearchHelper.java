package com.teltario.supernote.inksearch;

/**
 * Front of the handwriting engine. The engine here is a stand-in (stubs/com/visionobjects) that
 * needs no resource files, so it is available once the app has set its data path. It cannot turn
 * ink into text, so the text-from-handwriting (VO) path is not supported.
 */
public class InkSearchHelper {
    private static String sPath = null;

    public static void setPath(String path) {
        sPath = path;
    }

    public static boolean isAvailable() {
        return sPath != null;
    }

    public static boolean isIndexEnabled() {
        return isAvailable();
    }

    public static boolean isSupported() {
        return isAvailable();
    }

    public static boolean isRecognizerSupported() {
        return isAvailable();
    }

    public static boolean isVOSupported() {
        return false;
    }
}

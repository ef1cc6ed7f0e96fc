package com.teltario.supernote.sharing.browser;

import android.content.Intent;

/**
 * Tells a page shared from a browser (a link as text, with no stream) from other shared content.
 */
public class ShareIntentChecker {

    public static boolean isBrowserShare(Intent intent) {
        if (intent == null || !Intent.ACTION_SEND.equals(intent.getAction())
                || !"text/plain".equals(intent.getType()) || intent.hasExtra(Intent.EXTRA_STREAM)) {
            return false;
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        return text != null && (text.trim().startsWith("http://") || text.trim().startsWith("https://"));
    }
}

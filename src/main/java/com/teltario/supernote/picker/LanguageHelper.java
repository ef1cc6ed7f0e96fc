package com.teltario.supernote.picker;

import java.util.Locale;

/**
 * Maps the device language onto the note languages, whose indexes are MetaData.INDEX_LANGUAGES.
 */
public class LanguageHelper {
    /** The note languages, in index order. */
    private static final Locale[] LANGUAGES = {
            Locale.ENGLISH, Locale.TRADITIONAL_CHINESE, Locale.SIMPLIFIED_CHINESE,
            Locale.JAPANESE, Locale.KOREAN, Locale.GERMAN
    };

    /**
     * The index of the note language that matches the device language, the country too for
     * Chinese; 0 (English) when none does.
     */
    public int getLanguageIndex() {
        Locale locale = Locale.getDefault();
        for (int i = 0; i < LANGUAGES.length; i++) {
            Locale language = LANGUAGES[i];
            if (language.getLanguage().equals(locale.getLanguage())
                    && (language.getCountry().isEmpty() || language.getCountry().equals(locale.getCountry()))) {
                return i;
            }
        }
        return 0;
    }
}

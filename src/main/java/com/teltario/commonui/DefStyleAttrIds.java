/*
 * Holds one default-style attribute identifier that ClearableEditTextLayout hands to
 * obtainStyledAttributes; its value equals the single entry of
 * StyleableResourceIds.clearableEditTextAttrs.
 */
package com.teltario.commonui;

public final class DefStyleAttrIds {

    public static final int defStyleAttrResId;

    static {
        defStyleAttrResId = 2130771971;
    }
}

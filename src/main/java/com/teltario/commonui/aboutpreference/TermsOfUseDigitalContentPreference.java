/*
 * Provides a settings preference that, when clicked, opens a terms-of-use page in another
 * activity. It does this through a TermsOfUseLauncher built with region code 2, which selects
 * termsOfUseUrlFallback.
 */
package com.teltario.commonui.aboutpreference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class TermsOfUseDigitalContentPreference extends Preference {
    /**
     * Java runs field initializers after the superclass constructor returns, so getContext()
     * already yields the context passed to Preference.
     */
    TermsOfUseLauncher termsOfUseLauncher = new TermsOfUseLauncher(getContext(), 2);

    public TermsOfUseDigitalContentPreference(Context context, AttributeSet attrs) {
        // Delegates with android.R.attr.preferenceStyle as the default style attribute, so XML
        // inflation through this two-argument constructor picks up the theme's preference style.
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public TermsOfUseDigitalContentPreference(Context context, AttributeSet attrs ,int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onClick() {
        // Starts the external view before Preference's own click handling runs.
        termsOfUseLauncher.connect();
        super.onClick();
    }
}

/*
 * Holds forty-three string identifiers set in a static initializer. TermsOfUseLauncher resolves
 * four of them through Resources: three alternative terms-of-use URLs chosen by region code, and
 * the toast text shown when no activity can open the URL.
 */
package com.teltario.commonui;

public final class TimeStringResourceIds {

    public static final int day;
    public static final int hour;
    public static final int hours;
    public static final int stringId2A;
    public static final int stringId2B;
    public static final int stringId2C;
    public static final int stringId03;
    public static final int stringId2F;
    public static final int stringId00;
    public static final int stringId01;
    public static final int stringId1A;
    public static final int stringId10;
    public static final int stringId15;
    public static final int minute;
    public static final int minutes;
    public static final int stringId2D;
    public static final int stringId11;
    public static final int stringId1C;
    public static final int stringId0C;
    public static final int stringId14;
    public static final int stringId0D;
    public static final int stringId30;
    /**
     * Text of the short toast shown when starting the view activity throws
     * ActivityNotFoundException.
     */
    public static final int toastNoBrowserMessage;
    public static final int stringId05;
    public static final int stringId04;
    public static final int stringId06;
    /**
     * URL string loaded for region code 0.
     */
    public static final int termsOfUseUrlDefault;
    public static final int stringId18;
    public static final int stringId19;
    public static final int stringId12;
    public static final int stringId0E;
    public static final int stringId0F;
    public static final int stringId13;
    public static final int stringId02;
    public static final int stringId29;
    public static final int stringId28;
    /**
     * URL string loaded for any region code other than 0 or 1, including the 2 that
     * TermsOfUseDigitalContentPreference uses.
     */
    public static final int termsOfUseUrlFallback;
    /**
     * URL string loaded for region code 1.
     */
    public static final int termsOfUseUrlRegional;
    public static final int stringId08;
    public static final int stringId07;
    public static final int stringId09;
    public static final int stringId16;
    public static final int stringId2E;

    static {
        day = 2131427355;
        hour = 2131427357;
        hours = 2131427358;
        stringId2A = 2131427370;
        stringId2B = 2131427371;
        stringId2C = 2131427372;
        stringId03 = 2131427331;
        stringId2F = 2131427375;
        stringId00 = 2131427328;
        stringId01 = 2131427329;
        stringId1A = 2131427354;
        stringId10 = 2131427344;
        stringId15 = 2131427349;
        minute = 2131427359;
        minutes = 2131427360;
        stringId2D = 2131427373;
        stringId11 = 2131427345;
        stringId1C = 2131427356;
        stringId0C = 2131427340;
        stringId14 = 2131427348;
        stringId0D = 2131427341;
        stringId30 = 2131427376;
        toastNoBrowserMessage = 2131427367;
        stringId05 = 2131427333;
        stringId04 = 2131427332;
        stringId06 = 2131427334;
        termsOfUseUrlDefault = 2131427365;
        stringId18 = 2131427352;
        stringId19 = 2131427353;
        stringId12 = 2131427346;
        stringId0E = 2131427342;
        stringId0F = 2131427343;
        stringId13 = 2131427347;
        stringId02 = 2131427330;
        stringId29 = 2131427369;
        stringId28 = 2131427368;
        termsOfUseUrlFallback = 2131427366;
        termsOfUseUrlRegional = 2131427364;
        stringId08 = 2131427336;
        stringId07 = 2131427335;
        stringId09 = 2131427337;
        stringId16 = 2131427350;
        stringId2E = 2131427374;
    }
}

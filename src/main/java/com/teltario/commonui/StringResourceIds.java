/*
 * Holds forty-six string identifiers assigned once in a static initializer. None of them is a
 * compile-time constant, so each use reads the field at run time, and the whole block runs on the
 * first access to any field.
 */
package com.teltario.commonui;

public final class StringResourceIds {

    public static final int resId1D;
    public static final int resId4E;
    public static final int resId49;
    public static final int resId4A;
    public static final int resId30;
    public static final int resId3C;
    public static final int resId3B;
    public static final int resId33;
    public static final int resId52;
    public static final int resId27;
    public static final int resId3D;
    public static final int resId32;
    public static final int resId28;
    public static final int resId2E;
    public static final int resId2A;
    public static final int resId2D;
    public static final int resId2C;
    public static final int resId2F;
    /**
     * Its value, 2131820882, lies well outside the range 2131820573 to 2131820626 that every other
     * field here falls in.
     */
    public static final int resId152;
    public static final int resId20;
    public static final int resId34;
    public static final int resId29;
    public static final int resId36;
    public static final int resId1E;
    public static final int resId4F;
    public static final int resId44;
    public static final int resId46;
    public static final int resId23;
    public static final int resId21;
    public static final int resId1F;
    public static final int resId51;
    public static final int resId26;
    public static final int resId22;
    public static final int resId48;
    public static final int resId47;
    public static final int resId37;
    public static final int resId38;
    public static final int resId39;
    public static final int resId25;
    public static final int resId4C;
    public static final int resId45;
    public static final int resId3E;
    public static final int resId50;
    public static final int resId4B;
    public static final int resId24;
    /**
     * Named in a different style from the other fields, but its value, 2131820602, falls inside
     * their range.
     */
    public static final int resolver_list;

    static {
        // No assignment depends on another, so reordering these lines changes nothing.
        resId1D = 2131820573;
        resId4E = 2131820622;
        resId49 = 2131820617;
        resId4A = 2131820618;
        resId30 = 2131820592;
        resId3C = 2131820604;
        resId3B = 2131820603;
        resId33 = 2131820595;
        resId52 = 2131820626;
        resId27 = 2131820583;
        resId3D = 2131820605;
        resId32 = 2131820594;
        resId28 = 2131820584;
        resId2E = 2131820590;
        resId2A = 2131820586;
        resId2D = 2131820589;
        resId2C = 2131820588;
        resId2F = 2131820591;
        resId152 = 2131820882;
        resId20 = 2131820576;
        resId34 = 2131820596;
        resId29 = 2131820585;
        resId36 = 2131820598;
        resId1E = 2131820574;
        resId4F = 2131820623;
        resId44 = 2131820612;
        resId46 = 2131820614;
        resId23 = 2131820579;
        resId21 = 2131820577;
        resId1F = 2131820575;
        resId51 = 2131820625;
        resId26 = 2131820582;
        resId22 = 2131820578;
        resId48 = 2131820616;
        resId47 = 2131820615;
        resId37 = 2131820599;
        resId38 = 2131820600;
        resId39 = 2131820601;
        resId25 = 2131820581;
        resId4C = 2131820620;
        resId45 = 2131820613;
        resId3E = 2131820606;
        resId50 = 2131820624;
        resId4B = 2131820619;
        resId24 = 2131820580;
        resolver_list = 2131820602;
    }
}

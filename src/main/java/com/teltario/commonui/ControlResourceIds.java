/*
 * Holds dimension identifiers set in a static initializer. ClearableEditTextLayout passes three of
 * them to Resources.getDimension to size its clear icon area and its EditText padding.
 */
package com.teltario.commonui;

public final class ControlResourceIds {

    /**
     * Width of the plain frame view laid over the start of the clear icon container; the float
     * from getDimension is truncated to int there.
     */
    public static final int clearIconWidth;
    public static final int dimenId05;
    public static final int dimenId13;
    public static final int dimenId16;
    public static final int dimenId1D;
    public static final int dimenId02;
    public static final int dimenId00;
    public static final int dimenId01;
    public static final int dimenId15;
    public static final int dimenId1C;
    public static final int dimenId14;
    public static final int dimenId17;
    /**
     * Start padding of the wrapped EditText, whose end padding is set to 0 instead.
     */
    public static final int paddingStartDimen;
    /**
     * Used as both the top and the bottom padding of the wrapped EditText.
     */
    public static final int paddingTopDimen;
    public static final int dimenId1E;

    static {
        clearIconWidth = 2131296290;
        dimenId05 = 2131296261;
        dimenId13 = 2131296275;
        dimenId16 = 2131296278;
        dimenId1D = 2131296285;
        dimenId02 = 2131296258;
        dimenId00 = 2131296256;
        dimenId01 = 2131296257;
        dimenId15 = 2131296277;
        dimenId1C = 2131296284;
        dimenId14 = 2131296276;
        dimenId17 = 2131296279;
        paddingStartDimen = 2131296291;
        paddingTopDimen = 2131296292;
        dimenId1E = 2131296286;
    }
}

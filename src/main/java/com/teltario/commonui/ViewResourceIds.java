/*
 * Holds fifteen view identifiers assigned once in a static initializer; as non-constant static
 * finals, they are read from this class at run time.
 */
package com.teltario.commonui;

public final class ViewResourceIds {

    public static final int resId03;
    public static final int resId08;
    public static final int resId01;
    public static final int resId11;
    public static final int resId0B;
    public static final int resId63;
    public static final int resId64;
    public static final int resId10;
    public static final int resId02;
    public static final int resId12;
    public static final int resId17;
    public static final int resId06;
    public static final int resId0E;
    public static final int resId07;
    public static final int resId00;

    static {
        resId03 = 2131361795;
        resId08 = 2131361800;
        resId01 = 2131361793;
        resId11 = 2131361809;
        resId0B = 2131361803;
        resId63 = 2131361891;
        resId64 = 2131361892;
        resId10 = 2131361808;
        resId02 = 2131361794;
        resId12 = 2131361810;
        resId17 = 2131361815;
        resId06 = 2131361798;
        resId0E = 2131361806;
        resId07 = 2131361799;
        resId00 = 2131361792;
    }
}

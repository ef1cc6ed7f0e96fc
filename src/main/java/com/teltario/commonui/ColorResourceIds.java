/*
 * Holds eight int identifiers that are set once in a static initializer when the class is first
 * initialized. They are not compile-time constants, so a changed value reaches the classes that
 * read them without those classes being recompiled.
 */
package com.teltario.commonui;

public final class ColorResourceIds {

    public static final int resId07;
    public static final int resId05;
    public static final int resId01;
    public static final int resId03;
    public static final int resId02;
    public static final int resId04;
    public static final int resId00;
    public static final int resId06;

    static {
        resId07 = 2131230727;
        resId05 = 2131230725;
        resId01 = 2131230721;
        resId03 = 2131230723;
        resId02 = 2131230722;
        resId04 = 2131230724;
        resId00 = 2131230720;
        resId06 = 2131230726;
    }
}

/*
 * Holds eight int identifiers as static final fields that are assigned in a static initializer.
 * Because of that they are not compile-time constants: readers fetch them from this class at run
 * time instead of inlining them, and they cannot be used as switch case labels.
 */
package com.teltario.commonui;

public final class ArrayResourceIds {

    public static final int resId07;
    public static final int resId08;
    public static final int resId09;
    public static final int resId0F;
    public static final int resId10;
    public static final int resId11;
    public static final int resId15;
    public static final int resId14;

    static {
        resId07 = 2130968583;
        resId08 = 2130968584;
        resId09 = 2130968585;
        resId0F = 2130968591;
        resId10 = 2130968592;
        resId11 = 2130968593;
        resId15 = 2130968597;
        resId14 = 2130968596;
    }
}

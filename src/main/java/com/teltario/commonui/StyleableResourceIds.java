/*
 * Pairs attribute arrays for obtainStyledAttributes with index constants. A TypedArray built from
 * one of these arrays stores values by position, so each index constant must match its attribute's
 * slot in the matching array.
 */
package com.teltario.commonui;

public final class StyleableResourceIds {

    public static final int styleableAttrSetIndex0;
    public static final int styleableAttrSetIndex1;
    public static final int styleableAttrSetIndex2;
    /**
     * Slot of the only attribute in clearableEditTextAttrs; ClearableEditTextLayout reads it with
     * getBoolean and a default of false.
     */
    public static final int clearableEditTextEnabledIndex;
    /**
     * Index 1 of styleableAttrSetTwo; it is declared before its index 0 partner, which has no
     * effect on either value.
     */
    public static final int styleableAttrSetTwoIndex1;
    public static final int styleableAttrSetTwoIndex0;
    public static final int[] styleableAttrSet;
    public static final int[] clearableEditTextAttrs;
    public static final int[] styleableAttrSetTwo;
    static {
        styleableAttrSetIndex0 = 0x00000000;
        styleableAttrSetIndex1 = 0x00000001;
        styleableAttrSetIndex2 = 0x00000002;
        clearableEditTextEnabledIndex = 0;
        styleableAttrSetTwoIndex1 = 1;
        styleableAttrSetTwoIndex0 = 0;

        // The three entries match styleableAttrSetIndex0 to styleableAttrSetIndex2, so inserting
        // an entry shifts the later slots and those indexes with them.
        styleableAttrSet = new int[] {
            2130771968,
            2130771969,
            2130771970
        };

        // Its sole entry, 2130771971, is the same value as DefStyleAttrIds.defStyleAttrResId.
        clearableEditTextAttrs = new int[] {
            2130771971
        };

        // Its two entries are read at slots styleableAttrSetTwoIndex0 and
        // styleableAttrSetTwoIndex1.
        styleableAttrSetTwo = new int[] {
            2130771974,
            2130771975
        };

    }
}

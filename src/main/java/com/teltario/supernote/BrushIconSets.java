package com.teltario.supernote;

/**
 * Icons of the stamp and shape grids of the insert menu, and the stamp images; the stamp grid's
 * position i inserts STAMP_RES_IDS[i].
 */
class BrushIconSets {
    static final int[] STAMP_RES_IDS = { R.drawable.stamp_01, R.drawable.stamp_02, R.drawable.stamp_03, R.drawable.stamp_04 };
    static final int[] doodleIconIds = STAMP_RES_IDS;
    static final int[] defaultIconIds = { R.drawable.shape_icon_01, R.drawable.shape_icon_02, R.drawable.shape_icon_03, R.drawable.shape_icon_04 };
}

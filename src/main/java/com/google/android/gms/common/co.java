/*
 * Holds one static array of two f instances, a cp and a cq, each built from f.ba output.
 */
package com.google.android.gms.common;

final class co {
    static final f[] aop;

    static {
        // This runs once, when co is first initialized, so every read of aop sees the same array.
        aop = new f[]{new cp(f.ba("")), new cq(f.ba(""))};
    }
}

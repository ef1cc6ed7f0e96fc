/*
 * Constants for a two-finger edge fling broadcast: its action, the extra key holding the edge,
 * edge values as distinct bit flags 1, 2, 4 and 8, and an edge threshold.
 */
package com.teltario.supernote.quicknote;

public class Gesture {
    public static final String ACTION_TWO_FINGER_EDGE_SCROLL = "android.intent.action.TWO_FINGER_EDGE_FLING";
    public static final String EDGE_FLAG = "edge";
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_TOP = 4;
    public static final int EDGE_BOTTOM = 8;
    public static final float EDGE_THRESHOLD = 25;
}

/*
 * Holds constants for a pen event action, its state extra key, and the plug-in and plug-out state
 * values.
 */
package com.teltario.pen;

public class Intent {
    public static final String ACTION_PEN_EVENT = "com.teltario.pen.action.PEN_EVENT";
    public static final String EXTRA_PEN_STATE = "com.teltario.pen.extra.PEN_STATE";
    public static final int EXTRA_PEN_STATE_PLUG_OUT = 0;
    /**
     * Plug-in is 2, not 1, so test for these constants rather than nonzero.
     */
    public static final int EXTRA_PEN_STATE_PLUG_IN = 2;
}

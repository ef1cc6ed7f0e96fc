/*
 * Holds a popup window reference and a fixed table of twelve default ARGB colour codes.
 */
package com.teltario.supernote.quicknote;

import android.graphics.Color;
import android.widget.PopupWindow;

public class BrushSelector {
	
	private PopupWindow _brushSelectPopW = null;
	
	public void setBrushSelectPopupWindow(final PopupWindow pw) {
		_brushSelectPopW = pw;
	}
	
	private static final int[] _DefaultColorCodes =
		{ Color.WHITE, 0xffb4b4b4, 0xff5a5a5a, Color.BLACK,
		  0xffe70012, 0xffff9900, 0xfffff100, 0xff8fc31f,
		  0xff009944, 0xff00a0e9, 0xff1d2088, 0xffe5007f };
	
	/**
	 * Returns the static array itself rather than a copy, so a caller writing into it changes the
	 * defaults for every instance.
	 */
	public int[] getDefaultColorCodes() {
		return _DefaultColorCodes;
	}
}

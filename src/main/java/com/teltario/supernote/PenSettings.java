package com.teltario.supernote;

/**
 * Pen paint values; the one-argument constructor keeps the defaults, such as width 4.
 */
class PenSettings {
	final EditorActivity activity;
	public int color = -1638382;
	public int width = 4;
	public int alpha = 0;
	public int flags = 0;

	public PenSettings(EditorActivity activity) {
		this.activity = activity;
	}
	
	public PenSettings(EditorActivity activity, int paintColor, int anWidth, int anAlpha, int anFlags) {
		this.activity = activity;
		color = paintColor;
		width = anWidth;
		alpha = anAlpha;
		flags = anFlags;
	}

}

package com.teltario.supernote;

/**
 * A tool's pen colour, its colour index (100 for a palette colour) and the palette position of
 * that colour; the one-argument constructor keeps the defaults.
 */
class PenSettings {
	final EditorActivity activity;
	public int color = -1638382;
	public int colorIndex = 4;
	public int paletteX = 0;
	public int paletteY = 0;

	public PenSettings(EditorActivity activity) {
		this.activity = activity;
	}
	
	public PenSettings(EditorActivity activity, int paintColor, int anColorIndex, int anPaletteX, int anPaletteY) {
		this.activity = activity;
		color = paintColor;
		colorIndex = anColorIndex;
		paletteX = anPaletteX;
		paletteY = anPaletteY;
	}

}

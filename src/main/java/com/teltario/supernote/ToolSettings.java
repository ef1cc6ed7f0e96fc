/*
 * Holds one tool's colour index, style, scale, size, spacing and pen settings, all set by the
 * constructor.
 */
package com.teltario.supernote;

class ToolSettings {
	final EditorActivity activity;
	public int colorIndex;
	public int styleIndex;
	public float scale = 2.0f;
	public float size = 30;
	public float spacing = 2.0f;
	public PenSettings penSettings;
	/**
	 * Spacing comes before size in the arguments, unlike the field order, and penSt is kept by
	 * reference.
	 */
	public ToolSettings(EditorActivity activity, int anColorIndex, int anStyleIndex, 
			float anScale, float lfSpacing, float anSize, PenSettings penSt) {
		this.activity = activity;
		penSettings = new PenSettings(activity);
		colorIndex = anColorIndex;
		styleIndex = anStyleIndex;
		scale = anScale;
		size = anSize;
		spacing = lfSpacing;
		penSettings = penSt;
	}
}

package com.teltario.supernote.editable;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * Shows an object of the note text (a handwritten word, a time stamp) as a picture in place of its
 * object marker.
 */
public class DrawableSpan extends DynamicDrawableSpan {
	private final Drawable mDrawable;

	public DrawableSpan(Drawable drawable) {
		super(ALIGN_BOTTOM);
		mDrawable = drawable;
	}

	@Override
	public Drawable getDrawable() {
		return mDrawable;
	}
}

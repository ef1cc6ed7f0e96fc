package com.teltario.supernote.editable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The track of a page scroll bar, holding its thumb.
 */
public class EditorScrollBarContainer extends FrameLayout {

	public EditorScrollBarContainer(Context context) {
		super(context);
	}

	public EditorScrollBarContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Passes each new size of the frame to a single listener; calling setOnMeasureListener replaces
 * any earlier one.
 */
package com.teltario.supernote.editable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that tells its listener each new size it is given.
 */
public class NoteFrameLayout extends FrameLayout {

	public interface OnMeasureListener {
		void onMeasure(int w, int h, int oldw, int oldh);
	}

	private OnMeasureListener mOnMeasureListener;

	public NoteFrameLayout(Context context) {
		super(context);
	}

	public NoteFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureListener(OnMeasureListener listener) {
		mOnMeasureListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The callback comes from onSizeChanged, not onMeasure, so it fires only when layout gives
		// the frame a different size; with no listener set, nothing happens.
		if (mOnMeasureListener != null) {
			mOnMeasureListener.onMeasure(w, h, oldw, oldh);
		}
	}
}

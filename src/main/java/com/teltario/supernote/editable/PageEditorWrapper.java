package com.teltario.supernote.editable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the ruled lines of a page, one text line apart: those of the page editor's note text, or,
 * without an editor, at a default line height.
 */
public class PageEditorWrapper {
	private final PageEditor mPageEditor;
	private final Paint mPaint = new Paint();
	private boolean mDisplayLine;

	public PageEditorWrapper(PageEditor pageEditor) {
		mPageEditor = pageEditor;
		mPaint.setColor(0xFFB4B4B4);
	}

	public void setDisplayLine(boolean displayLine) {
		mDisplayLine = displayLine;
	}

	/**
	 * Lines across the canvas below top; unless linesOnly, columns as wide as a line is high
	 * make a grid.
	 */
	public void drawNoteEditTextLine(Canvas canvas, int top, boolean linesOnly) {
		if (!mDisplayLine) {
			return;
		}
		float step = mPageEditor != null ? mPageEditor.getNoteEditText().getLineHeight()
				: 32 * Resources.getSystem().getDisplayMetrics().density;
		for (float y = top + step; y < canvas.getHeight(); y += step) {
			canvas.drawLine(0, y, canvas.getWidth(), y, mPaint);
		}
		for (float x = step; !linesOnly && x < canvas.getWidth(); x += step) {
			canvas.drawLine(x, top, x, canvas.getHeight(), mPaint);
		}
	}
}

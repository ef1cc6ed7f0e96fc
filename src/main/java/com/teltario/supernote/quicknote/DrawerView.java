/*
 * Custom view that, after normal drawing, paints note grid lines through a PageEditorWrapper and
 * checks on every draw whether to show them.
 */
package com.teltario.supernote.quicknote;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.supernote.editable.PageEditorWrapper;

/**
 * A view to show grid line in quicknote
 */
public class DrawerView extends View {
	/**
	 * Built with a null argument and used here only for drawing lines.
	 */
	private PageEditorWrapper mPageEditor = new PageEditorWrapper(null);
		
	public DrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DrawerView(Context context) {
		super(context);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		this.drawGrid(canvas);
	}
	
	private void drawGrid(Canvas canvas) {
		// Read from the SuperNote preferences on every draw, defaulting to true, so a changed
		// setting takes effect on the next redraw.
		mPageEditor.setDisplayLine(getContext().getSharedPreferences("SuperNote", Context.MODE_PRIVATE)
			.getBoolean("isQuickNoteDisplayGrid", true));
		mPageEditor.drawNoteEditTextLine(canvas, 0, false);
	}
}

/*
 * Draws a marker-pen stroke from a MarkPenDrawInfo: the main path with the primary paint, then the
 * start and end paths with the second paint.
 */
package com.teltario.supernote.doodle.drawtool;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.doodle.drawinfo.DrawInfo;
import com.teltario.supernote.doodle.drawinfo.MarkPenDrawInfo;

public class MarkPenDrawTool extends PathDrawTool {
    public static final int MARKPEN_TOOL = 15;

    public MarkPenDrawTool() {
        super(MARKPEN_TOOL);

    }

    @Override
	protected void doDraw(Canvas canvas, DrawInfo drawInfo) {
		if (drawInfo != null) {
			MarkPenDrawInfo markDrawInfo = (MarkPenDrawInfo) drawInfo;
			// The start and end paths are drawn after the body, so they sit on top of it.
			canvas.drawPath(markDrawInfo.getPath(), markDrawInfo.getPaint());
			canvas.drawPath(markDrawInfo.getStartPath(), markDrawInfo.getSecondPaint());
			canvas.drawPath(markDrawInfo.getEndPath(), markDrawInfo.getSecondPaint());
		}
	}

    @Override
    public DrawInfo getDrawInfo(Paint usedPaint) {
        return new MarkPenDrawInfo(this, usedPaint);
    }
}

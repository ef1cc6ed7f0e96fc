/*
 * Draws a writing-brush stroke from a WritingBrushDrawInfo as three paths: the main path with the
 * second paint, then the left and right paths with their own paints.
 */
package com.teltario.supernote.doodle.drawtool;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.doodle.drawinfo.DrawInfo;
import com.teltario.supernote.doodle.drawinfo.WritingBrushDrawInfo;

public class WritingBrushDrawTool extends PathDrawTool {
    public static final int WRITINGBRUSH_TOOL = 16;

    public WritingBrushDrawTool() {
        super(WRITINGBRUSH_TOOL);
    }

    @Override
    protected void doDraw(Canvas c, DrawInfo info) {
        if (info == null) {
            return;
        }

        WritingBrushDrawInfo drawInfo = (WritingBrushDrawInfo) info;
        // resetStrokeWidth runs on the info before any of its paths are drawn with its paints.
        drawInfo.resetStrokeWidth();

        c.drawPath(drawInfo.getPath(), drawInfo.getSecontPaint());
        c.drawPath(drawInfo.getLeftPath(), drawInfo.getLeftPaint());
        c.drawPath(drawInfo.getRightPath(), drawInfo.getRightPaint());
    }

    @Override
    public DrawInfo getDrawInfo(Paint usedPaint) {
        return new WritingBrushDrawInfo(this, usedPaint);
    }
}

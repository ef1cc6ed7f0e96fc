/*
 * Draws a sketch stroke: its interior points as dots with the point paint, then the main path and
 * the sketch path, each with its own paint.
 */
package com.teltario.supernote.doodle.drawtool;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.doodle.drawinfo.DrawInfo;
import com.teltario.supernote.doodle.drawinfo.PathDrawInfo;
import com.teltario.supernote.doodle.drawinfo.SketchDrawInfo;

import java.util.List;

public class SketchDrawTool extends PathDrawTool {
	public static final int SKETCH_TOOL = 13;

	public SketchDrawTool() {
		super(SKETCH_TOOL);
	}

	@Override
	protected void doDraw(Canvas canvas, DrawInfo drawInfo)
	{
		if (drawInfo != null)
		{
			SketchDrawInfo sketchDrawInfo  = (SketchDrawInfo)drawInfo;
			List<PathDrawInfo.Point> points = sketchDrawInfo.getPoints();
			
			int size = points.size();
			// The first and last points are skipped, so dots appear only with three or more
			// points; five points draw indices 1 to 3.
			if (size > 2)
			{
				for (int i = 1; i < size - 1; i++)
				{
					PathDrawInfo.Point p = points.get(i);
					canvas.drawPoint(p.x, p.y, sketchDrawInfo.getPointPaint());
				}
			}
			canvas.drawPath(sketchDrawInfo.getPath(), sketchDrawInfo.getPaint());
			// The sketch path is drawn last, over the main path.
			canvas.drawPath(sketchDrawInfo.getSketchPath(), sketchDrawInfo.getSketchPaint());
		}
	}
	
	@Override
	public DrawInfo getDrawInfo(Paint usedPaint)
	{
		return new SketchDrawInfo(this, usedPaint);
	}
}

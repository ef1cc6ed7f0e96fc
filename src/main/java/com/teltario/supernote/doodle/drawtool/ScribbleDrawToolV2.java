/*
 * Draws a scribble stroke as a list of paths whose width rises and falls in a fixed cycle,
 * regardless of pressure. The thickness factor moves 0.05 per path between 0.2 and 0.8. Each
 * path's width is the paint's base width times that factor, never below 1.5.
 */
package com.teltario.supernote.doodle.drawtool;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.teltario.supernote.doodle.drawinfo.DrawInfo;
import com.teltario.supernote.doodle.drawinfo.ScribbleDrawInfoV2;

import java.util.LinkedList;

public class ScribbleDrawToolV2 extends DrawTool {
    public static final int SCRIBBLE_TOOL = 12;

    //Stroke thickness parameters
    private static final float MIN_STROKE_WIDTH = 1.5f;
    private static final float THICKNESS_DEGREE_MIN = 0.2f;
    private static final float THICKNESS_DEGREE_MAX = 0.8f;
    private static final float THICKNESS_INTERVAL = 0.05f;

    
    /**
     * The direction persists between calls, while the factor restarts at 0.2 on each draw.
     */
    private boolean mIncrease = true;

    public ScribbleDrawToolV2() {
        super(SCRIBBLE_TOOL);

    }

    @Override
	protected void doDraw(Canvas canvas, DrawInfo drawInfo) {
		if (drawInfo != null && canvas != null) {
			ScribbleDrawInfoV2 scribbleDrawInfo = (ScribbleDrawInfoV2) drawInfo;
			LinkedList<Path> pathList = scribbleDrawInfo.getPaths();
			Paint paint = scribbleDrawInfo.getPaint();
			float baseSW = paint.getStrokeWidth();
			float degree = THICKNESS_DEGREE_MIN;
			float result;

			for (Path path : pathList) {
				result = baseSW*degree;
				// With a base width of 5, the first path gets 5 * 0.2 = 1.0, which is raised to
				// 1.5.
				if(result < MIN_STROKE_WIDTH){
					result = MIN_STROKE_WIDTH;
				}
				paint.setStrokeWidth(result);
				canvas.drawPath(path, paint);
				
				if(mIncrease){
					degree+=THICKNESS_INTERVAL;
					if(degree>=THICKNESS_DEGREE_MAX){
						mIncrease = false;
					}
				}else{
					degree-=THICKNESS_INTERVAL;
					if(degree<=THICKNESS_DEGREE_MIN){
						mIncrease = true;
					}
				}
			}
			// Restores the info's paint to its base width after the loop.
			paint.setStrokeWidth(baseSW);

		}
	}

    @Override
    public DrawInfo getDrawInfo(Paint usedPaint) {
        return new ScribbleDrawInfoV2(this, usedPaint);
    }
}

/*
 * Draws a scribble stroke segment by segment, varying line width with the pen pressure recorded at
 * the end of each segment. Pressure is bucketed into levels 0 to 64, and each level maps to a
 * target thickness factor. The current factor moves one step per segment toward that target, so
 * the width changes smoothly instead of jumping.
 */
package com.teltario.supernote.doodle.drawtool;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.doodle.drawinfo.DrawInfo;
import com.teltario.supernote.doodle.drawinfo.ScribbleDrawInfo;

import java.util.LinkedList;

public class ScribbleDrawTool extends DrawTool {
    public static final int SCRIBBLE_TOOL = 12;

    //Stroke thickness parameters
    private static final float MIN_STROKE_WIDTH = 1.5f;
    private static final float THICKNESS_DEGREE_MIN = 0.2f;
    private static final float THICKNESS_DEGREE_MAX = 1.8f;
    private static final float THICKNESS_INTERVAL = 0.025f;

    //Pressure parameters
    private static final float PRESSURE_MIN = 0.2f;
    private static final float PRESSURE_MAX = 0.9f;
    /**
     * Equals (0.9 - 0.2) / 64, which splits the pressure range between the two limits into 64
     * levels.
     */
    private static final float PRESSURE_INTERVAL = 0.0109375f;
    private static final int PRESSURE_LEVEL_NUM = 64;
    private int getPressureLevel(float pressure){
    	int level = 0;
    	if(pressure < PRESSURE_MIN)
    	{
    		level = 0;
    	}else if(pressure > PRESSURE_MAX)
    	{
    		level = PRESSURE_LEVEL_NUM;
    	}else
    	{
    		// For example, pressure 0.5 gives (0.5 - 0.2) / 0.0109375 = 27.4, which truncates to
    		// level 27.
    		level = (int)((pressure-PRESSURE_MIN)/PRESSURE_INTERVAL);
    	}
    	return level;
    }
    
    /**
     * Kept on the tool between calls, so a draw whose levels never change continues in the
     * direction the previous draw ended with.
     */
    private boolean mIncrease = true;

    public ScribbleDrawTool() {
        super(SCRIBBLE_TOOL);

    }

    @Override
	protected void doDraw(Canvas canvas, DrawInfo drawInfo) {
		if (drawInfo != null && canvas != null) {
			ScribbleDrawInfo scribbleDrawInfo = (ScribbleDrawInfo) drawInfo;
			LinkedList<ScribbleDrawInfo.PathInfo> pathList = scribbleDrawInfo.getPaths();
			Paint paint = scribbleDrawInfo.getPaint();
			float baseSW = paint.getStrokeWidth();
			float degree = THICKNESS_DEGREE_MIN;
			float result;
			int listSize = pathList.size();
			ScribbleDrawInfo.PathInfo pathInfo;
			float pressure;
			if(listSize > 0){
				pathInfo = pathList.get(0);
				int prevLevel = getPressureLevel(pathInfo.getEndPressure());
				// The factor starts at the first segment's target; level 64 targets 0.2 + 0.025 *
				// 64 = 1.8.
				degree = THICKNESS_DEGREE_MIN+(THICKNESS_INTERVAL*prevLevel);
				for (int i=0; i< listSize; i++) {
					pathInfo = pathList.get(i);
					pressure = pathInfo.getEndPressure();
					int currLevel = getPressureLevel(pressure);
					if(currLevel>prevLevel){
						mIncrease = true;
					}else if(currLevel<prevLevel){
						mIncrease = false;
					}
					
					if(mIncrease){
						// The factor moves at most one 0.025 step per segment and only while below
						// the target; at or above the target it holds.
						if(degree<(THICKNESS_DEGREE_MIN+(THICKNESS_INTERVAL*currLevel))){
							degree +=THICKNESS_INTERVAL;
						}
						
					}else{
						if(degree>(THICKNESS_DEGREE_MIN+(THICKNESS_INTERVAL*currLevel))){
							degree -=THICKNESS_INTERVAL;
						}
						
					}
					
					result = baseSW*degree;
					// For example, a base width of 4 at factor 0.2 gives 0.8, which is raised to
					// the 1.5 floor.
					if(result < MIN_STROKE_WIDTH){
						result = MIN_STROKE_WIDTH;
					}
					paint.setStrokeWidth(result);
					canvas.drawPath(pathInfo.getPath(), paint);
					prevLevel = currLevel;
				}
				// The paint belongs to the draw info, so its base width is put back after the
				// per-segment changes.
				paint.setStrokeWidth(baseSW);
			}
		}
	}

    @Override
    public DrawInfo getDrawInfo(Paint usedPaint) {
        return new ScribbleDrawInfo(this, usedPaint);
    }
}

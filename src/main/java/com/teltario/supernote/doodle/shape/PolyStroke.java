package com.teltario.supernote.doodle.shape;

import android.graphics.Paint;
import android.graphics.Path;

import com.teltario.supernote.doodle.brush.Brush;
import com.teltario.supernote.doodle.brush.CalligraphyBrush;
import com.teltario.supernote.doodle.curve.StrokePoint;

public class PolyStroke  extends PenStroke2{
	public PolyStroke(Brush paintTool, Paint paint) {
		super(paintTool, paint);
	}
	
	public PolyStroke(Brush paintTool, Paint paint, short[] data){
		super(paintTool, paint, data);
	}
	
	public PolyStroke(Brush paintTool, Paint paint, float[] data) {
		this(paintTool, paint);
		
		addPoints(data);
	}
	
	/**
	 * Each pass reads one x, y pair; the loop header's i++ skips past the y. The same StrokePoint
	 * object goes into both points and smoothedPoints, so changing it through one list changes the
	 * other.
	 */
	protected void addPoints(float[] data){
		for(int i = 0, I = data.length-1; i < I; i++){
			float x = data[i++];
			float y = data[i];
			
			StrokePoint p = new StrokePoint(x, y);
			
			points.add(p);
			smoothedPoints.add(p);
		}
	}
	
	@Override
	protected DrawItem createCopy(){
		// Every point is copied into a new StrokePoint, and each list gets its own copies, so
		// editing the copy never moves the original's points.
		PolyStroke item = new PolyStroke(new CalligraphyBrush(paintTool.getBrushId()), this.mPaint);
		item.mPath = new Path(mPath);
		
		for(StrokePoint p : this.points){
			StrokePoint pClone = new StrokePoint();
			pClone.copyFrom(p);
			item.points.add(pClone);
		}
		for(StrokePoint p : this.smoothedPoints){
			StrokePoint pClone = new StrokePoint();
			pClone.copyFrom(p);
			item.smoothedPoints.add(pClone);
		}
		
		return item;
	}

}

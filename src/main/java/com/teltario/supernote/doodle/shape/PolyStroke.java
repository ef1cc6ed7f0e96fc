package com.teltario.supernote.doodle.shape;

import android.graphics.Paint;
import android.graphics.Path;

import com.teltario.supernote.doodle.brush.Brush;
import com.teltario.supernote.doodle.brush.CalligraphyBrush;
import com.teltario.supernote.doodle.geometry.PathPoint;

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
	 * Each pass reads one x, y pair; the loop header's i++ skips past the y. The same PathPoint
	 * object goes into both points and smoothedPoints, so changing it through one list changes the
	 * other.
	 */
	protected void addPoints(float[] data){
		for(int i = 0, I = data.length-2; i < I; i++){
			float x = data[i++];
			float y = data[i];
			
			PathPoint p = new PathPoint(x, y);
			
			points.add(p);
			smoothedPoints.add(p);
		}
	}
	
	@Override
	protected DrawItem createCopy(){
		// Every point is copied into a new PathPoint, and each list gets its own copies, so
		// editing the copy never moves the original's points.
		PolyStroke item = new PolyStroke(new CalligraphyBrush(paintTool.getBrushId()), this.mPaint);
		item.mPath = new Path(mPath);
		
		for(PathPoint p : this.points){
			PathPoint pClone = new PathPoint();
			pClone.set(p);
			item.points.add(pClone);
		}
		for(PathPoint p : this.smoothedPoints){
			PathPoint pClone = new PathPoint();
			pClone.set(p);
			item.smoothedPoints.add(pClone);
		}
		
		return item;
	}

}

/*
 * Draws StrokeItems and skips hidden ones. Eraser strokes are drawn segment by segment, each path
 * filled and stroked at 1 px using a copy of the item's paint; all other strokes are drawn as one
 * path with the item's paint. drawOutline draws only the last segment, for incremental updates.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.StrokeItem;
import com.teltario.supernote.doodle.shape.StrokeSegment;

/**
 * 笔迹画笔（按分段绘制笔迹）
 */
@SuppressWarnings("all")
public class PathBrush extends Brush {
	
	public PathBrush() {
		super(10);
	}
	@Override
	protected void drawContent(Canvas canvas, DrawItem item) {
		if (item != null) {
			StrokeItem pathitem = (StrokeItem) item;
			if (pathitem.isVisible()) {
				if (pathitem.isEraser()){
					// The copy keeps the item's own paint unchanged while style and width are
					// overridden here.
					mCurrentPaint = new Paint(pathitem.getPaint());
		            mCurrentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		            mCurrentPaint.setStrokeWidth(1);
		        	for (StrokeSegment seg : pathitem.getSegments()){
		        		for (Path path : seg.getPathList()){
		        			canvas.drawPath(path, mCurrentPaint);
		        		}
		        	}
				}else{
					canvas.drawPath(pathitem.getPath(), pathitem.getPaint());	
				}
			}
		}
		
	};
	
	/**
	 * Rebuilt from the item's paint on every eraser draw, in both drawContent and drawOutline.
	 */
	private Paint mCurrentPaint;   //画笔    
    
	/**
	 * 绘制最近加入的线段
	 * @param canvas
	 * @param item
	 */
    public void drawOutline(Canvas canvas, DrawItem item){
    	if (item != null) {
			StrokeItem pathitem = (StrokeItem) item;
			if (pathitem.isVisible()) {
				if (pathitem.isEraser()){
					mCurrentPaint = new Paint(pathitem.getPaint());
		            mCurrentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		            mCurrentPaint.setStrokeWidth(1);
		            StrokeSegment seg = pathitem.getLastSegment();
	        		if (seg != null){
		        		for (Path path : seg.getPathList()){
		        			canvas.drawPath(path, mCurrentPaint);
		        		}
	        		}
				}else{
					// A stroke that is not an eraser also draws only the paths of its last
					// segment, using the item's paint as is.
					StrokeSegment seg = pathitem.getLastSegment();
					if (seg != null){
		        		for (Path path : seg.getPathList()){
		        			canvas.drawPath(path, pathitem.getPaint());
		        		}
					}	
				}
			}
		}
    }

	@Override
	public DrawItem createItem(Paint paint) {
		StrokeItem strokeItem = new StrokeItem(this, paint);
		return strokeItem;
	}
}

/*
 * Builds a pressure-sensitive stroke as three paths: a centre path through the input points and
 * left and right edge paths offset from it by a pressure-scaled half width. Points arrive live
 * through addSmoothPoint and lineTo, or in bulk from stored x, y, pressure triples through
 * fromShorts and setFloatPoints. Each accepted point is appended to points, which toDrawInfo
 * serializes and applyMatrix transforms together with the paths. mEndX/mEndY, mControlX/mControlY
 * and the last edge points are the state each new segment continues from.
 */
package com.teltario.supernote.doodle.shape;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem.SerDrawInfo;
import com.teltario.supernote.doodle.DoodleItem.SerPointInfo;
import com.teltario.supernote.doodle.brush.Brush;

public class SmoothStroke2 extends PathItem {
    /**
     * Previous left and right edge points; the next edge segment uses them as its quad control
     * points.
     */
    private float lastLeftX = 0;
    private float lastLeftY = 0;
    private float lastRightX = 0;
    private float lastRightY = 0;
    
    
    /**
     * Copies of the stroke paint whose widths updatePaintWidths sets to two fifths of the main
     * width.
     */
    private Paint leftPaint;
    private Paint rightPaint;
    private Paint centerPaint;
	/**
	 * Half the paint width at construction; updatePaintWidths does not change it.
	 */
	private float halfWidth;
        
	private Path leftPath;
    private Path rightPath; 
	
	public SmoothStroke2(Brush paintTool, Paint paint) {
		super(paintTool, paint);
		leftPath = new Path();
    	rightPath = new Path();
		leftPaint = new Paint(paint);
		rightPaint = new Paint(paint);
		centerPaint = new Paint(paint);
		halfWidth = paint.getStrokeWidth()*1.0F/2;
		updatePaintWidths();
	}

	// Keeps x and y of every (x, y, pressure) triple
	public static short[] stripPressure(short[] data){
		// A trailing partial triple is dropped: 7 values give size 6 and a 4-value result holding
		// the pairs at 0,1 and 3,4.
		short[] newData = new short[(data.length/3) * 2];
		for(int cData = 0, cNew = 0, size = (data.length/3)*3; cData < size -1;){
			newData[cNew++] = data[cData++];
			newData[cNew++] = data[cData++];
			cData++;
		}
		
		return newData;
	}
	
	private void mapPoints(Matrix m){
		// Flattens points to interleaved x, y so Matrix.mapPoints transforms them in one call; the
		// second loop walks the list in the same order to write the results back.
		float[] tmpInPoints = new float[points.size()*2];
		int i = 0;
		for(StrokePoint p : points){
			tmpInPoints[i++] = p.x;
			tmpInPoints[i++] = p.y;
		}
		
		m.mapPoints(tmpInPoints);
		
		i = 0;
		for(StrokePoint p : points){
			p.x = tmpInPoints[i++];
			p.y = tmpInPoints[i++];
		}
	}
	
	@Override
	protected void applyMatrix(Matrix m){
		// Transform path
		mPath.transform(m);
		leftPath.transform(m);
		rightPath.transform(m);
		
		// Transform points
		mapPoints(m);
	}
	
	@Override
	public void lineTo(float[] lineX, float[] lineY){
		// Only the first element of each array is used; the point joins all three paths with a
		// straight segment and is stored with pressure 0.
		mEndX = lineX[0];
		mEndY = lineY[0];
		
		// Update path
		mPath.lineTo(mEndX, mEndY);
		leftPath.lineTo(mEndX, mEndY);
		rightPath.lineTo(mEndX, mEndY);
		
		points.add(new StrokePoint(mEndX, mEndY, 0.0F));
    }
	
	@Override
	protected void fromShorts(short[] data){
		// Data is x, y, pressure triples with pressure scaled by 10000; the first triple resets
		// every path and the edge and control state.
		StrokePoint first = new StrokePoint(data[0], data[1], ((float)data[2])/10000F);
		points.add(first);
		mPath.moveTo(first.x, first.y);
		leftPath.moveTo(first.x, first.y);
		rightPath.moveTo(first.x, first.y);
		mEndX = lastLeftX = lastRightX = first.x;
		mEndY = lastLeftY = lastRightY = first.y;
		mControlX = first.x;
		mControlY = first.y;
		
		// The loop stops before the last triple: 9 values give I = 4, so only the triple at 3 is
		// smoothed and the one at 6 is joined straight. At least two triples are needed.
		int i = 3;
		for(int I = data.length - 5; i < I;){
			StrokePoint p = new StrokePoint(data[i++], data[i++], ((float)data[i++])/10000F);
			addSmoothPoint(p.x, p.y, p.pressure);
		}
		StrokePoint p = new StrokePoint(data[i], data[i + 1], ((float)data[i + 2])/10000F);
		mPath.lineTo(p.x, p.y);
		leftPath.lineTo(p.x, p.y);
		rightPath.lineTo(p.x, p.y);
		points.add(p);
	}
	
	public void addSmoothPoint(float nextX, float nextY, float usedPressure) {
		float diffX = 0, diffY = 0; 
		
		float lastX = mEndX, lastY = mEndY;
		
		// Pressure is clamped to [0, 1], then mapped by 1.5p - 1 and clamped again, so anything up
		// to 2/3 gives zero width; with width 8, p = 1 gives 4 * 0.5 = 2.
		if(usedPressure>1){
			usedPressure = 1;
		}else if(usedPressure<0){
			usedPressure = 0;
		}
		float usedPressure2 =  1.5F*usedPressure-1;
		diffX = nextX - mEndX;
        diffY = nextY - mEndY;

        // Moves under 1 unit on both axes are dropped, adding no segment and no stored point.
        if (Math.abs(diffX) >= 1.0F || Math.abs(diffY) >= 1.0F) {                
        	float leftX=0.0F,leftY=0.0F,rightX=0.0F,rightY=0.0F;
            // Scale the half width by pressure, clamped to [0, 1]
            if(usedPressure2>1)usedPressure2=1;
            else if(usedPressure2<0)usedPressure2=0;
            float RealHalfWidth = halfWidth * usedPressure2;
            // Offset the left and right edges depending on the direction of motion
             if(diffX<0 && diffY < 0){
           	   leftX = nextX - RealHalfWidth;
                   leftY = nextY + RealHalfWidth;
                   rightX = nextX + RealHalfWidth;
                   rightY = nextY - RealHalfWidth;
                   Log.v("West","1");
            }else if(diffX>0 && diffY < 0){
            	leftX = nextX - RealHalfWidth;
                leftY = nextY - RealHalfWidth;
                rightX = nextX + RealHalfWidth;
                rightY = nextY + RealHalfWidth;
                Log.v("West","2");
             }else if(diffX<0 && diffY > 0){
            	 leftX = nextX + RealHalfWidth;
                 leftY = nextY + RealHalfWidth;
                 rightX = nextX - RealHalfWidth;
                 rightY = nextY - RealHalfWidth;
                 Log.v("West","3");
             }else if(diffX > 0 && diffY > 0 ){
            	 leftX = nextX + RealHalfWidth;
                 leftY = nextY - RealHalfWidth;
                 rightX = nextX - RealHalfWidth;
                 rightY = nextY + RealHalfWidth;
                 Log.v("West","4");
             }else if(diffX == 0){
                if(diffY < 0){
                	Log.v("West","5");
                	rightX = nextX + RealHalfWidth;
                	rightY = nextY;
                	leftX = nextX - RealHalfWidth;
                	leftY = nextY;
                }else{
                	Log.v("West","6");
                	leftX = nextX + RealHalfWidth;
                    leftY = nextY;
                    rightX = nextX - RealHalfWidth;
                    rightY = nextY;
                }
            }else if(diffY == 0){
	           	 if(diffX>0){
	           		rightY = nextY + RealHalfWidth;  
	           		Log.v("West","7");
	                leftY = nextY - RealHalfWidth;  
	                leftX = nextX;                  
	                rightX = nextX;
	           	 }else{
	           		rightY = nextY - RealHalfWidth;  
	           		Log.v("West","8");
	                leftY = nextY + RealHalfWidth;  
	                leftX = nextX;                  
	                rightX = nextX;
	           	 }
           }else{
        	   Log.v("West","9");
        	   return;
           }
			
			   // Each quad uses the previous point as control and ends halfway to the new one, so
			   // every path trails the latest input by half a segment until a final lineTo.
			   leftPath.quadTo(lastLeftX, 
					   lastLeftY, 
					   (lastLeftX + leftX) / 2, 
					   (lastLeftY + leftY) / 2);
			   
			   lastLeftX = leftX;
			   lastLeftY = leftY;
			   
			   rightPath.quadTo(lastRightX, 
						lastRightY,
						(lastRightX + rightX) / 2,
						(lastRightY + rightY) / 2);
			   lastRightX = rightX;
			   lastRightY = rightY;
			   
			   mPath.quadTo(lastX, 
					   lastY, 
					   (nextX + lastX) / 2, 
					   (nextY + lastY) / 2);
			   // Stores the clamped raw pressure, not the width factor.
			   points.add(new StrokePoint(nextX, nextY, usedPressure));
			   mEndX = nextX;
			   mEndY = nextY;
			   
			   // Runs before mControlX/Y move to lastX, so the bounds still use the previous
			   // control point.
			   updateBounds(nextX, nextY);
			   
			   mControlX = lastX;
			   mControlY = lastY;
        }  
	} 
	
	@Override
	protected void setFloatPoints(float[] data){
		// Same layout and steps as fromShorts, for float data; pressure is still divided by 10000.
		StrokePoint first = new StrokePoint(data[0], data[1], data[2]/10000F);
		points.add(first);
		mPath.moveTo(first.x, first.y);
		leftPath.moveTo(first.x, first.y);
		rightPath.moveTo(first.x, first.y);
		mEndX = lastLeftX = lastRightX = first.x;
		mEndY = lastLeftY = lastRightY = first.y;
		mControlX = first.x;
		mControlY = first.y;
		
		int i = 3;
		for(int I = data.length - 5; i < I;){
			StrokePoint p = new StrokePoint(data[i++], data[i++], data[i++]/10000F);
			addSmoothPoint(p.x, p.y, p.pressure);
		}
		StrokePoint p = new StrokePoint(data[i], data[i + 1], data[i + 2]/10000F);
		mPath.lineTo(p.x, p.y);
		leftPath.lineTo(p.x, p.y);
		rightPath.lineTo(p.x, p.y);
		points.add(p);
	}
		
	public Paint getLeftPaint(){
		return leftPaint;
	}
	public Paint getRightPaint(){
		return rightPaint;
	}
	public Paint getCenterPaint(){
		return centerPaint;
	}
	public void updatePaintWidths(){
		// All three get two fifths of the main width, so 10 gives 4.
		leftPaint.setStrokeWidth(mPaint.getStrokeWidth()*2/5);
		rightPaint.setStrokeWidth(mPaint.getStrokeWidth()*2/5);
		centerPaint.setStrokeWidth(mPaint.getStrokeWidth()*2/5);
	}
	
	public Path getLeftPath(){
		return leftPath;
	}
	public Path getRightPath(){
		return rightPath;
	}
	@Override
	public SerDrawInfo toDrawInfo(NotePage page){
		SerPointInfo drawInfo = new SerPointInfo();
		
		drawInfo.setColor(mPaint.getColor());
		drawInfo.setStrokeWidth(mPaint.getStrokeWidth());
		drawInfo.setPaintTool(paintTool.getBrushId());
		drawInfo.setPoints(this.points, true);
		
		return drawInfo;
	}
	
	protected void updateBounds(float nextX, float nextY){
		// The first call creates bounds from the margin-widened box; later calls grow it by union,
		// so it never shrinks.
		int margin = getStrokeMargin();
		
		// update bounds
		int rectLeft = (int)min(nextX, mControlX, boundX) - margin;
		int rectRight = (int)max(nextX, mControlX, boundX) + margin;
		int rectTop = (int)min(nextY, mControlY, boundY) - margin;
		int rectBottom = (int)max(nextY, mControlY, boundY) + margin;
		
		if(bounds==null){
			bounds = new Rect(rectLeft, rectTop, rectRight, rectBottom);
		}else{ 
			bounds.union(rectLeft, rectTop, rectRight, rectBottom);
		}
	}
}

/*
 * Pen stroke that, besides the raw input points, builds a densely sampled smoothed copy of its
 * curve whose per-sample alpha follows the local width. It also builds an android Path of
 * quadratic pieces that run through the midpoints of consecutive input points. Live input comes
 * through addPressurePoint or addTimedPoint, which extend the inherited curve, sample it in
 * proportion to the distance moved and collect this call's samples in pendingPoints for the redraw
 * rectangle. Saved strokes are rebuilt from packed x, y, width triples by buildFromFloats or
 * buildFromPoints, and drawSmoothed rebuilds from a point list. Base width, alpha floor, sample
 * spacing and the curve are inherited fields.
 */
package com.teltario.supernote.doodle.shape;

import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.teltario.supernote.doodle.brush.BitmapBrush;
import com.teltario.supernote.doodle.brush.Brush;
import com.teltario.supernote.doodle.curve.StrokePoint;

import java.util.LinkedList;

public class SmoothStroke extends PenStroke
{
      
    public SmoothStroke(Brush brush, Paint paint)
    {
        super(brush, paint);
    }
    
    public SmoothStroke(Brush brush, Paint paint, float [] fPoints)
    {
        this(brush, paint);
        buildFromFloats(fPoints);
    }
    
    public SmoothStroke(Brush brush, Paint paint, short [] points)
    {
        super(brush, paint, points);
    }

    /**
     * Copies position and width into a new point and derives alpha from the width relative to the
     * base width, clamped to minAlpha..255; e.g. width 3, baseWidth 6 and pressureRatio 1 give
     * (int) 127.5 = 127.
     */
    private StrokePoint copyWithAlpha(StrokePoint curvePoint)
    {
        StrokePoint p = new StrokePoint();
        
        p.x = curvePoint.x;
        p.y = curvePoint.y;
        p.width = curvePoint.width;
        
        int alpha = (int) (255.0f * curvePoint.width / baseWidth / pressureRatio);
        
        if(alpha < minAlpha)
        {
            alpha = minAlpha;
        } else if(alpha>255) {
            alpha = 255;
        }
        
        p.alpha = alpha;
        return p;
    }

    @Override
    protected void buildFromFloats(float [] fPoints)
    {
        StrokePoint nextPoint;


        double newWidth = 1.0;
        // Input is packed as x, y, width triples, and the loop runs only while a whole triple
        // remains, so a trailing partial triple is ignored; e.g. 8 floats give 2 points.
        int fPointsSize = fPoints.length-2;
 
        int fpointIndex = 0;
        while (fpointIndex < fPointsSize)
        {
              nextPoint = new StrokePoint(fPoints[fpointIndex++], fPoints[fpointIndex++]);

              // Stored widths are in ten-thousandths of the paint stroke width: 5000 with stroke
              // width 8 gives 4.
              newWidth = fPoints[fpointIndex++] / 10000.0f * mPaint.getStrokeWidth();
              nextPoint.width = (float)newWidth;
            
              points.add(nextPoint);
              // The same point object goes into both lists, with no curve sampling or alpha.
              smoothedPoints.add(nextPoint);
        }
    }
    
    @Override
    public void addPressurePoint(float [] xPoints, float [] yPoints, int action, long timeStamp, float [] pressure)
    {
        
        double newWidth = 1.0;
        double distance;
        double deltaX;
        double deltaY;
         
        StrokePoint nextPoint;
        
        nextPoint = new StrokePoint(xPoints[0], yPoints[0], timeStamp);
        
        // Cleared so that pendingPoints holds only this call's samples, which set the redraw
        // rectangle below.
        pendingPoints.clear();
        
        deltaX = nextPoint.x - lastPoint.x;
        deltaY = nextPoint.y - lastPoint.y;
        distance = Math.hypot(deltaX, deltaY);
        
        // Any action other than a move, such as the down or up event, gives the point width 0.
        if(action != MotionEvent.ACTION_MOVE)
        {
            newWidth = 0.0;
        } else {
            newWidth = pressure[0] * baseWidth;
        }
        
        nextPoint.width = (float)(newWidth);
        points.add(nextPoint);
        curve.append(nextPoint);
        
        // Integer division: a 25.7 px move with sampleSpacing 5 gives 25 / 5 = 5, so it = 1/6 and
        // the curve is sampled in steps of 1/6 from 0 until d reaches 1.
        int numberPoints = (int) distance / sampleSpacing;
        
        // The +1 keeps the step finite when the move is shorter than sampleSpacing: numberPoints 0
        // gives it = 1 and a single sample at d = 0, so pendingPoints is never empty below.
        double it = 1.0d / (numberPoints+1);
        
        
        for(double d = 0.0d; d < 1.0d; d += it)
        {
            StrokePoint np = copyWithAlpha(curve.pointAt(d));
            smoothedPoints.add(np);
            pendingPoints.add(np);
        }
        
        // After advance, the same sampling runs again to cover the closing piece of the curve.
        curve.advance();
        
        for(double d = 0.0d; d < 1.0d; d += it)
        {
            StrokePoint np = copyWithAlpha(curve.pointAt(d));
            smoothedPoints.add(np);
            pendingPoints.add(np);
        }
        
        // The first and last samples of this call bound the area that needs redrawing.
        updateInvalidRect(pendingPoints.get(0), pendingPoints.get(pendingPoints.size()-1));
        // Quadratic from the current path end with the previous input point as control, ending
        // halfway to the new point; lineTo then reaches the new point itself.
        mPath.quadTo(lastPoint.x, lastPoint.y, (xPoints[0] + lastPoint.x) / 2.0f, (yPoints[0] + lastPoint.y) / 2.0f);
        mPath.lineTo(xPoints[0], yPoints[0]);
       
    }
    
    @Override
    public void addTimedPoint(float [] xPoints, float [] yPoints, boolean isMissingPoint, int action, long timeStamp, float [] pressure)
    {
        
        double newWidth = 1.0;
        double distance;
        double deltaX;
        double deltaY;
        double speed;
         
        StrokePoint nextPoint;
        
        nextPoint = new StrokePoint(xPoints[0], yPoints[0], timeStamp);
        
        deltaX = nextPoint.x - lastPoint.x;
        deltaY = nextPoint.y - lastPoint.y;
        distance = Math.hypot(deltaX, deltaY);
        // Speed is the distance scaled by speedFactor; the time stamp plays no part in it.
        speed = distance * speedFactor;
         
        double k = 1.5f;
        
        // With fewer than two stored points the curve is started between lastPoint and this point;
        // every later point extends it with append.
        if(points.size() < 2) {
         
            if(action == MotionEvent.ACTION_MOVE)
            {
                // Move events take the width from pressure times baseWidth; other actions let
                // computeWidth derive it from speed, the previous width and k.
                newWidth = pressure[0] * baseWidth;
            } else {
                newWidth = computeWidth(speed, lastSpeed, distance, k, lastWidth);
            }
            nextPoint.width = (float)newWidth;
            curve.setCurveBetween(lastPoint, nextPoint);
          
        } else {
            
            lastSpeed = speed;
            
            if(action == MotionEvent.ACTION_MOVE)
            {
                newWidth = pressure[0] * baseWidth;
            } else {
                newWidth = computeWidth(speed, lastSpeed, distance, k, lastWidth);
            }
            
            nextPoint.width = (float)newWidth;
            curve.append(nextPoint);
          
        }
        
        // Remembered as the previous width for the next computeWidth call.
        lastWidth = newWidth;
        
        points.add(nextPoint);
        pendingPoints.clear();
        
        int numberPoints = (int) distance / sampleSpacing;
        
        double it = 1.0d / (numberPoints+1);
        
        
        for(double d = 0.0d; d < 1.0d; d += it)
        {
            StrokePoint np = copyWithAlpha(curve.pointAt(d));
            smoothedPoints.add(np);
            pendingPoints.add(np);
        }
        
        // The curve's end goes into pendingPoints only, so the redraw rectangle reaches it without
        // adding it to smoothedPoints.
        pendingPoints.add(copyWithAlpha(curve.pointAt(1.0d)));
        
        
        updateInvalidRect(pendingPoints.get(0), pendingPoints.get(pendingPoints.size()-1));
        // The path ends halfway between the previous and the new point, with the previous point as
        // control, and the next call continues from that midpoint.
        mPath.quadTo(lastPoint.x, lastPoint.y, (xPoints[0] + lastPoint.x) / 2.0f, (yPoints[0] + lastPoint.y) / 2.0f);
        
        
        // Must come last: in the next call, distance, the curve start and the path control point
        // all read lastPoint.
        lastPoint = nextPoint;
       
    }
    

    /*** Build the smoothed path used to draw the doodle item ***/
    
    @Override
    protected void buildFromPoints(short [] points)
    {

        StrokePoint prevPoint;
        StrokePoint nextPoint;
        StrokePoint firstPoint;
        double newWidth = 1.0;
        int pointsSize = points.length-2;
        int idx;
        
        idx = 0;
        firstPoint = nextPoint = new StrokePoint(points[idx++], points[idx++]);
        // Saved widths are ten-thousandths of the stroke width, enlarged by 1 + maxWidthRatio:
        // 5000 with stroke width 4 and maxWidthRatio 0.5 gives 0.5 * 4 * 1.5 = 3.
        newWidth = points[idx++] / 10000.0f * mPaint.getStrokeWidth() * (1.0f + this.maxWidthRatio);
        nextPoint.width = (float)newWidth;
        
        
        this.points.add(nextPoint);
        mPath.moveTo(nextPoint.x, nextPoint.y);
        
        prevPoint = firstPoint;
        
        // Reads one x, y, width triple per pass while a whole triple remains.
        while(idx < pointsSize)
        {
            nextPoint = new StrokePoint(points[idx++], points[idx++]);
            
            newWidth = points[idx++] / 10000.0f * mPaint.getStrokeWidth() * (1.0f + this.maxWidthRatio);
            
            mPath.quadTo(prevPoint.x, prevPoint.y, (nextPoint.x + prevPoint.x) / 2, (nextPoint.y + prevPoint.y) / 2);
            
            // idx is 6 right after the second triple is read, so the curve starts from the first
            // two points and each later point extends it.
            if(idx == 6)
            {
                nextPoint.width = (float)newWidth;
                curve.setCurveBetween(this.points.get(0), nextPoint);
            } else {
                nextPoint.width = (float) newWidth;
                curve.append(nextPoint);
            }
                
            this.points.add(nextPoint);
            
            int distance = (int)distance(prevPoint, nextPoint);
            
            // The sample count grows with segment length: the distance, truncated to whole pixels,
            // is divided by sampleSpacing, and the step below is one over that count plus one.
            int numberPoints = distance / sampleSpacing;
            
            double it = 1.0d / (numberPoints+1);
            
            // add interpolated points for "smoothed" version
            for(double d=0d; d < 1d; d+= it)
            {
                smoothedPoints.add(copyWithAlpha(curve.pointAt(d)));
            }
            
            prevPoint = nextPoint;
        }
        
        
        // The path so far ends at the midpoint before the last point; this line reaches the last
        // point itself.
        mPath.lineTo(prevPoint.x, prevPoint.y);

        // add interpolated points for "smoothed" version
        
        curve.advance();
        
        // After the loop prevPoint and nextPoint are the same point, so distance is 0, it is 1 and
        // the advanced curve gets a single sample at d = 0.
        int distance = (int)distance(prevPoint, nextPoint);
        
        int numberPoints = distance / sampleSpacing;
        
        double it = 1.0d / (numberPoints+1);
        
        for(double d=0d; d < 1d; d+= it)
        {
            smoothedPoints.add(copyWithAlpha(curve.pointAt(d)));
        }
        
    }
    
    
    
    @Override
    protected void drawSmoothed(LinkedList<StrokePoint> thePoints)
    {
        // smoothedPoints is rebuilt from scratch; thePoints must not be empty, since its first
        // element is read without a check, and moveTo starts a new contour in mPath.
        smoothedPoints.clear();
        int pointsSize = thePoints.size();
        StrokePoint prevPoint;
        StrokePoint nextPoint;
        StrokePoint firstPoint;
        int idx;
        
        idx = 0;
        firstPoint = nextPoint = thePoints.get(idx);
        mPath.moveTo(firstPoint.x, firstPoint.y);
        
        prevPoint = firstPoint;
        
        while(++idx < pointsSize)
        {
            nextPoint = thePoints.get(idx);
            
            mPath.quadTo(prevPoint.x, prevPoint.y, (nextPoint.x + prevPoint.x) / 2, (nextPoint.y + prevPoint.y) / 2);
            
            // idx 1 is the second point, so the curve starts between the first two points and is
            // extended from then on.
            if(idx == 1)
            {
                curve.setCurveBetween(firstPoint, nextPoint);
            } else {
                curve.append(nextPoint);
            }
            int distance = (int)distance(prevPoint, nextPoint);
            
            int numberPoints = distance / sampleSpacing;
            
            double it = 1.0d / (numberPoints+1);
            
            // add interpolated points for "smoothed" version
            for(double d=0d; d < 1d; d+= it)
            {
                smoothedPoints.add(copyWithAlpha(curve.pointAt(d)));
            }
            
            prevPoint = nextPoint;
        }
        
        
        mPath.lineTo(prevPoint.x, prevPoint.y);

        // add interpolated points for "smoothed" version
        
        curve.advance();
        
        // As in buildFromPoints, prevPoint equals nextPoint here, so the tail is a single sample
        // at d = 0.
        int distance = (int)distance(prevPoint, nextPoint);
        
        int numberPoints = distance / sampleSpacing;
        
        double it = 1.0d / (numberPoints+1);
        
        for(double d=0d; d < 1d; d+= it)
        {
            smoothedPoints.add(copyWithAlpha(curve.pointAt(d)));
        }
        
    }

    @Override
    protected DrawItem createCopy()
    {
        // A new BitmapBrush with the same id, so the copy holds its own brush object.
        Brush newBrushTool = new BitmapBrush(paintTool.getBrushId());
        SmoothStroke newSi = new SmoothStroke(newBrushTool, mPaint);
        
        newSi.mPath = new Path(mPath);
      
        // Each point is copied into a new StrokePoint, so changing the copy's point objects leaves
        // this stroke's points alone.
        for (StrokePoint p : points)
        {
            StrokePoint up = new StrokePoint();
            up.copyFrom(p);
            newSi.points.add(up);
        }

        for (StrokePoint p : smoothedPoints)
        {
            StrokePoint up = new StrokePoint();
            up.copyFrom(p);
            newSi.smoothedPoints.add(up);
        }
        
        newSi.applyMask(sourceBitmap);
        
        return newSi;
    }

}

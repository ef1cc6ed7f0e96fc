/*
 * Stroke made of straight StrokeSegments between successive PressurePoints, plus one combined
 * android Path that gathers every segment path for drawing and bounds. Live input comes through
 * the pressure methods, which pair each new point with the previous one into a segment of the
 * item's stroke width. loadPoints rebuilds segments from packed short arrays, two points at a
 * time. The item's identity is an int id taken from hashCode at construction and kept by copies
 * and clips; equals compares only that id, which lets a parent DrawItem recognise a clipped or
 * copied stroke as the same child. clipTo copies the segments that meet a rectangle into a new
 * item.
 */
package com.teltario.supernote.doodle.shape;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem.SerDrawInfo;
import com.teltario.supernote.doodle.DoodleItem.SerEraseInfo;
import com.teltario.supernote.doodle.brush.Brush;
import com.teltario.supernote.doodle.brush.PathBrush;

import java.util.LinkedList;

public class StrokeItem extends DrawItem
{
    
    /**
     * Captured from the paint at construction; segment widths and bounds padding use it, and
     * DrawItem.transform leaves it unchanged.
     */
    private float strokeWidth;
    /**
     * Previous live input point, null until the first point arrives.
     */
    private PressurePoint lastPoint;
    public int mState = 0;
    private Boolean mIsEraser;
    /**
     * While false, addSegment skips updateBounds; it is off during loadPoints.
     */
    private Boolean mIsBoundsTracking;
    private boolean mIsVisible = true;
    private Path path = new Path();
    private LinkedList<StrokeSegment> segments = new LinkedList<StrokeSegment>();
    private int mId;
    

    public StrokeItem(Brush brush, Paint paint)
    {
        super(brush, paint);
        mIsEraser = false;
        mIsBoundsTracking = false;
        // paint is dereferenced here, so unlike DrawItem this constructor needs a non-null Paint.
        strokeWidth = paint.getStrokeWidth();
        // Default identity hash of this new object, which equals and the parent's child lookup
        // rely on.
        mId = this.hashCode();
    }
    
    public StrokeItem(Brush brush, Paint paint, short [] points, Boolean isEraser)
    {
        this(brush, paint);
        resetAndLoad(points, isEraser);
    }
    
    @Override
    protected void applyMatrix(Matrix matrix)
    {
        for(StrokeSegment segment : segments)
        {
            segment.applyMatrix(matrix);
        }
        // Only the geometry moves; the width values in segments and strokeWidth stay as they are.
        path.transform(matrix);
    }
    
    @Override
    public void addPoint(float [] xPoints, float [] yPoints)
    {
    }
    
    private void addPointWithWidth(float [] xPoints, float [] yPoints, float [] width)
    {
        PressurePoint nextPoint;
        float mgnfy = 1.0f;
        
        nextPoint = new PressurePoint(xPoints[0], yPoints[0], width[0]);
        
        // The first point only seeds lastPoint, and each later point closes a segment from the
        // previous one, so n points make n - 1 segments.
        if(lastPoint==null)
        {
            lastPoint = nextPoint;
        } else {
            // The segment width is always strokeWidth; the point's pressure is kept in the
            // PressurePoint but does not change the width.
            addSegment(new StrokeSegment(this, lastPoint, nextPoint, mgnfy*strokeWidth));
            lastPoint = nextPoint;
        }
    }
    
    @Override
    public void addPointWithFlag(float [] xPoints, float [] yPoints, boolean isCurveStart)
    {
    }
    
    public void addPointWithFlagAndPressure(float [] xPoints, float [] yPoints, boolean isCurveStart, int action, float [] pressure)
    {
        if(action != MotionEvent.ACTION_MOVE)
        {
            // Writes into the caller's array: non-move actions get a fixed pressure of 0.3.
            pressure[0]=0.3f;
        } 
        
        addPointWithWidth(xPoints, yPoints, pressure);
    }
    
    public void addPointWithPressure(float [] xPoints, float [] yPoints, int action, float [] pressure)
    {

        if(action != MotionEvent.ACTION_MOVE)
        {
            pressure[0]=0.3f;
        } 
        
        addPointWithWidth(xPoints, yPoints, pressure);
    }
    
    private void resetAndLoad(short [] thePoints, Boolean isEraser)
    {
       path.reset();
       loadPoints(thePoints, isEraser);
    }
    
    public void loadPoints(short [] points, Boolean isThickenStroke)
    {
      
        int pointIdx = 0;
        int pointsSize = points.length;
        
        PressurePoint nextPoint;
        PressurePoint lastPoint;
        
        int pointInfo;
        
        // Values per point: x, y and a pressure in ten-thousandths when isThickenStroke is set,
        // otherwise only x and y, with the pressure fixed at 0.3.
        if(isThickenStroke)
            pointInfo=3;
        else
            pointInfo=2;
        
        mIsEraser = false;
        mIsBoundsTracking = false;
        
        // Each pass reads two points and makes one segment, so 12 values give 2 segments with
        // pressure or 3 without; values short of a full pair are ignored.
        while(pointIdx <= pointsSize-pointInfo*2)
        {
            if(!isThickenStroke)
            {
                nextPoint = new PressurePoint(points[pointIdx++], points[pointIdx++],0.3f);
                lastPoint = new PressurePoint(points[pointIdx++], points[pointIdx++],0.3f);
            } else {
                nextPoint = new PressurePoint(points[pointIdx++], points[pointIdx++], points[pointIdx++]/10000.0f);
                lastPoint = new PressurePoint(points[pointIdx++], points[pointIdx++], points[pointIdx++]/10000.0f);
            }
            addSegment(new StrokeSegment(this, nextPoint, lastPoint, strokeWidth));
        }
        // Turned on only after loading, so no bounds are computed for the loaded segments here;
        // later additions are tracked.
        mIsBoundsTracking = true;
    }
    
    @Override
    public boolean addChild(StrokeItem childItem, boolean noConstraints)
    {
        // Strokes never take children, so their inherited child list stays null.
        return false;
    }
    
    public void addSegment(StrokeSegment segment)
    {
        segments.add(segment);
        // Each segment path is appended to the combined path, so drawing and getRawBounds see
        // every segment.
        for(Path path : segment.getPathList())
        {
            this.path.addPath(path);
        }
        if(mIsBoundsTracking)
            updateBounds(segment);
    }
    
    protected void updateBounds(StrokeSegment segment)
    {
        RectF pathBounds = new RectF();
        Rect segmentBounds = new Rect();
        
        for(Path path : segment.getPathList())
        {
          path.computeBounds(pathBounds, true);
          if(mIsEraser) {   // although it shares StrokeItem, the width of segments does not get included 
              segmentBounds.union((int)pathBounds.left-1, (int)pathBounds.top-1, (int)pathBounds.right+1, (int)pathBounds.bottom+1);
          }else { 
              // Non-eraser bounds grow by strokeWidth and are truncated toward zero: path bounds
              // (10.6, 20.2, 30.4, 40.9) with width 3 give (7, 17, 33, 43).
              segmentBounds.union((int)(pathBounds.left - strokeWidth), (int)(pathBounds.top - strokeWidth),
                                  (int)(pathBounds.right +strokeWidth), (int)(pathBounds.bottom+strokeWidth));
          }
        }
       
        // bounds is replaced, not merged, so it covers only the most recent tracked segment.
        bounds = segmentBounds;
    }
    
    @Override
    public void endStroke(float [] xPoints, float [] yPoints)
    {
    }
    
    public void endWithPressure(float [] xPoints, float [] yPoints, int action, float [] pressure)
    {
        if(action != MotionEvent.ACTION_MOVE)
        {
            pressure[0]=0.3f;
        } 
        
        addPointWithWidth(xPoints, yPoints, pressure);
    }
    
    public StrokeItem clipTo(RectF bounds)
    {
        StrokeItem clipped = null;
        RectF pathBounds = new RectF();
        
        path.computeBounds(pathBounds, true);
        
        // Whole-path test first: a path whose bounds miss the rectangle returns null without
        // looking at segments.
        if(RectF.intersects(bounds, pathBounds) || RectF.intersects(pathBounds, bounds) || bounds.contains(pathBounds) || pathBounds.contains(bounds))
        {  // if our bounds overlap the bounds we're being clipped to, make a new clipped StrokeItem and copy intersecting segments to it
            Boolean clipping = false;
            boolean intersects = false;
            Paint cp = new Paint(mPaint);
            // The clip shares the brush, gets a copy of the paint and keeps this item's id, so it
            // equals this item; its bounds tracking stays off, so its bounds remain null.
            clipped = new StrokeItem(paintTool, cp); 
            mIsBoundsTracking = false;
            clipped.setId(mId);  
            for(StrokeSegment segment : segments)
            {
                for(Path segPath : segment.getPathList())
                {
                    segPath.computeBounds(pathBounds, true);
                    // A segment is kept whole once any of its paths meets the rectangle; segments
                    // are not cut at the edge.
                    intersects = RectF.intersects(bounds, pathBounds);
                    clipping = clipping || intersects;
                    if(intersects)
                    {
                        clipped.addSegment(new StrokeSegment(this, segment));
                        break;   // no need to check more paths on this segment
                    }
                 }
            }
            mIsBoundsTracking = true;
            // null when no segment met the rectangle, even though the whole-path test passed.
            clipped = clipping?clipped:null;
        } 
        // segments outside the bounds we are clipping to are ignored.
        return clipped;
            
    }
    
    @Override
    public boolean equals(Object o)
    {
        boolean equals=false;
        if(o instanceof StrokeItem)
           equals = mId == ((StrokeItem) o).getId();
        return equals;
    }
    public Boolean isEraser()
    {
        return mIsEraser;
    }
    public void clearSegments()
    {
      for(StrokeSegment segment : segments)
      {
          segment.clear();
      }
      segments.clear();
      path.reset();
    }
    public LinkedList<PressurePoint> getPoints()
    {
        LinkedList<PressurePoint> result = new LinkedList<PressurePoint>();
        for(StrokeSegment segment : segments)
        {
            // Start and end of every segment in order, so the list is a series of pairs that
            // loadPoints reads back one segment at a time; for live-drawn strokes each inner point
            // appears twice.
            result.add(segment.getStartPoint());
            result.add(segment.getEndPoint());
        }
        return result;
    }
    public LinkedList<StrokeSegment> getSegments()
    {
        return segments;
    }

    public StrokeSegment getLastSegment()
    {
        StrokeSegment lastSegment = null;
        // getLast throws on an empty list, and the catch turns that into null.
        try {
            lastSegment = segments.getLast();
        }catch(Exception e)
        {
            // do nothing
        }
        return lastSegment;
    }
    
    @Override
    public DrawItem createCopy() {
        StrokeItem strokeItem = (StrokeItem) (new PathBrush().createItem(mPaint));
        // The copy keeps this item's id and visibility, so it equals this item.
        strokeItem.mId = mId;
        strokeItem.mIsVisible = mIsVisible;
        
        strokeItem.path = new Path(this.path);

        for(StrokeSegment s : segments)
        {
            strokeItem.addSegment(new StrokeSegment(this, s.getStartPoint(), s.getEndPoint(), s.getWidth()));
        }
        return strokeItem;
    }

    @Override
    public RectF getPaddedBounds()
    {
        return inflateBounds(getRawBounds());
    }

    @Override
    public RectF getRawBounds()
    {
        RectF rawrect = new RectF();
        path.computeBounds(rawrect, true);
        return rawrect;
    }

    public int getId()
    {
        return mId;
    }
    
    public Path getPath()
    {
      return path;
    }
    
    public boolean isVisible()
    {
        return mIsVisible;
    }

    @Override
    public SerDrawInfo createSerDrawInfo(NotePage page)
    {
        // Saved with id and visibility; the width comes from the paint, which transform scales,
        // not from strokeWidth.
        SerEraseInfo serDrawInfo = new SerEraseInfo(mId, this.mIsVisible);
        serDrawInfo.setStrokeWidth(mPaint.getStrokeWidth());
        serDrawInfo.setPaintTool(paintTool.getBrushId());

        serDrawInfo.setPoints(this.getPoints(), true);
        
        return serDrawInfo;
    }
    
    public void setId(int id)
    {
        mId =id;
    }
    
    public void setVisible(boolean isVisible)
    {
        mIsVisible = isVisible;
    }
 
    

}

/*
 * Base for drawable doodle shapes: it keeps a brush, its own Paint, cached integer bounds and an
 * optional list of StrokeItem children, and leaves point input, geometry, copying and the saved
 * form to subclasses through abstract hooks. copy, serialize and transform each run the subclass
 * hook first and then repeat the work for the children, so children follow their parent through
 * duplication, saving and geometric change. Children are matched with StrokeItem.equals. Adding
 * one whose id is already in the list therefore only makes the existing entry visible again.
 */
package com.teltario.supernote.doodle.shape;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.brush.Brush;

import java.util.LinkedList;

public abstract class DrawItem
{
    private boolean isDirty=false;
    protected Brush paintTool;
    protected Paint mPaint;
    protected Rect bounds = null;
    /**
     * Created lazily by addChild and null until then, so readers must null-check it, as copy,
     * serialize and transform do.
     */
    private LinkedList<StrokeItem> children = null;
    private float mScale=0;
    private short mPageVersion;

    public DrawItem(Brush  brush, Paint paint)
    {
        paintTool = brush;
        if(paint == null) {
            mPaint = new Paint();
        } else {
        // The Paint is copied, so the stroke-width scaling in transform never touches the caller's
        // Paint.
        mPaint = new Paint(paint);
        }
    }
    
    public abstract void addPoint(float [] xPoints, float [] yPoints);
    public abstract void addPointWithFlag(float [] xPoints, float [] yPoints, boolean isCurveStart);
    public abstract void endStroke(float [] xPoints, float [] yPoints);
 
    public void setPageVersion(short version) {
        mPageVersion = version;
    }
    
    @Override
    public Object clone()
    {
        DrawItem newItem = copy();
        return newItem;
    }
    
    public void hideChild(StrokeItem childItem)
    {
        if(children != null)
        {
            // indexOf goes through StrokeItem.equals, which compares ids, so a copied or clipped
            // version with the same id is found as well.
            int idx = children.indexOf(childItem);
            if(idx != -1)
            {
                // The entry is only hidden and stays in the list, so addChild can show it again
                // later.
                children.get(idx).setVisible(false);
            }
        }
    }
    
    /**
     * Returns true only when a new entry is stored; showing an existing child again, or a clip
     * that keeps nothing, returns false.
     */
    public boolean addChild(StrokeItem childItem, boolean noConstraints)
    {
        if(children==null)
            children = new LinkedList<StrokeItem>();
        
        boolean added=false;
        // is it already there, just set it visible
        int idx = children.indexOf(childItem);
        if(idx != -1)
        {
           StrokeItem existingItem = children.get(idx);
           existingItem.setVisible(true);
        }
        else
        {
           added=true;
           if(noConstraints) {
               children.add(childItem);
           }else {
               // Keeps only the child's segments that meet this item's padded bounds; null means
               // none did, and nothing is stored.
               StrokeItem clipped = childItem.clipTo(getPaddedBounds());
               if(clipped == null)
                   return false;
               else
                   children.add(clipped);
           }
        }
        return added;
    }
    
    public LinkedList<StrokeItem> getChildren()
    {
        return children;
    }
    public void clearBounds()
    {
        bounds = null;
    }
    public abstract RectF getRawBounds();
    
    protected abstract DrawItem createCopy();
    
    /**
     * Grows each side by the current paint stroke width, e.g. raw (10, 10, 50, 50) with width 4
     * gives (6, 6, 54, 54).
     */
    protected RectF inflateBounds(RectF rawBounds)
    {
        float scaledStrokeWidth = mPaint.getStrokeWidth();
        RectF paddedBounds = new RectF(rawBounds);
        paddedBounds.left -= scaledStrokeWidth;
        paddedBounds.top -= scaledStrokeWidth;
        paddedBounds.right += scaledStrokeWidth;
        paddedBounds.bottom += scaledStrokeWidth;
        return paddedBounds;
    }
    
    public DrawItem copy()
    {
        DrawItem newItem = createCopy();  // the derived class creates the copy
        
        if(newItem!=null) {
            if(this.children != null && this.children.size()>0)
            {
                for(StrokeItem o :  this.children)
                {
                     // noConstraints is true, so each copied child is stored as it is instead of
                     // being clipped again to the new item's bounds.
                     newItem.addChild( (StrokeItem) o.copy(), true);
                }
            }
        }
        
        return newItem;
    }
    public Rect getBounds()
    {
        return bounds;
    }
    
    public Brush getPaintTool()
    {
        return paintTool;
    }
    
    public Paint getPaint()
    {
        return mPaint;
    }
    public float getScale()
    {
        return mScale;
    }
    public abstract RectF getPaddedBounds();

    /**
     * Hit test against the padded bounds, so a point within one stroke width of the raw shape
     * counts as inside.
     */
    public boolean contains2(float x, float y)
    {
        RectF paddedBounds = getPaddedBounds();
        
        return paddedBounds.contains(x,y);
    }
    
    
    protected abstract DoodleItem.SerDrawInfo createSerDrawInfo(NotePage page);
    
    public DoodleItem.SerDrawInfo serialize(NotePage page)
    {
        DoodleItem.SerDrawInfo serDrawInfo = createSerDrawInfo(page);
        
        if(getChildren()!=null) {
            LinkedList<DoodleItem.SerDrawInfo> serChildren = new LinkedList<DoodleItem.SerDrawInfo>();
            for(StrokeItem child : getChildren())
            {
                // Hidden children are left out of the saved form.
                if(child.isVisible())
                    serChildren.add(child.serialize(page));
            }
            
            serDrawInfo.setChildren(serChildren);
        }
        
        return serDrawInfo;
    }


    protected abstract void applyMatrix(Matrix matrix);

    public void setTransform(Matrix matrix)
    {
        if(matrix==null) return;
        
        transform(matrix);
    }

    public void transform(Matrix matrix)
    {
        
        if(matrix==null) return;
        float [] values = new float[9];
        
        if(mPaint  != null)
        {
            matrix.getValues(values);
            // Length of the matrix's first row, which is the x scale even under rotation: a
            // 90-degree rotation scaled by 2 has MSCALE_X 0 and MSKEW_X -2, giving 2, so a stroke
            // width of 3 becomes 6.
            float scalePercent = (float) Math.sqrt(Math.pow(values[Matrix.MSCALE_X], 2) + Math.pow(values[Matrix.MSKEW_X],2));
            mPaint.setStrokeWidth(mPaint.getStrokeWidth() * scalePercent);
        }        
        
        applyMatrix(matrix);
        
        if(getChildren()!=null)
        {
            for(StrokeItem child : getChildren())
            {
                // Each child scales its own Paint and geometry by the same matrix.
                child.transform(matrix);
            }
        }
    }
    
    
}

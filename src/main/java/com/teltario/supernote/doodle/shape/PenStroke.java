/*
 * Builds a pressure-sensitive pen stroke from flat (x, y, width) triples, in either short or float
 * form, and can colour a brush bitmap for it. Each build pass does three things together: it
 * extends a smoothed quadratic Path through the midpoints, feeds the points to the inherited
 * curve, and samples that curve into smoothedPoints at roughly sampleSpacing intervals. applyMask
 * turns a brush bitmap into a tinted mask and keeps the source so that createCopy can rebuild it.
 * getPointList reverses the width scaling so the points can be saved as pressures by
 * createSerDrawInfo.
 */
package com.teltario.supernote.doodle.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.brush.BitmapBrushBase;
import com.teltario.supernote.doodle.brush.Brush;
import com.teltario.supernote.doodle.curve.StrokePoint;

import java.util.LinkedList;

public class PenStroke extends PathShape {

	
    /**
     * This is a copy of the paint taken at construction, and applyMask takes its tint colour from
     * it.
     */
    private Paint basePaint;

	public PenStroke(Brush _paintTool, Paint _paint) {
		super(_paintTool, _paint);
        basePaint = new Paint(_paint);
	}

	public PenStroke(Brush _paintTool, Paint _paint, float[] floatPoints) {
		this(_paintTool, _paint);
		buildFromFloats(floatPoints);
        basePaint = new Paint(_paint);
	}
	
	public PenStroke(Brush paintTool, Paint paint, short[] values) {
		super(paintTool, paint, values);
        basePaint = new Paint(paint);
	}

    @Override
    protected void buildFromPoints(short[] points) {
        // Finish at next to last item because the last entry is the width and
        // we are stepping points with a magnitude
        int limit = points.length - 2;
        StrokePoint p0 = new StrokePoint(points[0], points[1]);
        // Stored widths are fractions of 10000. For example, 5000 with stroke width 4 and a
        // maxWidthRatio of 0.5 gives 0.5 * 4 * 1.5 = 3.
        p0.width = points[2] / 10000.0F * this.mPaint.getStrokeWidth() * (1 + maxWidthRatio);
        this.points.add(p0);
        mPath.moveTo(p0.x, p0.y);        
        float x = p0.x;
        float y = p0.y;
        StrokePoint p = p0;
        StrokePoint p2 = p0;
        for (int i = 3; i < limit;) {
            p2 = new StrokePoint(points[i++], points[i++]);
            double w = points[i++] / 10000.0F * this.mPaint.getStrokeWidth() * (1 + maxWidthRatio);
             // Get the midpoint again
            float xc = (p2.x + x) / 2;
            float yc = (p2.y + y) / 2;
            // The previous point acts as the control and the midpoint as the end, so consecutive
            // segments meet smoothly at the midpoints.
            mPath.quadTo(x, y, xc, yc);
            // x and y store the last point we got
            x = p2.x;
            y = p2.y;
            // i reaches 6 only after the first triple following p0, so the curve is seeded between
            // p0 and that point and every later point is appended.
            if (i == 6) {
                p2.width = (float) w;
                curve.setCurveBetween(this.points.get(0), p2);
            } else {
                p2.width = (float) w;
                curve.append(p2);
            }
            this.points.add(p2);
            // This splits the span into (int)distance / sampleSpacing + 1 pieces. If that quotient
            // is 2, the step is 1/3 and samples are taken near t = 0, 1/3 and 2/3.
            double step = 1.0/((int)distance(p,p2)/sampleSpacing + 1);
            for (double t = 0.0; t < 1.0; t += step) {
                this.smoothedPoints.add(curve.pointAt(t));
            }
            p = p2;
        }
        // This closes the path at the last real point, because the quadTo calls stop at midpoints.
        mPath.lineTo(x, y);

        curve.advance();
        // Here p equals p2, so the distance is 0, the step is 1, and one sample at t = 0 is added
        // after advance.
        double step = 1.0/((int)distance(p,p2)/sampleSpacing + 1);
        for (double t = 0.0; t < 1.0; t += step) {
            this.smoothedPoints.add(curve.pointAt(t));
        }
    }
    
    /**
     * This mirrors buildFromPoints for float input, but here widths are scaled only by the stroke
     * width, without the (1 + maxWidthRatio) factor.
     */
    protected void buildFromFloats(float[] floatPoints) {
        // Finish at next to last item because the last entry is the width and
        // we are stepping points with a magnitude
        int limit = floatPoints.length - 2;
        StrokePoint p0 = new StrokePoint(floatPoints[0], floatPoints[1]);
        p0.width = floatPoints[2] / 10000.0F * this.mPaint.getStrokeWidth();
        this.points.add(p0);
        mPath.moveTo(p0.x, p0.y);        
        float x = p0.x;
        float y = p0.y;
        StrokePoint p = p0;
        StrokePoint p2 = p0;
        for (int i = 3; i < limit;) {
            p2 = new StrokePoint(floatPoints[i++], floatPoints[i++]);
            double w = floatPoints[i++] / 10000.0F * this.mPaint.getStrokeWidth();
             // Get the midpoint again
            float xc = (p2.x + x) / 2;
            float yc = (p2.y + y) / 2;
            mPath.quadTo(x, y, xc, yc);
            // x and y store the last point we got
            x = p2.x;
            y = p2.y;
            if (i == 6) {
                p2.width = (float) w;
                curve.setCurveBetween(this.points.get(0), p2);
            } else {
                p2.width = (float) w;
                curve.append(p2);
            }
            this.points.add(p2);
            double step = 1.0/((int)distance(p,p2)/sampleSpacing + 1);
            for (double t = 0.0; t < 1.0; t += step) {
                this.smoothedPoints.add(curve.pointAt(t));
            }
            p = p2;
        }
        mPath.lineTo(x, y);

        curve.advance();
        double step = 1.0/((int)distance(p,p2)/sampleSpacing + 1);
        for (double t = 0.0; t < 1.0; t += step) {
            this.smoothedPoints.add(curve.pointAt(t));
        }
    }
    
    protected Bitmap maskBitmap;
    protected Bitmap sourceBitmap;
    
    /**
     * The mask is filled with the opaque base colour and then the brush is drawn with DST_IN. That
     * keeps the colour wherever the brush bitmap has alpha and clears it elsewhere.
     */
    public void applyMask(Bitmap bitmap) {
        // The source bitmap is kept so that createCopy can build a fresh mask from it.
        this.sourceBitmap = bitmap;
        Canvas maskCanvas = new Canvas();
        this.maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.maskBitmap.eraseColor(Color.rgb(Color.red(basePaint.getColor()), Color.green(basePaint.getColor()), Color.blue(basePaint.getColor())));
        maskCanvas.setBitmap(this.maskBitmap);
        Paint maskPaint = new Paint();
        PorterDuffXfermode pdXferMask = new PorterDuffXfermode( PorterDuff.Mode.DST_IN );
        maskPaint.setXfermode(pdXferMask);
        maskCanvas.drawBitmap(bitmap, 0, 0, maskPaint);
    }
    
    @Override
    protected LinkedList<com.teltario.supernote.doodle.shape.StrokePoint> getPointList() {
        LinkedList<com.teltario.supernote.doodle.shape.StrokePoint> list = new LinkedList<com.teltario.supernote.doodle.shape.StrokePoint>();
        for (StrokePoint p : points) {
            com.teltario.supernote.doodle.shape.StrokePoint sp = p.toStrokePoint();
            // This inverts the width scaling of buildFromPoints minus the 10000 factor: with
            // stroke width 4 and a ratio of 0.5, a width of 3 gives a pressure of 0.5.
            sp.pressure = (p.width / (this.mPaint.getStrokeWidth() * (1 + maxWidthRatio)));
            list.add(sp);
        }

        return list;
    }
    
    public Bitmap getMaskBitmap() {
        return this.maskBitmap;
    }

    @Override
    protected DrawItem createCopy() {
        // The copy gets a new brush built from the same brush id, and its points are deep-copied.
        PenStroke copy = new PenStroke(new BitmapBrushBase(paintTool.getBrushId()), mPaint);
        copy.mPath = new Path(this.mPath);
        for (StrokePoint p : this.points) {
            StrokePoint pc = new StrokePoint();
            pc.copyFrom(p);
            copy.points.add(pc);
        }
        for (StrokePoint p : this.smoothedPoints) {
            StrokePoint pc = new StrokePoint();
            pc.copyFrom(p);
            copy.smoothedPoints.add(pc);
        }
        // Copying expects applyMask to have run first, because the mask is rebuilt from the stored
        // source bitmap.
        copy.applyMask(this.sourceBitmap);
        return copy;
    }
    
    @Override
	protected DoodleItem.SerDrawInfo createSerDrawInfo(NotePage page) {
        DoodleItem.SerPointInfo sdi = new DoodleItem.SerPointInfo();
        sdi.setColor(mPaint.getColor());
        sdi.setStrokeWidth(mPaint.getStrokeWidth());
        sdi.setPaintTool(paintTool.getBrushId());
        sdi.setPoints(getPointList(), true);
        return sdi;
    }
}

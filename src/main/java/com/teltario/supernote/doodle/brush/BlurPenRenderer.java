/*
 * Draws soft pen strokes. createItem produces SmoothStroke2 items, and drawContent copies their
 * three paints, attaches blur mask filters and draws the center, left and right paths. The center
 * and right paths share one filter, which is cached across calls and rebuilt only when the stroke
 * width differs from the last one seen. The left path gets a new filter on every call.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.PathItem;
import com.teltario.supernote.doodle.shape.SmoothStroke2;

/**
 * Soft-edged pen that draws a SmoothStroke2 as three blurred paths, each later path over the
 * earlier ones.
 */
public class BlurPenRenderer extends BaseBrush {
    /**
     * Width the cached filter was built for; it starts at zero, so the first nonzero width builds
     * the filter.
     */
    private float lastStrokeWidth = 0.0f;
    private BlurMaskFilter blurMaskFilter = null;

    private final Paint outlinePaint = new Paint();

    public BlurPenRenderer() {
        super(3);
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setDither(true);
        this.outlinePaint.setColor(-1);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        this.outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        this.outlinePaint.setXfermode(null);
        this.outlinePaint.setAlpha(255);
    }

    @Override
    protected void drawContent(Canvas canvas, DrawItem drawItem) {
        if (drawItem != null) {
            PathItem pathItem = (PathItem) drawItem;
            Paint p = new Paint(pathItem.getPaint());
            float width = p.getStrokeWidth();
            // The radius works out to 0.255 times the width, so a 20 px stroke gets a 5.1 px blur.
            float maskRadius = (((0.17f * width) * 1.5f) / 2.0f) * 2.0f;
            if (width != this.lastStrokeWidth) {
                this.blurMaskFilter = new BlurMaskFilter(maskRadius, BlurMaskFilter.Blur.NORMAL);
                this.lastStrokeWidth = width;
            }
            BlurMaskFilter outlineMaskFilter = new BlurMaskFilter(maskRadius, BlurMaskFilter.Blur.NORMAL);
            this.outlinePaint.setStrokeWidth(0.4f * width);
            SmoothStroke2 smoothStroke = (SmoothStroke2) drawItem;
            // Called before the paints are copied, so the copies reflect whatever it changes.
            smoothStroke.updatePaintWidths();
            // The paints are copied so the mask filters leave the stroke's own paints unchanged.
            Paint rightPaint = new Paint(smoothStroke.getRightPaint());
            rightPaint.setMaskFilter(this.blurMaskFilter);
            Paint leftPaint = new Paint(smoothStroke.getLeftPaint());
            leftPaint.setMaskFilter(outlineMaskFilter);
            Paint centerPaint = new Paint(smoothStroke.getCenterPaint());
            centerPaint.setMaskFilter(this.blurMaskFilter);
            canvas.drawPath(smoothStroke.getPath(), centerPaint);
            canvas.drawPath(smoothStroke.getLeftPath(), leftPaint);
            canvas.drawPath(smoothStroke.getRightPath(), rightPaint);
        }
    }

    @Override
    public DrawItem createItem(Paint paint) {
        return new SmoothStroke2(this, paint);
    }
}

/*
 * Draws pen strokes as chains of filled circles. drawContent switches the item's paint to fill,
 * then walks either the pending points, when there is more than one, or else the drawn points. For
 * each consecutive pair, drawDotsBetween stamps interpolated dots. The previousDot field carries
 * the start of the current segment between those calls, so it must be set before the first
 * drawDotsBetween.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.doodle.curve.StrokePoint;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.PenStroke2;

import java.util.LinkedList;

public class StrokeBrush extends Brush {
    StrokePoint previousDot;

    public StrokeBrush(int type) {
        super(type);
    }

    private void drawDotsAlong(Canvas canvas, double fromX, double fromY, double fromW, double toX, double toY, double toW, Paint paint) {
        double currentX = fromX;
        double currentY = fromY;
        double currentW = fromW;
        // Gives one dot per 2 px plus one. From (0,0) to (10,0) that is 6 dots at x 0, 1.67 up to
        // 8.33, each with a radius of half the interpolated width; the end point is left to the
        // next segment's first dot.
        int dots = ((int) (Math.hypot(fromX - toX, fromY - toY) / 2.0d)) + 1;
        double deltaX = (toX - fromX) / ((double) dots);
        double deltaY = (toY - fromY) / ((double) dots);
        double deltaW = (toW - fromW) / ((double) dots);
        for (int i = 0; i < dots; i++) {
            canvas.drawCircle((float) currentX, (float) currentY, ((float) currentW) / 2.0f, paint);
            currentX += deltaX;
            currentY += deltaY;
            currentW += deltaW;
        }
    }

    private void drawDotsBetween(Canvas canvas, StrokePoint dot, Paint paint) {
        drawDotsAlong(canvas, (double) this.previousDot.x, (double) this.previousDot.y, (double) this.previousDot.width, (double) dot.x, (double) dot.y, (double) dot.width, paint);
    }

    @Override
    protected void drawContent(Canvas canvas, DrawItem drawItem) {
        PenStroke2 smoothItem = (PenStroke2) drawItem;
        Paint paint = smoothItem.getPaint();
        // This changes the item's own paint, not a copy, so the style stays fill afterwards.
        paint.setStyle(Paint.Style.FILL);
        LinkedList<StrokePoint> pendingDots = smoothItem.getPendingPoints();
        LinkedList<StrokePoint> pending;
        int i;
        StrokePoint dot;
        // Pending points take priority; when they are used, the drawn points are not drawn at all.
        if (pendingDots.size() > 1) {
            this.previousDot = (StrokePoint) pendingDots.get(0);
            pending = pendingDots;
            for (i = 1; i < pending.size(); i++) {
                dot = (StrokePoint) pending.get(i);
                drawDotsBetween(canvas, dot, paint);
                this.previousDot = dot;
            }
            return;
        }
        LinkedList<StrokePoint> drawnDots = smoothItem.getDrawnPoints();
        if (drawnDots != null && drawnDots.size() >= 1) {
            // A single point is drawn as one circle whose radius is the full width, not half as in
            // drawDotsAlong.
            if (drawnDots.size() < 2) {
                dot = (StrokePoint) drawnDots.get(0);
                canvas.drawCircle(dot.x, dot.y, dot.width, paint);
                return;
            }
            this.previousDot = (StrokePoint) drawnDots.get(0);
            for (i = 1; i < drawnDots.size(); i++) {
                dot = (StrokePoint) drawnDots.get(i);
                drawDotsBetween(canvas, dot, paint);
                this.previousDot = dot;
            }
        }
    }

    @Override
    public DrawItem createItem(Paint paint) {
        return new PenStroke2(this, paint);
    }
}

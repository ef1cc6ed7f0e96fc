/*
 * Draws shape strokes; only brushId 18 produces output, an elliptical arc. drawContent derives the
 * ellipse from the four corner points of a ShapeStroke: its center is their average, its semi-axes
 * are half of AB and half of AD, and its tilt is the angle of AB against the x axis. The canvas is
 * rotated by that tilt around the center, the arc is drawn in an axis-aligned oval, and the
 * rotation is undone. computeArcAngle converts the start angle params[4] and the end angle
 * params[4]+params[5] before drawing.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.ShapeStroke;
import com.teltario.supernote.doodle.shape.StrokePoint;

public class StrokeFactory extends Brush {

    public StrokeFactory(int type) {
        super(type);
    }

    // Maps an angle onto the matching point of the ellipse with the given semi-axes
    private float computeArcAngle(float angle, float width, float height) {
        double ratioAngle = (3.141592653589793d * ((double) angle)) / 180.0d;
        Double tangent = Double.valueOf(Math.tan(ratioAngle));
        // Angles whose tangent is zero or NaN are returned unchanged. For example, 45 degrees on
        // an ellipse with width 2 and height 1 gives x of about 0.894 and acos(0.447), about 63.4
        // degrees.
        if (tangent.doubleValue() != 0.0d && !tangent.isNaN()) {
            double arcLocationX = 1.0d / Math.sqrt(((tangent.doubleValue() * tangent.doubleValue()) / ((double) (height * height))) + ((double) (1.0f / (width * width))));
            // The clamp keeps the acos argument within its domain.
            if (arcLocationX >= ((double) width)) {
                arcLocationX = (double) width;
            }
            if (Math.cos(ratioAngle) < 0.0d) {
                arcLocationX = -arcLocationX;
            }
            double arcAngle = Math.acos(arcLocationX / ((double) width));
            if (Math.sin(ratioAngle) < 0.0d) {
                arcAngle = -arcAngle;
            }
            arcAngle = Math.toDegrees(arcAngle);
            double ratioAngle2 = (double) angle;
            // Shifts by whole turns so the result lies within 90 degrees of the input angle,
            // keeping start and end on the same turn.
            while (ratioAngle2 - arcAngle > 90.0d) {
                arcAngle += 360.0d;
            }
            while (ratioAngle2 - arcAngle < -90.0d) {
                arcAngle -= 360.0d;
            }
            angle = (float) arcAngle;
        }
        return angle;
    }

    @Override
    protected void drawContent(Canvas canvas, DrawItem drawItem) {
        if (drawItem != null) {
            ShapeStroke shapeStroke = (ShapeStroke) drawItem;
            Paint paint = shapeStroke.getPaint();
            StrokePoint[] points = shapeStroke.getPoints();
            switch (this.brushId) {
                case 18:
                    Vector2 cornerA = new Vector2(points[0].x, points[0].y);
                    Vector2 cornerB = new Vector2(points[1].x, points[1].y);
                    Vector2 cornerC = new Vector2(points[2].x, points[2].y);
                    Vector2 cornerD = new Vector2(points[3].x, points[3].y);
                    Vector2 vectorAB = cornerB.subtract(cornerA);
                    double rotation = Math.acos(vectorAB.cosineTo(new Vector2(1.0f, 0.0f)));
                    // acos gives only an unsigned angle, so crossSign picks its sign.
                    double tempAngle = Math.toDegrees(!vectorAB.crossSign(new Vector2(1.0f, 0.0f)).booleanValue() ? 0.0d - rotation : rotation);
                    float[] params = shapeStroke.getParams();
                    float centerX = (((points[0].x + points[1].x) + points[2].x) + points[3].x) / 4.0f;
                    float centerY = (((points[0].y + points[1].y) + points[2].y) + points[3].y) / 4.0f;
                    float a = ((float) cornerB.subtract(cornerA).getLength()) / 2.0f;
                    float b = ((float) cornerD.subtract(cornerA).getLength()) / 2.0f;
                    float startAngle = computeArcAngle(params[4], a, b);
                    // Rotates by the negated tilt, draws, then rotates back so later drawing on
                    // this canvas is unaffected.
                    canvas.rotate((float) (0.0d - tempAngle), centerX, centerY);
                    canvas.drawArc(new RectF(centerX - a, centerY - b, centerX + a, centerY + b), startAngle, computeArcAngle(params[4] + params[5], a, b) - startAngle, false, paint);
                    canvas.rotate((float) tempAngle, centerX, centerY);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public DrawItem createItem(Paint paint) {
        return new ShapeStroke(this, paint);
    }
}

/*
 * Lets a drawn item be moved, scaled and rotated by touch, tracking its four corners and center as
 * points that each accepted transform moves. A one-finger move translates the item, while a touch
 * that starts near corner 2 switches to combined scale and rotate about the center, with rotation
 * snapping to multiples of 90 degrees; pinch gestures from ScaleGestureDetector scale it about the
 * center. Each touch transform first goes through applyMatrixIfValid, which maps the points and
 * rejects results that are too small or too close to the edges of bounds2; accepted matrices are
 * appended to baseMatrix and displayMatrix. Until initBounds or initFromRect runs, corners and
 * center are null and every touch transform is rejected.
 */
package com.teltario.supernote.doodle.shape;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;

import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.brush.Brush;

public abstract class TransformableItem extends DrawItem implements ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * Area the item must stay inside during touch transforms; while null, applyMatrixIfValid skips
	 * both its size and edge checks.
	 */
	protected RectF bounds2;
    //-------------------------------------------------------------------------------------
    // Fields
    //-------------------------------------------------------------------------------------

    protected float mEndX;

    protected float mEndY;

    /**
     * Added to the corner coordinates in isWithinBounds before they are compared with bounds2; set
     * through setOffset.
     */
    protected float offsetX;

    protected float offsetY;

    /**
     * Running rotation in degrees, kept between -360 and 360 by the % 360 steps; the snapping
     * logic measures against it.
     */
    protected float rotation = 0;
    
    /**
     * While set, finger rotation is ignored; it clears once the finger's angle from corner 2
     * exceeds 3 degrees, so a snapped angle holds against small jitter.
     */
    private boolean rotationSnapped = false;
    
    protected int touchState = 0;
    
    
    /*
     * touchState:
     * 0 -> idle
     * 1 -> drag
     * 2 -> multi-touch scaling
     * 4 -> scaling & rotation
     */

    protected StrokePoint center = null;
    
    /**
     * 0 --- 1
     * |     |
     * |     |
     * 3 --- 2
     */
    protected StrokePoint[] corners = null;

    /** accumulated transform, including matrices passed to applyMatrix */
    protected Matrix baseMatrix = new Matrix();

    /** accumulated transform from touch and scale gestures */
    protected Matrix displayMatrix = new Matrix();

    /**
     * Copy of baseMatrix taken only in applyMatrix and returned by getMatrix, so it does not
     * follow touch transforms.
     */
    private Matrix mTempMatrix = new Matrix();

    //-------------------------------------------------------------------------------------
    // Override methods
    //-------------------------------------------------------------------------------------

    public TransformableItem(Brush brush, Paint paint) {
        super(brush, paint);
    }

    /**
     * Moves corners and center without validity checks and appends to baseMatrix even if the
     * points could not be mapped. The added rotation is atan(values[3]/values[4]), which is tan of
     * the angle for a rotate-and-scale matrix; for example, a 30 degree rotation gives
     * atan(0.5/0.866) = 30.
     */
    @Override
    protected void applyMatrix(Matrix matrix) {
        float[] values = new float[9];
        applyMatrixIfValid(matrix, false);
        baseMatrix.postConcat(matrix);
        matrix.getValues(values);

        rotation = (float) ((Math.toDegrees(Math.atan(values[3]
                / values[4])) + rotation) % 360);
        mTempMatrix.set(baseMatrix);
    }
    
    /**
     * Writes fresh copies of this item's center and corners into the given item; matrices and
     * rotation are not copied, and the target keeps its own points where this item's are null.
     */
    public void copyFrom(TransformableItem item) {
    	if(center != null) {
    		item.center = new StrokePoint(center);
    	}
    	
    	if(corners != null) {
    		item.corners = new StrokePoint[corners.length];
    		int i = 0;
    		for(StrokePoint corner : corners) {
    			item.corners[i++] = new StrokePoint(corner);
    		}
    	}
    }

    @Override
    protected DrawItem createCopy() {
        return null;
    }

    @Override
    protected DoodleItem.SerDrawInfo createSerDrawInfo(NotePage page) {
        return null;
    }

    /**
     * Called when a touch starts: stores the drag reference point and, if the touch is within 20
     * px of corner 2 on both axes, switches to scale-and-rotate mode.
     */
    @Override
    public void addPoint(float[] x, float[] y) {
        mEndX = x[0];
        mEndY = y[0];

        if (corners != null) {
            if (Math.abs(x[0] - corners[2].x) < 20 &&
                    Math.abs(y[0] - corners[2].y) < 20) {
                touchState = 4;
            }
        }
    }

    /**
     * Called for each move; when skip is true the event is ignored and the drag reference point is
     * not updated.
     */
    @Override
    public void addPointWithFlag(float[] x, float[] y, boolean skip) {

        Matrix matrix = new Matrix();

		if (!skip) {
            if (touchState == 4) { // scaling & rotation
            	float pcenterX, pcenterY, vx, vy;
            	pcenterX = this.center == null ? 0 : center.x;
            	pcenterY = this.center == null ? 0 : center.y;
            	
            	if(corners == null) {
            		return;
            	}

                // v runs from the center to corner 2 and n from the center to the finger; the
                // scale is their length ratio, so a corner 100 px from the center with the finger
                // 150 px away gives 1.5.
                vx = this.corners[2].x - pcenterX;
                vy = this.corners[2].y - pcenterY;
                float nx = x[0] - pcenterX;
                float ny = y[0] - pcenterY;

                float magV = (float) Math.sqrt(vx * vx + vy * vy);
                float magN = (float) Math.sqrt(nx * nx + ny * ny);

                // Cosine of the angle between v and n, clamped against rounding; the negated test
                // also turns NaN from a zero-length vector into 1, giving angle 0.
                float arg = (vx * nx + vy * ny) / (magV * magN);
                if (!(arg <= 1.0f)) arg = 1.0f;
                else if (arg < -1.0f) arg = -1.0f;
                float angle = (float) Math.toDegrees(Math.acos(arg));
                float xScale = magN / magV;
                float yScale = magN / magV;
                // A finger exactly on the center gives scale 0, which is skipped rather than
                // collapsing the item.
                if ((xScale) > 0 && (yScale) > 0) {
                    if (center == null) {
                        matrix.postScale(xScale,
                                yScale);
                    } else {
                        matrix.postScale(xScale,
                                yScale, center.x,
                                center.y);
                    }
                }

                // The sign of the cross product picks the turn direction, so the rotation carries
                // corner 2 toward the finger.
                angle *= (vx * ny - vy * nx > 0) ? 1
                        : -1;

                if (rotationSnapped) {
                    // detect change of finger's angle
                    // to prevent perfect angle from
                    // snapping
                    if (Math.abs(angle) > 3)
                        rotationSnapped = false;
                } else {
                    // snapping
                    float dangle = Math
                            .abs((rotation + angle) % 90);

                    // dangle is how far the new total rotation is from a multiple of 90. With
                    // rotation 0 and angle 88.5, dangle is 88.5, so angle becomes 90; a total of
                    // -88.5 becomes -90 instead.
                    if (dangle > 87) {
                        angle += (rotation + angle > 0 ? 90 - dangle
                                : dangle - 90);
                        matrix.postRotate(angle, pcenterX,
                        		pcenterY);
                        rotation = (rotation + angle) % 360;
                        rotationSnapped = true;
                    } else if (dangle < 3) {
                        // Near a multiple of 90 the excess is removed; with rotation 0 and angle
                        // 2, angle becomes 0.
                        angle -= (rotation + angle) % 90;
                        matrix.postRotate(angle, pcenterX,
                        		pcenterY);
                        rotation = (rotation + angle) % 360;
                        rotationSnapped = true;
                    } else {
                        matrix.postRotate(angle, pcenterX,
                        		pcenterY);
                        rotation = (rotation + angle) % 360;
                    }
                }
            } else {
                // Any mode other than 4, including a pinch, drags the item by the distance since
                // the last point.
                touchState = 1;

                float dx = x[0] - mEndX;
                float dy = y[0] - mEndY;

                mEndX = x[0];
                mEndY = y[0];

                matrix.postTranslate(dx, dy);
            }

            // Both accumulated matrices change only when the mapped points pass validation.
            if (applyMatrixIfValid(matrix, true)) {
                baseMatrix.postConcat(matrix);
                displayMatrix.postConcat(matrix);
            }
        }
    }

    /**
     * Maps the four corners and the center together in one 10-float array, corners first, and
     * writes them back only when accepted; returns false before the points exist.
     */
    protected boolean applyMatrixIfValid(Matrix matrix, boolean checkIfValid) {

        float[] pts = new float[10];

        if (corners == null || center == null)
            return false;

        int i = 0;

        for (StrokePoint corner : corners) {
            if (corner != null) {
                pts[i++] = corner.x;
                pts[i++] = corner.y;
            }
        }
        pts[i++] = center.x;
        pts[i++] = center.y;

        matrix.mapPoints(pts);
        /* reject the transform if the item gets too small or leaves the bounds */
        if (checkIfValid && bounds2 != null) {
            float[] tmpPts = pts;

            // Points 2 to 5 are corners 1 and 2, so this rejects the transform when that edge
            // would be shorter than 40 px.
            if ((float) Math.sqrt(Math
                    .pow(tmpPts[2] - tmpPts[4], 2)
                    + Math.pow(tmpPts[3] - tmpPts[5], 2)) < 40) {
                return false;
            }

            if (!isWithinBounds(pts)) {
                return false;
            }
        }
        // successfully applied
        i = 0;

        for (StrokePoint corner : corners) {
            corner.x = pts[i++];
            corner.y = pts[i++];
        }
        center.x = pts[i++];
        center.y = pts[i++];

        return true;
    }

    /**
     * Ends the gesture; the next touch starts again from idle.
     */
    @Override
    public void endStroke(float[] x, float[] y) {
      touchState = 0;
    }

    //-------------------------------------------------------------------------------------
    // Other methods
    //-------------------------------------------------------------------------------------
    protected void initBounds(float leftEdge, float topEdge,
            float rightEdge, float bottomEdge) {
        leftEdge -= 5;
        topEdge -= 5;
        rightEdge += 5;
        bottomEdge += 5;
        float cx = leftEdge
                + (Math.abs(rightEdge - leftEdge) / 2f);
        float cy = topEdge
                + (Math.abs(bottomEdge - topEdge) / 2f);

        this.center = new StrokePoint(cx, cy);
        
        this.corners = new StrokePoint[4];
        corners[0] = new StrokePoint(leftEdge, topEdge);
        corners[1] = new StrokePoint(rightEdge, topEdge);
        corners[2] = new StrokePoint(rightEdge, bottomEdge);
        corners[3] = new StrokePoint(leftEdge, bottomEdge);
        
        rotation = 0;
    }

    protected void initFromRect(RectF rect) {
        initBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void setBounds(RectF rect) {
        bounds2 = rect;
    }

    /**
     * Takes the box around the four mapped corners, ignoring the center, and shifts it by the
     * offset. It fails if any side ends up within 50 px of the opposite edge of bounds2; for
     * example, with bounds2.left at 0 and right + offsetX at 40, the item is rejected.
     */
    protected boolean isWithinBounds(float[] pts) {
        float left = pts[0], top = pts[1], right = pts[0], bottom = pts[1];
        for (int i = 1; i < 4; i++) {
            if (pts[i * 2] < left) {
                left = pts[i * 2];
            } else if (pts[i * 2] > right) {
                right = pts[i * 2];
            }

            if (pts[i * 2 + 1] < top) {
                top = pts[i * 2 + 1];
            } else if (pts[i * 2 + 1] > bottom) {
                bottom = pts[i * 2 + 1];
            }
        }

        return !(bottom + offsetY - bounds2.top < 50
                || bounds2.bottom - (top + offsetY) < 50
                || right + offsetX - bounds2.left < 50 || bounds2.right
                - (left + offsetX) < 50);
    }

    //-------------------------------------------------------------------------------------
    // Getters
    //-------------------------------------------------------------------------------------

    public StrokePoint[] getCorners() {
        return corners;
    }

    public Matrix getDisplayMatrix() {
        return displayMatrix;
    }

    public Matrix getMatrix() {
        return mTempMatrix;
    }

    public float getRotation() {
        return rotation;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }


    /**
     * Axis-aligned box around the current corners and center; before initialisation it returns an
     * empty RectF.
     */
    @Override
    public RectF getRawBounds() {
    	RectF rectF = null;
    	
    	if(center == null || corners == null) {
    		return new RectF();
    	}
    	
    	float left = center.x;
        float right = center.x;
        float top = center.y;
        float bottom = center.y;
        for (StrokePoint mm : this.corners) {
            if (mm.x < left) left = mm.x;
            else if (mm.x > right) right = mm.x;
            if (mm.y < top) top = mm.y;
            else if (mm.y > bottom) bottom = mm.y;
        }
        rectF = new RectF(left, top, right, bottom);
        
        return rectF;
    }
    
    @Override
    public RectF getPaddedBounds() {
    	return getRawBounds();
    }
    
    public void setOffset(float offsetx, float offsety) {
    	this.offsetX = offsetx;
    	this.offsetY = offsety;
    }

	/**
	 * Pinch scaling about the center, with the same validation as finger moves; returning true
	 * lets the detector reset its scale factor, so each event applies only the step since the last
	 * one.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		Matrix matrix = new Matrix();
        float scaleFactor = detector.getScaleFactor();

        if (center == null) {
            matrix.postScale(scaleFactor, scaleFactor);
        } else {
            matrix.postScale(scaleFactor, scaleFactor, center.x, center.y);
        }

        if (applyMatrixIfValid(matrix, true)) {
            baseMatrix.postConcat(matrix);
            displayMatrix.postConcat(matrix);
        }
        
        return true;
	}

	/**
	 * Refuses a pinch while the corner handle is in use, so the two gestures cannot act at once.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		if(touchState == 4) {
    		return false;
    	}
    	
        touchState = 2;
        return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		
	}
    
}

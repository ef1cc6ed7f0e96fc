/*
 * Edits a rectangle by touch. It starts at 400 by 360 at the origin. A press near a corner point
 * chooses scaling, a press inside chooses moving, and any other press chooses nothing. Each onMove
 * turns the step since the last touch into a matrix and applies it only if the moved rectangle
 * still fits the transform bounds. onUp clears the mode.
 */
package com.teltario.supernote.doodle.drawinfo;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.drawtool.DrawTool;

public class MemoDrawInfo extends TransformDrawInfo {
    private static final int DEFAULT_WIDTH = 400;
    private static final int DEFAULT_HEIGHT = 360;
	private static final int TOUCH_TOLERANCE = 20;
    /**
     * getSelectionSquare returns this same object, so callers see every change to it, and any
     * change they make alters hit testing here.
     */
    private RectF mSelectionSquare = new RectF(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    
	public MemoDrawInfo(DrawTool drawType, Paint usedPaint) {
	    super(drawType, usedPaint);
	    initControlPoints(mSelectionSquare.left, mSelectionSquare.top, 
	            mSelectionSquare.right, mSelectionSquare.bottom);
	}

	@Override
	public DrawInfo cloneLock() {
		return null;
	}

	private float computeDistance(float beginX, float beginY, float endX, float endY) {
		return (float)Math.sqrt(Math.pow(beginX - endX, 2) + Math.pow(beginY - endY, 2));
	}


	public RectF getSelectionSquare() {
		return mSelectionSquare;
	}

	/**
	 * True when the point is within 20 px (straight-line, inclusive) of any corner; false when
	 * there are no corners.
	 */
	private boolean isScalePoint(float x, float y) {
		boolean isTouch = false;

		if ( mCorners!=null ){
			int size = mCorners.length;
			for (int i = 0; i < size; i++) {
				PathDrawInfo.Point point = mCorners[i];
				float distance = computeDistance(x, y, point.x , point.y); 
				if (distance <= TOUCH_TOLERANCE) {
					return true;
				}
			}
			return isTouch;
		}else{
			return isTouch;
		}
	}

	@Override
	public void onDown(float[] xs, float[] ys) {
        if (xs == null || ys == null) {
            return;
        }
        mEndX = xs[0];
        mEndY = ys[0];
		// Corners are tested first, so a press on a corner that also lies inside the rectangle
		// scales it rather than moving it.
		if (isScalePoint(xs[0], ys[0])) {
			// scale
			mMotion = 2;
		} else if (mSelectionSquare.contains(xs[0], ys[0])) {
		    // translate
		    mMotion = 1;
		} else {
		    mMotion = 0;
		}
	}

	@Override
	public void onMove(float[] xs, float[] ys, boolean isFirst) {
	    Matrix matrix = new Matrix();
	    if (xs == null || ys == null) {
            return;
        }
	    // Each step scales about the centre by the ratio of the new touch distance to the previous
	    // one: centre (200, 180), previous touch 100 px away, new touch 150 px away, gives 1.5.
	    if (mMotion == 2) {                
            float centerX = mSelectionSquare.centerX();
            float centerY = mSelectionSquare.centerY();
            float oriDistance = computeDistance(mEndX, mEndY, centerX, centerY);
            float moveDistance = computeDistance(xs[0], ys[0], centerX, centerY);
            float scale = moveDistance / oriDistance;
            matrix.postScale(scale, scale, centerX, centerY);
	    } else if (mMotion == 1) {
	        float diffX = xs[0] - mEndX;
	        float diffY = ys[0] - mEndY;
	        matrix.postTranslate(diffX, diffY);
	    }
	    // In mode 0 the matrix stays identity. If a step is rejected, the touch point is still
	    // updated below, so that step's movement is lost.
	    if (isInScreen(matrix)) {
	        transform(matrix);
	    }
	    mEndX = xs[0];
	    mEndY = ys[0];
	}

	@Override
	public void onUp(float[] xs, float[] ys) {
	    mMotion = 0;
	}

	@Override
	protected DoodleItem.SerDrawInfo saveLock(NotePage notePage) {
		return null;
	}

    @Override
    protected void transformLock(Matrix matrix) {
        super.transformLock(matrix);
        // Corner 0 becomes the top-left and corner 2 the bottom-right, so hit testing follows the
        // transformed corners.
        mSelectionSquare.left = mCorners[0].x;
        mSelectionSquare.top = mCorners[0].y;
        mSelectionSquare.right = mCorners[2].x;
        mSelectionSquare.bottom = mCorners[2].y;
    }
    
    protected boolean isInScreen(Matrix matrix) {
        boolean result = false;
        RectF testSquare = new RectF(mSelectionSquare);
        // A null bounds means there is no limit. Otherwise only a copy is mapped, so the test
        // leaves the live rectangle untouched.
        if (mTransformBounds == null) {
            result = true;
        } else {
            matrix.mapRect(testSquare);
            result = mTransformBounds.contains(testSquare);
        }
        return result;
    }

}

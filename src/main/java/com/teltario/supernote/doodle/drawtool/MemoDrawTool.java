/*
 * Draws the memo selection overlay. It darkens everything outside the selection rectangle,
 * outlines the rectangle with a dotted bounds paint, and places a rotated corner bitmap at each
 * corner. The paints are set up once in the constructor. The corner bitmap is decoded there only
 * when a context is given; without it, control points are skipped with a warning.
 */
package com.teltario.supernote.doodle.drawtool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import com.teltario.supernote.PaintSelector;
import com.teltario.supernote.R;
import com.teltario.supernote.doodle.drawinfo.DrawInfo;
import com.teltario.supernote.doodle.drawinfo.MemoDrawInfo;
import com.teltario.supernote.doodle.drawinfo.PathDrawInfo;

public class MemoDrawTool extends DrawTool
{
	public static final int MEMO_TOOL = 14;
	private static final String TAG = "MemoDrawTool";
	private static final int BOUND_COLOR = 0xB0F6FF;
	/**
	 * An ARGB value with half alpha and black colour, used as the dimming layer.
	 */
	private static final int COLOR_MASK = 0x80000000;
	private static final int PAINT_WIDTH = 1;
	
	/**
	 * Created lazily by getDrawInfo and then reused, so every caller shares one MemoDrawInfo.
	 */
	private MemoDrawInfo mDrawInfo = null;
	private Paint mBoundsPaint = new Paint();
	private Bitmap mCornerImage;
	private Paint mFillPaint = new Paint();
	
	public MemoDrawTool(Context context)
    {
        super(MEMO_TOOL);
        
        PaintSelector.initPaint(mBoundsPaint, BOUND_COLOR, PAINT_WIDTH);
        PaintSelector.setDotted(mBoundsPaint, BOUND_COLOR);
        PaintSelector.initPaint(mFillPaint, Color.WHITE, PAINT_WIDTH);
        mFillPaint.setStyle(Style.FILL);
        
        if (context != null)
        {
        	Resources resources = context.getResources();
        	mCornerImage = BitmapFactory.decodeResource(resources, R.drawable.asus_ep_set_as_widget_conner);
        }
    }

	@Override
	protected void doDraw(Canvas canvas, DrawInfo drawInfo)
	{
		if (drawInfo != null) 
		{			
			MemoDrawInfo memoDrawInfo = (MemoDrawInfo) drawInfo;
			
			//Dim the area outside the selection
	        RectF r = memoDrawInfo.getSelectionSquare();          
	        canvas.save();
	        // Clipping with XOR against the selection restricts the fill to the area outside it,
	        // and save and restore drop that clip before the outline is drawn.
	        canvas.clipRect(r, Region.Op.XOR);
	        canvas.drawColor(COLOR_MASK);
	        canvas.restore();
	        
			//draw rectangle square
			canvas.drawRect(r, mBoundsPaint);

			drawControlPoint(canvas, memoDrawInfo);
		}		
	}
	
	private void drawControlPoint(Canvas canvas, MemoDrawInfo memoDrawInfo)
	{
		if (canvas == null || memoDrawInfo == null || mCornerImage == null)
		{
			Log.w(TAG, "Draw control point failed! [canvas, memoInfo, mCornerImage] = [" + canvas + ", " + memoDrawInfo + ", " + mCornerImage + "]");
			return;
		}

		PathDrawInfo.Point[] corners = memoDrawInfo.getCorners();
		
		Matrix m = new Matrix();
		int w = mCornerImage.getWidth();
		int h = mCornerImage.getHeight();
		float cx = w / 2.0f;
		float cy = h / 2.0f;
		// Starting at -90 and adding 90 per corner gives rotations of -90, 0, 90 and 180 degrees
		// for four corners.
		int degree = -90;
		
		// Each corner image is rotated a further 90 degrees
		for (PathDrawInfo.Point corner : corners)
		{
			m.postRotate(degree, cx, cy);
			// The rotation is about the image centre, and the translation then moves that centre
			// onto the corner point. The reset clears both before the next corner so rotations do
			// not stack.
			m.postTranslate(corner.x - cx, corner.y - cy);
			canvas.drawBitmap(mCornerImage, m, null);
			m.reset();
			degree += 90;
		}	
	}

	@Override
	public DrawInfo getDrawInfo(Paint usedPaint)
	{
		if (mDrawInfo == null)
        {
            // The passed paint is ignored; the shared info always uses the dotted bounds paint.
            mDrawInfo = new MemoDrawInfo(this, mBoundsPaint); 
        }
        return mDrawInfo;
	}

}

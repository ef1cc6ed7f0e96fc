/*
 * Draws a supplied bitmap with a cursor image centered on a selected point. The cursor is hidden
 * while either coordinate is 0 or less. setBitmap swaps the image and clears the selection,
 * setSelectedPosition moves the cursor, and both repaint.
 */
package com.teltario.supernote.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.supernote.HoverTooltipListener;
import com.teltario.supernote.R;

public class ColorPickerSnapView extends View{
    private int        selectedX   = 0;
    private int        selectedY   = 0;

    private Bitmap     baseBitmap   = null;
    private Bitmap     cursorBitmap = null;
    private Paint      mPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Matrix     matrix = new Matrix();
    public ColorPickerSnapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // The cursor image is loaded once; the cast expects the resource to be a BitmapDrawable.
        BitmapDrawable cursorDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.colour_picker_circle);
        cursorBitmap = cursorDrawable.getBitmap();
        
        HoverTooltipListener hoverListener = new HoverTooltipListener(context);
        hoverListener.setHoverIconRes(R.drawable.preset_tip_2);
        this.setOnHoverListener(hoverListener);
    }
    
    public void setSelectedPosition(int x, int y)
    {
        this.selectedX = x;
        this.selectedY = y;
        
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
        // setBitmap must have supplied baseBitmap before the first draw.
        canvas.drawBitmap(baseBitmap, 0, 0, mPaint);
        if( selectedX > 0 && selectedY > 0 )
        {
            int offsetX = cursorBitmap.getWidth() / 2;
            int offsetY = cursorBitmap.getHeight()/ 2;
            // E.g. a 40 by 40 cursor at (100, 60) is drawn from (80, 40), which centers it on the
            // point.
            matrix.setTranslate(selectedX - offsetX, selectedY - offsetY);
            canvas.drawBitmap(cursorBitmap, matrix, mPaint);
        }
    }
    
    public void setBitmap(Bitmap bitmap)
    {
        selectedX = 0;
        selectedY = 0;
        baseBitmap = bitmap;
        invalidate();
    }
}

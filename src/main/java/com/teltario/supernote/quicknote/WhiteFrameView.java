/*
 * Draws a white rectangular outline over the view's own content. updateUI sets the stroke width
 * and asks for a redraw.
 */
package com.teltario.supernote.quicknote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.View;

public class WhiteFrameView extends View {

    /**
     * With the default of 0, Paint draws a one-pixel hairline.
     */
    private int mPaintWidth = 0;
    public WhiteFrameView(Context c) {
        super(c);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        Path path = new Path();
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mPaintWidth);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The stroke is centred on the view's edges, so about half its width falls outside the
        // bounds and is not seen.
        path.addRect(0 , 0 , width , height, Path.Direction.CW);
        c.drawPath(path, paint);
    }

    public void updateUI(int w) {
        mPaintWidth = w;
        Log.v("log",""+w);
        this.invalidate();
    }
}

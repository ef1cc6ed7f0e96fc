/*
 * Draws shader-filled strokes. createItem builds a ShaderStroke and applies the bitmap last passed
 * to setBitmap, which may be null, and drawContent fills the stroke's path with its shader paint
 * instead of the base paint.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.ShaderStroke;

public class Vertex extends BaseBrush {
    Bitmap bitmap = null;

    public Vertex() {
        super(13);
    }

    @Override
    protected void drawContent(Canvas canvas, DrawItem drawItem) {
        if (drawItem != null) {
            ShaderStroke shaderStroke = (ShaderStroke) drawItem;
            canvas.drawPath(shaderStroke.getPath(), shaderStroke.getShaderPaint());
        }
    }

    /**
     * Affects only strokes created after the call.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public DrawItem createItem(Paint paint) {
        ShaderStroke shaderStroke = new ShaderStroke(this, paint);
        shaderStroke.applyShaderMask(this.bitmap);
        return shaderStroke;
    }
}

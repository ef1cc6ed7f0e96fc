/*
 * Renders path-based items: createItem makes a PathItem tied to this brush, and drawContent
 * strokes that item's path with the item's own paint. A null item is skipped.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.PathItem;

public class BaseBrush extends Brush {

    public BaseBrush(int type) {
        super(type);
    }

    @Override
    protected void drawContent(Canvas canvas, DrawItem drawItem) {
        if (drawItem != null) {
            PathItem pathItem = (PathItem) drawItem;
            canvas.drawPath(pathItem.getPath(), pathItem.getPaint());
        }
    }

    @Override
    public DrawItem createItem(Paint paint) {
        return new PathItem(this, paint);
    }
}

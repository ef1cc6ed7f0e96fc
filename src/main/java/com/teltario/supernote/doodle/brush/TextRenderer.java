/*
 * Renders one text placeholder. createItem lazily builds a single PlaceholderItem from the bitmap
 * and editable content given at construction and returns it on every later call, ignoring later
 * paint arguments. drawContent draws that item's bitmap through its draw matrix with its paint.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;

import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.PlaceholderItem;

public class TextRenderer extends Brush {
    private final Bitmap mBitmap;
    private final Editable mContent;
    private PlaceholderItem textItem = null;

    public TextRenderer(Bitmap bitmap, Editable content) {
        super(17);
        this.mContent = content;
        this.mBitmap = bitmap;
    }

    @Override
    protected void drawContent(Canvas canvas, DrawItem drawItem) {
        PlaceholderItem textItem = (PlaceholderItem) drawItem;
        canvas.drawBitmap(textItem.getBitmap(), textItem.getDrawMatrix(), textItem.getPaint());
    }

    @Override
    public DrawItem createItem(Paint paint) {
        if (this.textItem == null) {
            this.textItem = new PlaceholderItem(this.mBitmap, this.mContent, this, paint);
        }
        return this.textItem;
    }
}

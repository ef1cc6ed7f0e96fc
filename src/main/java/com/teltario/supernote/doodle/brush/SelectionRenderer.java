/*
 * Draws the current selection. With nothing selected only the drag rectangle is outlined.
 * Otherwise the selected items are rendered once into an offscreen bitmap, and that bitmap is
 * drawn through the selection's transform, followed by an outline through the four corners and two
 * handle bitmaps. The cache is rebuilt on the next drawItem after setCacheDirty(true), after a
 * failed creation, or when an attachment reports needsRedraw. createItem hands out one shared
 * SelectionItem, and bitmaps freed by releaseBitmaps are recreated lazily.
 */
package com.teltario.supernote.doodle.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.teltario.supernote.doodle.shape.AttachmentItem;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.PlaceholderItem;
import com.teltario.supernote.doodle.shape.SelectionItem;
import com.teltario.supernote.doodle.shape.StrokePoint;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.TreeSet;

public class SelectionRenderer extends Brush {
    /**
     * These static styling values are shared by every instance and are overwritten by each
     * constructor that receives a context.
     */
    private static int outlineStrokeWidth = 3;
    public static int selectedColor = -9342607;
    public static int normalColor = -9342607;
    private static int lockedColor = -9342607;

    private Paint outlinePaint;
    private Paint cachePaint;

    private Context mContext;

    private Bitmap handleBitmapA;
    private Bitmap handleBitmapB;

    private Bitmap mCacheBitmap;
    /**
     * Translates cache-bitmap coordinates back to canvas coordinates; the selection transform is
     * applied on top of it at draw time.
     */
    private Matrix cacheMatrix = new Matrix();
    /**
     * Starts true so the first drawItem with a selection builds the cache.
     */
    private boolean cacheDirty = true;

    private SelectionItem selectionItem = null;

    public SelectionRenderer(Context context) {
        super(9);
        this.outlinePaint = new Paint();
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setDither(true);
        if (context != null) {
            selectedColor = context.getResources().getInteger(2131361850);
            normalColor = context.getResources().getInteger(2131361851);
            lockedColor = context.getResources().getInteger(2131361852);
        }
        this.outlinePaint.setColor(normalColor);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setXfermode(null);
        this.outlinePaint.setAlpha(255);

        float dashOn = 0.0f;
        float dashOff = 0.0f;
        if (context != null) {
            outlineStrokeWidth = context.getResources().getInteger(2131230743);
            dashOn = (float) context.getResources().getInteger(2131230744);
            dashOff = (float) context.getResources().getInteger(2131230745);
        }
        this.outlinePaint.setStrokeWidth((float) outlineStrokeWidth);
        // The dash on and off lengths come from resources; the phase is 10.
        this.outlinePaint.setPathEffect(new DashPathEffect(new float[]
                {dashOn, dashOff}, 10.0f));
        this.cachePaint = new Paint();
        this.cachePaint.setDither(true);
        this.cachePaint.setAntiAlias(true);

        if (context != null) {
            this.mContext = context;
        }
        // Without a context the handle bitmaps stay null, and drawHandles skips them.
        loadHandleBitmaps();
    }

    @Override
    protected void drawContent(Canvas canvas, DrawItem drawItem) {
    }

    @Override
    public void drawItem(Canvas canvas, boolean needRepaint, DrawItem drawItem) {
        SelectionItem selectionItem = (SelectionItem) drawItem;

        // With nothing selected only the drag bounds are outlined, and no cache or handles are
        // drawn.
        if (selectionItem.getSelectedItems().size() == 0) {
            RectF bounds = selectionItem.getDragBounds();
            this.outlinePaint.setColor(normalColor);
            canvas.drawRect(bounds, this.outlinePaint);
            return;
        }

        if (this.mCacheBitmap == null || this.cacheDirty) {
            // Cleared before the rebuild because drawSelectionToCache may set it again when an
            // attachment needs redrawing, which makes the next frame rebuild once more.
            this.cacheDirty = false;
            updateCache(selectionItem, needRepaint);
        }
        if (this.mCacheBitmap != null) {
            // The matrix is copied so the stored offset is untouched; postConcat applies the
            // selection's current transform after the offset, so a moved or scaled selection
            // reuses the same bitmap.
            Matrix tempMatrix = new Matrix(this.cacheMatrix);
            tempMatrix.postConcat(selectionItem.getTransformMatrix());
            canvas.drawBitmap(this.mCacheBitmap, tempMatrix, this.cachePaint);
        } else {
            // Cache creation failed, so the items are drawn straight onto the canvas with
            // needRepaint forced true.
            drawSelectionToCache(selectionItem, canvas, true);
        }
        drawHandles(canvas, selectionItem);
    }

    private void drawHandles(Canvas canvas, SelectionItem selectionItem) {
        StrokePoint[] corners = selectionItem.getCorners();
        // The outline color is selectedColor for a single group, lockedColor when some group is
        // present, and normalColor otherwise.
        if (selectionItem.isSingleGroup()) {
            this.outlinePaint.setColor(selectedColor);
        } else if (selectionItem.hasGroup()) {
            this.outlinePaint.setColor(lockedColor);
        } else {
            this.outlinePaint.setColor(normalColor);
        }
        canvas.drawLine(corners[0].x, corners[0].y, corners[1].x, corners[1].y, this.outlinePaint);
        canvas.drawLine(corners[1].x, corners[1].y, corners[2].x, corners[2].y, this.outlinePaint);
        canvas.drawLine(corners[2].x, corners[2].y, corners[3].x, corners[3].y, this.outlinePaint);
        canvas.drawLine(corners[3].x, corners[3].y, corners[0].x, corners[0].y, this.outlinePaint);

        // Handles freed by releaseBitmaps are decoded again here on demand.
        if (this.handleBitmapA == null || this.handleBitmapB == null) {
            loadHandleBitmaps();
        }
        if (this.handleBitmapA == null || this.handleBitmapB == null) {
            return;
        }
        int addw = this.handleBitmapA.getWidth();
        int addh = this.handleBitmapA.getHeight();
        // Each handle is centered on its corner using integer halves, so a 25 px wide bitmap is
        // shifted by 12.
        canvas.drawBitmap(this.handleBitmapA, corners[2].x - ((float) (addw / 2)), corners[2].y - ((float) (addh / 2)), null);
        canvas.drawBitmap(this.handleBitmapB, corners[1].x - ((float) (addw / 2)), corners[1].y - ((float) (addh / 2)), null);
    }

    public void setCacheDirty(boolean cacheDirty) {
        this.cacheDirty = cacheDirty;
    }

    /**
     * drawItem ignores this boolean and checks mCacheBitmap for null instead.
     */
    private boolean updateCache(SelectionItem selectionItem, boolean needRepaint) {
        if (this.mCacheBitmap != null && !this.mCacheBitmap.isRecycled()) {
            this.mCacheBitmap.recycle();
            this.mCacheBitmap = null;
        }
        // The transform is reset before the bounds are read, so the bitmap is sized and drawn from
        // the state after the reset; drawItem then layers getTransformMatrix on top.
        selectionItem.resetTransform();
        RectF bounds = selectionItem.getPaddedBounds();
        try {
            // Width and height are truncated to int; a zero size makes createBitmap throw, and the
            // generic catch turns that into a false result.
            this.mCacheBitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            Log.w("SelectionDrawTool", "[OutOfMemoryError] Create cache failed!!");
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
        Canvas cacheCanvas = new Canvas(this.mCacheBitmap);
        cacheCanvas.save();
        // Shifting by the bounds origin puts the selection's top-left at bitmap pixel (0,0). With
        // left 100 and top 50, an item at (100,50) lands at (0,0), and cacheMatrix translates by
        // (100,50) to put it back.
        cacheCanvas.translate(-bounds.left, -bounds.top);
        drawSelectionToCache(selectionItem, cacheCanvas, needRepaint);
        cacheCanvas.restore();
        this.cacheMatrix.reset();
        this.cacheMatrix.setTranslate(bounds.left, bounds.top);
        return true;
    }

    private void drawSelectionToCache(SelectionItem selectionItem, Canvas canvas, boolean needRepaint) {
        LinkedHashMap<Integer, DrawItem> itemMap = selectionItem.getSelectedMap();
        // Keys are sorted and walked from highest to lowest, so the drawing order follows
        // descending key order rather than insertion order.
        Iterator<Integer> it = new TreeSet(itemMap.keySet()).descendingIterator();
        LinkedList<DrawItem> deferred = new LinkedList();
        // Attachments and text items are drawn first, all other items afterwards on top of them
        while (it.hasNext()) {
            DrawItem tempItem = (DrawItem) itemMap.get(it.next());
            deferred.add(tempItem);
            if ((tempItem instanceof AttachmentItem) || (tempItem instanceof PlaceholderItem)) {
                tempItem.getPaintTool().drawItem(canvas, needRepaint, tempItem);
                // An attachment that still needs redrawing marks the cache dirty, so the cache is
                // rebuilt on the next drawItem.
                if ((tempItem instanceof AttachmentItem) && ((AttachmentItem) tempItem).needsRedraw()) {
                    this.cacheDirty = true;
                }
            }
        }
        Iterator it2 = deferred.iterator();
        while (it2.hasNext()) {
            DrawItem tempItem = (DrawItem) it2.next();
            if (!(tempItem instanceof AttachmentItem) && !(tempItem instanceof PlaceholderItem)) {
                // Other items always get needRepaint true, whatever the caller passed.
                tempItem.getPaintTool().drawItem(canvas, true, tempItem);
            }
        }
    }

    private void loadHandleBitmaps() {
        if (this.handleBitmapA != null && !this.handleBitmapA.isRecycled()) {
            this.handleBitmapA.recycle();
            this.handleBitmapA = null;
        }
        if (this.handleBitmapB != null && !this.handleBitmapB.isRecycled()) {
            this.handleBitmapB.recycle();
            this.handleBitmapB = null;
        }
        if (this.mContext != null) {
            this.handleBitmapA = BitmapFactory.decodeResource(this.mContext.getResources(), 2130837551);
            this.handleBitmapB = BitmapFactory.decodeResource(this.mContext.getResources(), 2130837550);
        }
    }

    /**
     * Frees the cache and handle bitmaps. The next drawItem rebuilds the cache because it is null,
     * and drawHandles reloads the handles.
     */
    public void releaseBitmaps() {
        if (this.mCacheBitmap != null && !this.mCacheBitmap.isRecycled()) {
            this.mCacheBitmap.recycle();
            this.mCacheBitmap = null;
        }
        if (this.handleBitmapA != null && !this.handleBitmapA.isRecycled()) {
            this.handleBitmapA.recycle();
            this.handleBitmapA = null;
        }
        if (this.handleBitmapB != null && !this.handleBitmapB.isRecycled()) {
            this.handleBitmapB.recycle();
            this.handleBitmapB = null;
        }
    }

    public Context getContext() {
        return this.mContext;
    }

    @Override
    public DrawItem createItem(Paint paint) {
        // Only one SelectionItem is ever created per renderer; later calls return it and ignore
        // the paint argument.
        if (this.selectionItem == null) {
            this.selectionItem = new SelectionItem(this, paint, this.mContext);
        }
        return this.selectionItem;
    }
}

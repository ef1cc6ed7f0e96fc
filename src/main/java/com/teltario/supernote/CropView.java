/*
 * Shows an image for cropping and writes the selected part back to disk. init loads the image
 * named by the activity's intent, undoes EXIF rotation, and scales it so view coordinates equal
 * bitmap pixels: up to 512 on the long side when both sides are under 512, or down to fit the
 * screen less the menu height. Touch builds the selection in the activity's shared mPath, either
 * as a freehand outline or as a rectangle that is moved or resized through the innerRect/outerRect
 * bands, depending on activity.rectStyle. onDraw dims the image and shows the selection at full
 * strength, and saveCroppedImage clips to mPath, undoes the display scaling and writes a PNG under
 * a new name.
 */
package com.teltario.supernote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropView extends View {

    /**
     * Owning activity; it holds the shared mPath and the rectStyle, isFirst and mIsConfig flags,
     * and receives the new file name on save.
     */
    final CropImageActivity activity;

    /**
     * Bitmap size after rotation and any upscaling, read before the fit-to-screen scaling, so it
     * can be larger than the displayed bitmap.
     */
    private int width, height;

    /**
     * Paint for the dimmed full image, alpha 0x3e.
     */
    private Paint mPaint;

    /**
     * Blue 3 px stroke used to outline mPath.
     */
    private Paint pathPaint;

    /**
     * Start of the current freehand stroke; ACTION_UP compares it with the last point to decide
     * whether the stroke counts as closed.
     */
    float downX, downY;
    /**
     * Running bounding box of the selection in bitmap coordinates; saveCroppedImage recomputes it
     * from mPath before cropping.
     */
    float cropLeft, cropTop, cropRight, cropBottom;
    /**
     * Filled area of the freehand path, used on touch down to decide between dragging the shape
     * and starting a new one.
     */
    private Region pathRegion = new Region();
    /**
     * When true, onDraw clips the full-strength redraw to mPath.
     */
    boolean pathClosed = false;
    /**
     * Factor by which the bitmap exceeds the screen width, or 0 when it fits; heightRatio is the
     * same for height.
     */
    private float widthRatio = 0;
    private float heightRatio = 0;
    private float screenWidth;
    private float screenHeight;
    /**
     * Fit-to-screen factor; it stays 0 unless the image was scaled down, which saveCroppedImage
     * uses to choose which scaling to undo.
     */
    private float scale;
    /**
     * Inverse of scale (the larger ratio), used to scale the saved crop back to full size.
     */
    private float displayScale;
    /**
     * Longer side of a small image before upscaling to 512; 0 when no upscaling happened.
     */
    private float maxSide;
    /**
     * Displayed bitmap, drawn at 0,0; null only when decoding failed.
     */
    Bitmap mBitmap;
    private String sourcePath;
    private String sourceDir;
    private DisplayMetrics metrics;
    /**
     * Last scaling matrix init applied to the bitmap, or null when none was; saveCroppedImage
     * reuses it for the reverse scaling.
     */
    private Matrix matrix;
    /**
     * Last accepted freehand point; in freehand mode it also anchors drag deltas.
     */
    float lastPathX, lastPathY;
    /**
     * Offset since the previous move event while dragging a closed freehand shape.
     */
    float pathDeltaX, pathDeltaY;

    // For move & resize
    private boolean movingCrop = false;
    /**
     * Set on a down inside the resize band; handles are drawn only while it is true.
     */
    private boolean resizingCrop = false;
    /**
     * Previous touch position in rectangle mode; ACTION_MOVE turns it into deltaX/deltaY.
     */
    float lastX, lastY;
    float deltaX, deltaY;
    /**
     * Selection inset by 30 px on each side; a touch inside it moves the rectangle.
     */
    private RectF innerRect = new RectF();
    /**
     * Selection grown by 30 px on each side; a touch inside it but outside innerRect resizes.
     */
    private RectF outerRect = new RectF();
    // Simple crop rect handles
    private Drawable sideHandle;
    /**
     * Grip drawn at the middle of the top and bottom edges during a resize.
     */
    private Drawable edgeHandle;

    /**
     * Set by the IsTemplate extra; resizing then keeps width/height at aspectRatio and the first
     * rectangle is fitted to that ratio.
     */
    private boolean isTemplate = false;
    /**
     * Width-to-height ratio for templates; init always replaces it with a dimension resource.
     */
    private float aspectRatio = 3.5487804f;
    /**
     * Set when decoding fails; the view's other state is then left uninitialised, so the activity
     * must check it before showing the view.
     */
    public boolean loadFailed = false;
    /**
     * True when a closed freehand path nearly covers the whole bitmap; a touch inside it then
     * starts a new outline instead of dragging.
     */
    private boolean coversImage = false;
    /**
     * context is the owning activity and ctx goes to View; init runs here, so the intent must
     * already carry the file extras.
     */
    public CropView(CropImageActivity context, Context ctx) {
        super(ctx);
        activity = context;
        init();
    }
    /**
     * Fills pathRegion from the closed path, clipped to its integer bounds. coversImage is only
     * raised here: for a 500x400 bitmap the bounds must exceed 494 by 394; it is cleared when a
     * new stroke starts.
     */
    private void updateRegionFromPath() {
        RectF bounds = new RectF();
        activity.mPath.computeBounds(bounds, true);
        pathRegion.setPath(activity.mPath, new Region((int) bounds.left, (int) bounds.top,
                (int) bounds.right, (int) bounds.bottom));
        if(bounds.width()>mBitmap.getWidth()-6 && bounds.height()>mBitmap.getHeight()-6)
            coversImage = true;
    }

    /**
     * Returns a new filtered bitmap rotated by the given degrees; for 90 or 270 width and height
     * swap.
     */
    public Bitmap rotateBitmap(int rotation, Bitmap bm) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
             matrix, true);
    }
    /**
     * Adds one freehand point, clamped into the 2 to size-3 margin that keepPathInside and
     * resizeCrop also use. When the drawMode resource is 102, a point 10 px or more from the last
     * accepted one (in either axis) adds a quadratic curve to their midpoint with the old point as
     * control. From (100,100) to (112,104) the curve ends at (106,102) and (112,104) becomes the
     * last point. In all other cases a straight line is added.
     */
    public void addSmoothPoint(float downX, float downY, float x, float y) {
        // NOTE: First point must be added at initial pan down
        if (x < 2)
            x = 2;
        if (y < 2)
            y = 2;
        if (x > mBitmap.getWidth() - 3)
            x = mBitmap.getWidth() - 3;
        if (y > mBitmap.getHeight() - 3)
            y = mBitmap.getHeight() - 3;
        // Read on every call, so the mode can differ from the one startPath saw.
        int mode = mContext.getResources().getInteger(R.integer.drawMode);
        float dx = Math.abs(x - lastPathX);
        float dy = Math.abs(y - lastPathY);

        if (mode == 102
                && (dx >= 10 || dy >= 10)) {
            // filter x and y
            activity.mPath.quadTo(lastPathX, lastPathY, (lastPathX + x) / 2,
                    (lastPathY + y) / 2);
            lastPathX = x;
            lastPathY = y;
        } else {
            activity.mPath.lineTo(x, y);
        }
    }
    /**
     * Shifts the whole path by one offset so its bounds fall within 2 to width-3 and 2 to
     * height-3, without changing its shape. Left -5 gives dx 7; right 505 on a 500-wide bitmap
     * gives dx -8. The right and bottom checks run last, so a path too large to fit is aligned to
     * those edges.
     */
    public void keepPathInside(Path path) {
        // Make sure path stays inside the bounds of the image
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        float dx = 0, dy = 0;
        if (bounds.left < 2) {
            dx = 2 - bounds.left;
        }
        if (bounds.right > mBitmap.getWidth() - 3) {
            dx = (mBitmap.getWidth() - 3) - bounds.right;
        }
        if (bounds.top < 2) {
            dy = 2 - bounds.top;
        }
        if (bounds.bottom > mBitmap.getHeight() - 3) {
            dy = (mBitmap.getHeight() - 3) - bounds.bottom;
        }

        path.offset(dx, dy);
    }
    /**
     * Rebuilds the move and resize bands 30 px inside and outside the selection. A selection
     * narrower or shorter than 60 px makes innerRect empty, so it becomes bounds itself (the same
     * object, not a copy) and the shape can still be moved.
     */
    public void updateGuideRects(RectF bounds) {
        float left = bounds.left;
        float top = bounds.top;
        float right = bounds.right;
        float bottom = bounds.bottom;
        innerRect = new RectF(left + 30, top + 30, right - 30, bottom - 30);
        outerRect = new RectF(left - 30, top - 30, right + 30, bottom + 30);
        if(innerRect.isEmpty()){
            innerRect = bounds;
        }
        if(outerRect.isEmpty()){
            outerRect = bounds;
        }
    }
    /**
     * Returns the smaller of crop and the lesser of down and up: down 50, up 30, crop 40 gives 30.
     * When down equals up, crop is returned unchanged.
     */
    public float clampMin(float down, float up, float crop) {
        if (down < up && down < crop)
            crop = down;
        if (up < down && up < crop)
            crop = up;
        return crop;
    }
    /**
     * Resizes the rectangle selection from the band the touch lies in on each axis, so at a corner
     * two edges change in one call. Free edges move by the delta and then keep a 100 px minimum
     * against the opposite edge. Template edges move a corner diagonally to hold aspectRatio. Any
     * blocked template move returns before mPath changes.
     */
    public void resizeCrop(float deltaX, float deltaY, float x, float y) {
        RectF bounds = new RectF();
        activity.mPath.computeBounds(bounds, true);
        float left = bounds.left;
        float right = bounds.right;
        float top = bounds.top;
        float bottom = bounds.bottom;
        float width = mBitmap.getWidth();
        float height = mBitmap.getHeight();
        if (x > outerRect.left && x < innerRect.left){
            // With aspectRatio 2 and deltaX -10, left moves 10 px out and top 5 px up together.
            if(isTemplate){
                    // The equality checks match the 2 and size-3 values the final clamp produces,
                    // so a corner pinned at a margin cannot be pushed further out.
                    if(top > 1 && left > 1){
                        if((((left == 2) || (top == 2)) && (deltaX < 0))
                           || ((left == (right - 100)) && (deltaX > 0))
                           || ((top == (bottom - 100)) && (deltaX > 0))
                           || ((deltaX/aspectRatio + top) > (bottom - 100))
                           || ((deltaX/aspectRatio + top) < 2))
                            return;
                        else {
                            bounds.left += deltaX;
                            bounds.top += deltaX/aspectRatio;
                        }

                    }
            }else{
                bounds.left += deltaX;
            }

            // Checked against the edge from before the drag, which keeps the width at least 100
            // px.
            if (bounds.left > right - 100) {
                bounds.left = right - 100;
            }
        }

        if (x < outerRect.right && x > innerRect.right){
            if(isTemplate){
                if(bottom < (height - 2) && right < (width - 2)){
                    if((right == (width - 3)) && (deltaX > 0)
                            || (bottom == (height - 3)) && (deltaX > 0)
                            || (right == (left + 100)) && (deltaX < 0)
                            || (bottom == (top + 100)) && (deltaX < 0)
                            || ((deltaX/aspectRatio + bottom) < (top + 100))
                            || ((deltaX/aspectRatio + bottom) > (height - 2)))
                        return;
                    else {
                        bounds.right += deltaX;
                        bounds.bottom += deltaX/aspectRatio;
                    }

                }
            }else{
                bounds.right += deltaX;
            }

            if (bounds.right < left + 100) {
                bounds.right = left + 100;
            }
        }

        // A vertical drag on the top band scales by aspectRatio onto the left edge, so deltaY -4
        // with ratio 2 moves left by -8.
        if (y > outerRect.top && y < innerRect.top){
            if(isTemplate){
                if(top > 1 && left > 1){
                    if((((left == 2) || (top == 2)) && (deltaY < 0))
                            || ((left == (right - 100)) && (deltaY > 0))
                            || ((top == (bottom - 100)) && (deltaY > 0))
                            || ((deltaY*aspectRatio + left) > (right - 100*aspectRatio))
                            || ((deltaY*aspectRatio + left) < 2))
                        return;
                    else {
                        bounds.top += deltaY;
                        bounds.left += deltaY*aspectRatio;
                    }

                }
            }else{
                bounds.top += deltaY;
            }

            if (bounds.top > bottom - 100) {
                bounds.top = bottom - 100;
            }
        }

        if (y < outerRect.bottom && y > innerRect.bottom) {
            if(isTemplate){
                if(bottom < (height - 2) && right < (width - 2)){
                    if((bottom == (height - 3)) && (deltaY > 0)
                            || (right == (width - 3)) && (deltaY > 0)
                            || (bottom == (top + 100)) && (deltaY < 0)
                            || (right == (left + 100)) && (deltaY < 0)
                            || ((deltaY*aspectRatio + right) < (left + 100*aspectRatio))
                            || ((deltaY*aspectRatio + right) > (width - 2)))
                        return;
                    else {
                        bounds.bottom += deltaY;
                        bounds.right += deltaY*aspectRatio;
                    }
                }
            }else{
                bounds.bottom += deltaY;
            }

            if (bounds.bottom < top + 100) {
                bounds.bottom = top + 100;
            }
        }

        // Last clamp into the image margins; the path is then replaced with a clockwise rectangle,
        // and the guide bands follow it.
        if (bounds.left < 2) {
            bounds.left = 2;
        }
        if (bounds.right > width - 3) {
            bounds.right = width - 3;
        }
        if (bounds.top < 2) {
            bounds.top = 2;
        }
        if (bounds.bottom > height - 3) {
            bounds.bottom = height - 3;
        }
        updateGuideRects(bounds);
        activity.mPath.reset();
        activity.mPath.addRect(bounds, Path.Direction.CW);
    }
    /**
     * Mirror of clampMin: returns the larger of crop and the greater of down and up, and leaves
     * crop unchanged when they are equal.
     */
    public float clampMax(float down, float up, float crop) {
        if (down > up && down > crop)
            crop = down;
        if (up > down && up > crop)
            crop = up;
        return crop;
    }
    /**
     * Empties the selection and hit region and redraws the full image dimmed.
     */
    public void clearAll() {
        activity.mPath.reset();
        pathRegion.setEmpty();
        pathClosed = false;
        invalidate();
    }
    /**
     * Called on every freehand ACTION_UP, so pathRegion follows even a stroke that pathClosed
     * rejects.
     */
    public void finishPath() {
        activity.mPath.close();
        updateRegionFromPath();
    }
    /**
     * Centres each grip on an edge of the path bounds at that edge's midpoint, sized to half its
     * intrinsic size either side of the centre. edgeHandle's bounds use its height across and its
     * width along the edge.
     */
    public void drawHandles(Canvas canvas) {
        RectF bounds = new RectF();
        activity.mPath.computeBounds(bounds, true);
        int left = (int) bounds.left + 1;
        int right = (int) bounds.right + 1;
        int top = (int) bounds.top + 4;
        int bottom = (int) bounds.bottom + 3;

        int handleStripWidth = sideHandle.getIntrinsicWidth() / 2;
        int handleStripHeight = sideHandle.getIntrinsicHeight() / 2;
        int edgeStripWidth = edgeHandle.getIntrinsicHeight() / 2;
        int edgeStripHeight = edgeHandle.getIntrinsicWidth() / 2;
        int middleX = (int) bounds.left
                + (int) ((((bounds.right - bounds.left) / 2.0f)));
        int middleY = (int) bounds.top
                + (int) ((((bounds.bottom - bounds.top) / 2.0f)));
        sideHandle.setBounds(left - handleStripWidth, middleY - handleStripHeight,
                left + handleStripWidth, middleY + handleStripHeight);
        sideHandle.draw(canvas);
        sideHandle.setBounds(right - handleStripWidth,
                middleY - handleStripHeight, right + handleStripWidth, middleY
                        + handleStripHeight);
        sideHandle.draw(canvas);
        edgeHandle.setBounds(middleX - edgeStripHeight, top - edgeStripWidth,
                middleX + edgeStripHeight, top + edgeStripWidth);
        edgeHandle.draw(canvas);
        edgeHandle.setBounds(middleX - edgeStripHeight, bottom - edgeStripWidth,
                middleX + edgeStripHeight, bottom + edgeStripWidth);
        edgeHandle.draw(canvas);
    }
    /**
     * Discards any previous selection. Under drawMode 102, the start point seeds lastPathX/Y so
     * the first 10 px filter distance is measured from it.
     */
    public void startPath(float x, float y) {

        activity.mPath.reset();
        activity.mPath.moveTo(x, y);
        int mode = mContext.getResources().getInteger(R.integer.drawMode);
        if (mode == 102) {
            // First point is always added as is to avoid any filtering
            lastPathX = x;
            lastPathY = y;
        }
    }
    /**
     * Drags a closed freehand shape, keeps it inside the image, and stores its new bounds as the
     * crop box.
     */
    public void translatePath(float deltaX, float deltaY) {
        RectF bounds = new RectF();
        activity.mPath.computeBounds(bounds, true);
        activity.mPath.offset(deltaX, deltaY);
        keepPathInside(activity.mPath);
        RectF bounds2 = new RectF();
        activity.mPath.computeBounds(bounds2, true);
        cropLeft = bounds2.left;
        cropRight = bounds2.right;
        cropTop = bounds2.top;
        cropBottom = bounds2.bottom;
    }
    /**
     * Reads the file and template extras from the intent and loads the bitmap. Rotation runs
     * before the size checks, so width and height are post-rotation. A 300x200 image is upscaled
     * by 512/300 to 512x341 with mTempMatrix at 300/512. A 2000x1000 image on a 1080-wide screen
     * gets widthRatio about 1.85, scale about 0.54, and displayScale 1.85. When both branches run,
     * the second scaling replaces matrix and mTempMatrix.
     */
    public void init() {
        if(activity.getIntent().hasExtra("IsTemplate")){
            isTemplate = true;
        }
        if(activity.getIntent().hasExtra("IsPhoneSizePage")){
            aspectRatio = getResources().getDimension(R.dimen.phone_size_page_width_AspectRatio);
        } else {
            aspectRatio = getResources().getDimension(R.dimen.page_width_AspectRatio);
        }

        sourceDir = activity.getIntent().getStringExtra("filePath");
        activity.mFileName = activity.getIntent().getStringExtra("fileName");
        activity.mOriginalFileName = activity.mFileName;
        sourcePath = sourceDir+"/"+activity.mFileName;
        mBitmap = BitmapFactory.decodeFile(sourcePath);
        int rotation = readExifRotation(sourcePath);
        if(rotation != 0 && mBitmap != null){
            mBitmap = rotateBitmap(rotation,mBitmap);
        }
        if (mBitmap == null) {
            loadFailed = true;
        }else{
            width = mBitmap.getWidth();
            height = mBitmap.getHeight();
            metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            int menuHeight = mContext.getResources().getInteger(R.integer.menu_height);
            screenHeight = metrics.heightPixels - menuHeight;
            activity.mTempMatrix = new Matrix();

            if(width<512 && height<512){

                if(width>height){
                    maxSide = width;
                }else{
                    maxSide = height;
                }
                matrix = new Matrix();
                matrix.setScale(512/maxSide,512/maxSide);
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
                    width,height, matrix, true);
                width = mBitmap.getWidth();
                height = mBitmap.getHeight();

            activity.mTempMatrix.setScale(maxSide/512,maxSide/512);
            }
            // Only ratios above 1 are recorded; a side that fits leaves its ratio at 0, so the
            // other side decides the scale.
            if (width > screenWidth || height > screenHeight) {

                if (width > screenWidth) {
                    widthRatio = (width/screenWidth);
                }
                if (height > screenHeight) {
                    heightRatio = (height/screenHeight);
                }
                if (widthRatio > heightRatio) {
                    scale = screenWidth / width;
                    displayScale = widthRatio;
                } else {
                    scale = screenHeight / height;
                    displayScale = heightRatio;
                }
                matrix = new Matrix();
                // When the scaled width would be 1 px or less, only height is scaled, and the next
                // branch does the same for height.
                if (scale * width <= 1){
                    matrix.setScale(1f, scale);
                }                else if (scale * height <= 1){
                    matrix.setScale(scale, 1f);
                }                else{
                    matrix.setScale(scale, scale);
                }
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
                        width,height, matrix, true);
                activity.mTempMatrix.setScale(displayScale,displayScale);
            }

            mPaint = new Paint();
            pathPaint = new Paint();
            pathPaint.setStyle(Paint.Style.STROKE);
            pathPaint.setStrokeWidth(3);
            pathPaint.setColor(0xff3679bd);
            mPaint.setAlpha(0x3e);
            mPaint.setAntiAlias(true);
            mPaint.setPathEffect(new CornerPathEffect(5));

            // Simple crop rect handles
            sideHandle = getResources().getDrawable(R.drawable.panoui_grippy);
            edgeHandle = getResources().getDrawable(R.drawable.panoui_grippyvertical);
            // A path already held by the activity is mapped into view coordinates with the last
            // scaling matrix, then the guide bands or the hit region are rebuilt for the current
            // mode.
            if (activity.mIsConfig) {
                if(matrix!=null){
                    activity.mPath.transform(matrix);
                }

                if(activity.rectStyle){
                    RectF bounds = new RectF();
                    activity.mPath.computeBounds(bounds, true);
                    updateGuideRects(bounds);
                }else{
                    updateRegionFromPath();
                }

            }
        }
    }
    /**
     * Drags the rectangle selection, keeps it inside the image, and moves the guide bands with it.
     */
    public void moveBy(float deltaX, float deltaY) {
        RectF bounds = new RectF();
        activity.mPath.offset(deltaX, deltaY);
        keepPathInside(activity.mPath);
        activity.mPath.computeBounds(bounds, true);
        updateGuideRects(bounds);
    }
    /**
     * Maps the EXIF orientation to clockwise degrees; mirrored orientations, a missing tag, and
     * read errors all give 0.
     */
    public int readExifRotation(String imagePath){
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

            switch(orientation) {
                case ExifInterface.ORIENTATION_NORMAL: rotation = 0; break;
                case ExifInterface.ORIENTATION_ROTATE_90: rotation = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: rotation = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: rotation = 270; break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        };
        return rotation;
    }
    /**
     * Draws the bitmap into a blank ARGB canvas clipped by mPath, so pixels outside the shape stay
     * transparent, then cuts out the bounding box. Bounds (2.5, 10.7, 300.9, 200.2) give a 298x190
     * bitmap at (2,10). The piece is then scaled by displayScale when the image was shrunk, or by
     * maxSide/512 when it was enlarged. The result goes to the source directory or pageFilePath as
     * a PNG under a timestamped name stored in activity.mFileName.
     */
    public void saveCroppedImage(String destination) {
        Bitmap output = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        if(canvas != null)
            canvas.clipPath(activity.mPath);
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        RectF bounds = new RectF();
        activity.mPath.computeBounds(bounds, true);
        cropLeft = bounds.left;
        cropRight = bounds.right;
        cropTop = bounds.top;
        cropBottom = bounds.bottom;

        if (cropLeft < 0)
            cropLeft = 0;
        if (cropTop < 0)
            cropTop = 0;
        if (cropRight > mBitmap.getWidth() - 1)
            cropRight = mBitmap.getWidth() - 1;
        if (cropBottom > mBitmap.getHeight() - 1)
            cropBottom = mBitmap.getHeight() - 1;
        // These lower limits keep the crop width and height from going negative when the path lies
        // at the origin.
        if (cropRight < 1)
            cropRight = 1;
        if (cropBottom < 1)
            cropBottom = 1;
        output = Bitmap.createBitmap(output, (int) cropLeft, (int) cropTop,
                (int) cropRight - (int) cropLeft, (int) cropBottom - (int) cropTop);
        output = output.copy(Bitmap.Config.ARGB_8888, true);
        if(matrix!=null){
            // Restore the original scale
            if(scale != 0){
                matrix.setScale(displayScale,displayScale);
            }else if(maxSide != 0){
                matrix.setScale(maxSide/512,maxSide/512);
                // Ends without writing a file when the restored crop would be under 1 px on a
                // side, leaving mFileName unchanged.
                if(output.getWidth()*(maxSide/512)<1 || output.getHeight()*(maxSide/512)<1){
                    return;
                }
            }
            output = Bitmap.createBitmap(output, 0, 0,
                  output.getWidth(),output.getHeight(), matrix, true);
        }
        if (activity.getIntent().hasExtra("pageFilePath")) {
            sourceDir = activity.getIntent().getStringExtra("pageFilePath");
        }
        String previousName = activity.mFileName;
        // Names that contain SuperNoteGallery keep that prefix; all others get the SuperNotePic_
        // form.
        if (activity.mFileName.contains("SuperNoteGallery")) {
            activity.mFileName = "SuperNoteGallery" + System.currentTimeMillis() + ".jpg";
        } else {
            activity.mFileName = "SuperNotePic_" + System.currentTimeMillis()
                    + "_" + ".jpg";
        }
        File f2 = new File(sourceDir+"/" + activity.mFileName);

        try {
            f2.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream ostream = null;

        try {
            ostream = new FileOutputStream(f2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // When the file cannot be opened, the old name is restored so the caller's result
            // still points at an existing file.
            activity.mFileName = previousName;
            return;
        }
        try {
            output.compress(Bitmap.CompressFormat.PNG, 100, ostream);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            ostream.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            ostream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Paints the image dimmed, then again at full strength inside mPath, then the outline, a 1 px
     * black frame, and grips while resizing. In rectangle mode the first draw creates the starting
     * selection. For a 600x400 template with ratio 2, 1.5 < 2 gives height 297.5, so top is 51.25,
     * bottom 348.75, left 2 and right 597. Otherwise the middle half of the image is used.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);

        Paint blackOut = new Paint();
        blackOut.setColor(Color.BLACK);
        blackOut.setStrokeWidth(1);
        blackOut.setStyle(Paint.Style.STROKE);

        // The save/restore pair limits the path clip to the full-strength redraw; the outline and
        // frame that follow draw unclipped.
        canvas.save();
        if (canvas != null){
            if(activity.rectStyle){
                if(activity.isFirst){
                    float left = 2;
                    float top = 2;
                    float right = mBitmap.getWidth() - 3;
                    float bottom = mBitmap.getHeight() - 3;
                    float template_width = mBitmap.getWidth();
                    float template_height = mBitmap.getHeight();
                    RectF rect = null;
                    if(isTemplate){
                        if(((float)template_width/(float)template_height)<aspectRatio){
                            float height = (template_width - 5)/aspectRatio;
                              top = (template_height - height)/2;
                              bottom = (template_height + height)/2;
                        }else{
                            float width = (template_height - 5)*aspectRatio;
                              left = (template_width - width)/2;
                              right = (template_width + width)/2;
                        }
                        rect = new RectF(left,top,right,bottom);

                        innerRect = new RectF(left + 30, top + 30, right - 30, bottom - 30);
                        outerRect = new RectF(left - 30, top - 30, right + 30, bottom + 30);
                    }else{
                        rect = new RectF(template_width/4, template_height/4, template_width/4*3,template_height/4*3);
                        innerRect = new RectF(template_width/4 + 30, template_height/4 + 30, template_width/4*3 - 30, template_height/4*3 - 30);
                        outerRect = new RectF(template_width/4 - 30, template_height/4 - 30, template_width/4*3 + 30, template_height/4*3 + 30);
                    }

                    if(innerRect.isEmpty()){
                        innerRect = rect;
                    }
                    if(outerRect.isEmpty()){
                        outerRect = rect;
                    }

                    cropLeft = rect.left;
                    cropRight = rect.right;
                    cropTop = rect.top;
                    cropBottom = rect.bottom;
                    // Adds to whatever mPath already holds, and isFirst ensures this runs once.
                    activity.mPath.addRect(rect, Path.Direction.CW);
                    activity.isFirst = false;
                    pathClosed = true;
                }else if(movingCrop || resizingCrop){
                    canvas.clipPath(activity.mPath);
                }
            }

            if (pathClosed){
                canvas.clipPath(activity.mPath);
            }
            canvas.drawBitmap(mBitmap, 0, 0, new Paint());
        }
        canvas.restore();

        canvas.drawPath(activity.mPath, pathPaint);
        canvas.drawRect(0, 0, mBitmap.getWidth() - 1,
                mBitmap.getHeight() - 1, blackOut);
        if (resizingCrop)
            drawHandles(canvas);

    }
    /**
     * Sizes the view to the displayed bitmap, ignoring the measure specs, so touch coordinates map
     * one to one onto bitmap pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    /**
     * In rectangle mode, a down picks move, resize, or nothing from the guide bands, and each move
     * applies the delta since the last event. In freehand mode, a down inside a closed shape drags
     * it; otherwise it starts a new stroke whose bounding box grows with each point. Returning
     * true keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                if(activity.rectStyle){
                    movingCrop = false;
                    resizingCrop = false;
                    if (innerRect.contains(x, y)) {
                        movingCrop = true;
                    } else if (!innerRect.contains(x, y)
                                && outerRect.contains(x, y)) {
                        resizingCrop = true;
                    }
                    lastX = x;
                    lastY = y;
                }else{
                    lastPathX = x;
                    lastPathY = y;
                    if (pathRegion.contains((int) ev.getX(), (int) ev.getY())
                            && !coversImage) {
                        movingCrop = true;
                    } else {
                        coversImage = false;
                        pathClosed = false;
                        downX = x;
                        downY = y;
                        cropLeft = downX;
                        cropTop = downY;
                        cropRight = downX;
                        cropBottom = downY;
                        startPath(downX, downY);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if(activity.rectStyle){
                    deltaX = x - lastX;
                    deltaY = y - lastY;
                    if (movingCrop) {
                        moveBy(deltaX, deltaY);
                    } else if (resizingCrop) {
                        resizeCrop(deltaX,deltaY,x,y);
                    }
                    lastX = x;
                    lastY = y;
                }else{
                    if (movingCrop) {
                        pathDeltaX = x - lastPathX;
                        pathDeltaY = y - lastPathY;

                        translatePath(pathDeltaX, pathDeltaY);
                        lastPathX = x;
                        lastPathY = y;
                    } else {
                        addSmoothPoint(downX, downY, x, y);
                        cropLeft = clampMin(downX, x, cropLeft);
                        cropTop = clampMin(downY, y, cropTop);
                        cropRight = clampMax(downX, x, cropRight);
                        cropBottom = clampMax(downY, y, cropBottom);
                    }
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if(activity.rectStyle){
                    RectF bounds = new RectF();
                    activity.mPath.computeBounds(bounds, true);

                    // The bounds above are read before this shift, so the crop fields hold the
                    // pre-shift box until the next save recomputes it.
                    keepPathInside(activity.mPath);

                    cropLeft = bounds.left;
                    cropTop = bounds.top;
                    cropRight = bounds.right;
                    cropBottom = bounds.bottom;

                    movingCrop = false;
                    resizingCrop = false;
                }else{
                    // A stroke counts as closed only when the up point differs from the start on
                    // both axes and the box has size on both. From (50,50) to (50,120) it stays
                    // open.
                    if ((downX != x) && (downY != y))
                        pathClosed = true;
                    if ((cropLeft == cropRight) || (cropTop == cropBottom)){
                        pathClosed = false;
                    }

                    finishPath();
                    movingCrop = false;
                }
                invalidate();
                break;
            }
        }
        return true;
    }
}

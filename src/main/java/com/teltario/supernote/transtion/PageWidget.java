/*
 * Renders a page-curl effect over one bitmap. Each onDraw derives a fold from touchPoint and the
 * chosen page corner, paints the still-flat part of the page, then paints the curled flap as a
 * dimmed mirror image with a gradient shadow. startFlip places touchPoint near a bottom corner,
 * picks that corner and starts the Scroller. computeScroll then copies the Scroller position into
 * touchPoint and posts redraws until the motion ends. All geometry lives in shared mutable fields,
 * so calcBezierPoints must run before drawing, and drawFrontPage must run before drawBackPage,
 * which clips to the frontPath it builds.
 */
package com.teltario.supernote.transtion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

public class PageWidget extends View
{
    private int mWidth = 480;
    private int mHeight = 800;
    /**
     * Only ever 0 or mWidth (cornerY: 0 or mHeight), as set by calcCorner.
     */
    private int cornerX = 0; // 拖拽点對應的頁腳
    private int cornerY = 0;
    private Path frontPath;
    private Path backPath;   // 翻起頁面背面的路徑
    
    
    Bitmap pageBitmap = null;

    /**
     * Tip of the fold in view pixels; every point computed in calcBezierPoints derives from it.
     */
    PointF touchPoint = new PointF();

    PointF bezierStart = new PointF(); // 貝塞爾曲線起始點
    PointF bezierControl1 = new PointF(); // 貝塞爾曲線控制點
    PointF shadowPoint1 = new PointF();
    PointF bezierVertex1 = new PointF(); // 貝塞爾曲線頂點
    PointF bezierEnd = new PointF(); // 貝塞爾曲線結束點
    PointF bezierControl2 = new PointF();
    PointF shadowPoint2 = new PointF();
    PointF bezierVertex2 = new PointF();
    float midX; // 中原點
    float midY;
    float foldAngle; // 翻轉角度
    float touchDistance;
    Matrix mMatrix;
    Paint mPaint;
    /**
     * Only entries 0, 1, 3 and 4 are rewritten per frame, so the translation and perspective slots
     * stay 0 and the last stays 1.
     */
    float[] shadowMatrixValues = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };
    ColorMatrixColorFilter dimFilter;// 暗化效果
    GradientDrawable leftFoldShadow;
    GradientDrawable rightFoldShadow;
    
    GradientDrawable leftBackShadow;
    GradientDrawable rightBackShadow;
    
    GradientDrawable leftEdgeShadow;
    GradientDrawable rightEdgeShadow;
    GradientDrawable topEdgeShadow;
    GradientDrawable bottomEdgeShadow;
    Scroller mScroller;
    /**
     * Computed from the 480 by 800 field defaults, about 933 px; used as the length of the back
     * shadow strip.
     */
    float screenDiagonal = (float) Math.hypot(mWidth, mHeight);

    int cornerOffset = 100;
    int[] foldShadowColors;// 用來生成陰影效果
    int[] edgeShadowColors;// 用來生成陰影效果
    /**
     * True for the bottom-left and top-right corners; it picks the back shadow gradient and the
     * side of bezierStart the strip lies on.
     */
    boolean isDiagonalCorner; // 是否為斜對腳
    
    
    
    
    /**
     * Constructor of <code>PageWidget</code>.
     * @param context
     */
    public PageWidget(Context context) 
    {
        super(context);
        init(context);
    }

    /**
     * Constructor of <code>PageWidget</code>.
     * @param context
     * @param attrs
     */
    public PageWidget(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        init(context);
    }
    /**
     * <p>Method Name: drawBackPage</p>
     * <p>Description:繪制翻起頁面的背面 </p>
     * @param canvas
     * @param bitmap
     */
    private void drawBackPage(Canvas canvas, Bitmap bitmap) 
    {
        // Shadow strip width is the smaller of the two half gaps, from bezierStart to
        // bezierControl1 and from bezierEnd to bezierControl2. The int cast truncates each sum
        // before halving.
        float f1 = Math.min(Math.abs((int) (bezierStart.x + bezierControl1.x) / 2 - bezierControl1.x),
                Math.abs((int) (bezierEnd.y + bezierControl2.y) / 2 - bezierControl2.y));
        backPath.reset();
        backPath.moveTo(shadowPoint2.x, shadowPoint2.y);
        backPath.lineTo(shadowPoint1.x, shadowPoint1.y);
        backPath.lineTo(bezierVertex1.x, bezierVertex1.y);
        backPath.lineTo(touchPoint.x, touchPoint.y);
        backPath.lineTo(bezierVertex2.x, bezierVertex2.y);
        backPath.close();
        int left;
        int right;
        GradientDrawable mBackShadowDrawable;
        // Diagonal corners put the strip on the larger-x side of bezierStart with the
        // left-to-right gradient, and the others put it on the smaller-x side; each strip is
        // widened by 1 px.
        if (isDiagonalCorner) 
        {
            left = (int) (bezierStart.x - 1);
            right = (int) (bezierStart.x + f1 + 1);
            mBackShadowDrawable = leftBackShadow;
        } 
        else 
        {
            left = (int) (bezierStart.x - f1 - 1);
            right = (int) (bezierStart.x + 1);
            mBackShadowDrawable = rightBackShadow;
        }
        canvas.save();
        canvas.clipPath(frontPath);
        canvas.clipPath(backPath, Region.Op.INTERSECT);
        // The filter maps each color channel c to 0.55c + 80 and keeps alpha, so white becomes
        // about 220 and black becomes 80.
        mPaint.setColorFilter(dimFilter);
        // f7 and f8 are the unit direction of the fold line from bezierControl1 to bezierControl2.
        // Entries 0, 1, 3 and 4 then form a reflection across a line with that direction.
        float f6 = (float) Math.hypot(cornerX - bezierControl1.x, bezierControl2.y - cornerY);
        float f7 = (cornerX - bezierControl1.x) / f6;
        float f8 = (bezierControl2.y - cornerY) / f6;
        shadowMatrixValues[0] = 1 - 2 * f8 * f8;
        shadowMatrixValues[1] = 2 * f8 * f7;
        shadowMatrixValues[3] = shadowMatrixValues[1];
        shadowMatrixValues[4] = 1 - 2 * f7 * f7;
        mMatrix.reset();
        mMatrix.setValues(shadowMatrixValues);
        // Translating bezierControl1 to the origin and back makes the mirror line pass through it,
        // so the bitmap appears flipped over the fold.
        mMatrix.preTranslate(-bezierControl1.x, -bezierControl1.y);
        mMatrix.postTranslate(bezierControl1.x, bezierControl1.y);
        canvas.drawBitmap(bitmap, mMatrix, mPaint);
        mPaint.setColorFilter(null);
        canvas.rotate(foldAngle, bezierStart.x, bezierStart.y);
        mBackShadowDrawable.setBounds(left, (int) bezierStart.y, right,
                (int) (bezierStart.y + screenDiagonal));
        mBackShadowDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * <p>Method Name: drawFrontPage</p>
     * <p>Description:繪制未翻起的部分 </p>
     * @param canvas
     * @param bitmap
     * @param path
     */
    private void drawFrontPage(Canvas canvas, Bitmap bitmap, Path path) 
    {
        // frontPath outlines the curled-corner area: along the first curve to vertex1, through the
        // touch point and vertex2, along the second curve, then to the corner.
        frontPath.reset();
        frontPath.moveTo(bezierStart.x, bezierStart.y);
        frontPath.quadTo(bezierControl1.x, bezierControl1.y,
                bezierVertex1.x, bezierVertex1.y);
        frontPath.lineTo(touchPoint.x, touchPoint.y);
        frontPath.lineTo(bezierVertex2.x, bezierVertex2.y);
        frontPath.quadTo(bezierControl2.x, bezierControl2.y,
                bezierEnd.x, bezierEnd.y);
        frontPath.lineTo(cornerX, cornerY);
        frontPath.close();
        canvas.save();
        // XOR against the full clip keeps only what lies outside frontPath, so the bitmap is drawn
        // only where the page is still flat.
        canvas.clipPath(path, Region.Op.XOR);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    /**
     * Ends a right-corner flip at x = -mWidth and a left-corner flip at x = 2 * mWidth; y ends at
     * mHeight for bottom corners or 1 for top corners. E.g. mWidth 480 and touchPoint.x 380 give
     * dx = -860. The argument becomes the Scroller duration.
     */
    private void startAnimation(int delayMillis) 
    {
        int dx, dy;
        // dx 水平方向滑動的距離，負值會使滾動向左滾動
        // dy 垂直方向滑動的距離，負值會使滾動向上滾動
        if (cornerX > 0) 
        {
            dx = (int) -(mWidth + touchPoint.x);
        } 
        else 
        {
            dx = (int) (mWidth - touchPoint.x + mWidth);
        }
        if (cornerY > 0) 
        {
            dy = (int) (mHeight - touchPoint.y);
        } 
        else
        {
            dy = (int) (1 - touchPoint.y); // 防止touchPoint.y最終為0 
        }
        mScroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy,
                delayMillis);
    }

    private void init(Context context) 
    {
        frontPath = new Path();
        backPath = new Path();
        
        initDrawables();
        
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        ColorMatrix cm = new ColorMatrix();
        float array[] = 
            { 
                0.55f, 0, 0, 0, 80.0f,
                0, 0.55f, 0, 0, 80.0f, 
                0, 0, 0.55f, 0, 80.0f, 
                0, 0, 0, 1f, 0 
            };
        cm.set(array);
        dimFilter = new ColorMatrixColorFilter(cm);
        mMatrix = new Matrix();
        mScroller = new Scroller(getContext());
        touchPoint.x = 0.01f; // 不讓x,y為0,否則在點計算時會有問題
        touchPoint.y = 0.01f;
        
        // Only an Activity context replaces the 480 by 800 defaults with the display size.
        if( context instanceof Activity )
        {
            Activity activity = (Activity)context;
            mWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            mHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        }
        
        this.setOnTouchListener( new PageTouchListener(this) );
    }

    /**
     * <p>
     * Method Name: calcBezierPoints
     * </p>
     * <p>
     * Description:計算貝塞爾曲線各點
     * </p>
     */
    private void calcBezierPoints() 
    {
        // The fold line is the perpendicular bisector of the segment from touchPoint to the
        // corner, and mid is that segment's midpoint.
        midX = (touchPoint.x + cornerX) / 2;
        midY = (touchPoint.y + cornerY) / 2;
        // This is where the bisector meets the edge y = cornerY, solved from (P - mid)·(corner -
        // mid) = 0. It divides by cornerX - midX, which is zero when touchPoint.x equals cornerX.
        bezierControl1.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
        bezierControl1.y = cornerY;
        bezierControl2.x = cornerX;
        bezierControl2.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);
        // bezierStart lies beyond bezierControl1, away from the corner, by half the
        // corner-to-control distance.
        bezierStart.x = bezierControl1.x - (cornerX - bezierControl1.x) / 2;
        bezierStart.y = cornerY;

        // 當bezierStart.x < 0或者bezierStart.x > mWidth時需要調整touchPoint
        if (touchPoint.x > 0 && touchPoint.x < mWidth) 
        {
            if (bezierStart.x < 0 || bezierStart.x > mWidth) 
            {
                if (bezierStart.x < 0) 
                {
                    bezierStart.x = mWidth - bezierStart.x;
                }

                float f1 = Math.abs(cornerX - touchPoint.x);
                float f2 = mWidth * f1 / bezierStart.x;
                touchPoint.x = Math.abs(cornerX - f2);

                // Scaling the y distance by the same ratio as x keeps the touch point on its line
                // to the corner.
                float f3 = Math.abs(cornerX - touchPoint.x) * Math.abs(cornerY - touchPoint.y) / f1;
                touchPoint.y = Math.abs(cornerY - f3);

                midX = (touchPoint.x + cornerX) / 2;
                midY = (touchPoint.y + cornerY) / 2;

                bezierControl1.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
                bezierControl1.y = cornerY;

                bezierControl2.x = cornerX;
                bezierControl2.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);
                bezierStart.x = bezierControl1.x - (cornerX - bezierControl1.x) / 2;
            }
        }
        bezierEnd.x = cornerX;
        bezierEnd.y = bezierControl2.y - (cornerY - bezierControl2.y) / 2;
        touchDistance = (float) Math.hypot((touchPoint.x - cornerX), (touchPoint.y - cornerY));
       
        // Each vertex is where the line from touchPoint to a control point crosses the line from
        // bezierStart to bezierEnd.
        bezierVertex1 = getCrossPoint(touchPoint, bezierControl1, bezierStart, bezierEnd);
        bezierVertex2 = getCrossPoint(touchPoint, bezierControl2, bezierStart, bezierEnd);
        // These shadow points are the t = 0.5 points of each quadratic curve, with weights 1/4,
        // 1/2 and 1/4.
        shadowPoint1.x = (bezierStart.x + 2 * bezierControl1.x + bezierVertex1.x) / 4;
        shadowPoint1.y = (2 * bezierControl1.y + bezierStart.y + bezierVertex1.y) / 4;
        shadowPoint2.x = (bezierEnd.x + 2 * bezierControl2.x + bezierVertex2.x) / 4;
        shadowPoint2.y = (2 * bezierControl2.y + bezierEnd.y + bezierVertex2.y) / 4;
    }

    private void initDrawables() 
    {
        // The first color has zero alpha, so the back shadows fade from transparent to translucent
        // gray.
        int mBackShadowColors[] =new int[]
        { 
            0x333333, 0xB0333333 
        };
        rightBackShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                mBackShadowColors);
        rightBackShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        
        leftBackShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                mBackShadowColors);
        leftBackShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        
        foldShadowColors = new int[] 
        { 0xFF111111, 0x111111 };
        rightFoldShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                foldShadowColors);
        rightFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        
        leftFoldShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                foldShadowColors);
        leftFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        
        edgeShadowColors = new int[] 
        { 0x80111111, 0x111111 };
        leftEdgeShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                edgeShadowColors);
        leftEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rightEdgeShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                edgeShadowColors);
        rightEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        topEdgeShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                edgeShadowColors);
        topEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        bottomEdgeShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                edgeShadowColors);
        bottomEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }
    
    /**
     * <p>
     * Method Name: startFlip
     * </p>
     * <p>
     * Description: 開始翻轉
     * </p>
     * 
     * @param isNext
     */
    public void startFlip(boolean isNext)
    {
        abortAnimation();
        
        if(isNext)
        {
            // E.g. on 480 by 800, a next-page flip starts at (380, 700) on the bottom-right
            // corner, and a previous-page flip starts at (100, 700) on the bottom-left.
            touchPoint.x = mWidth - cornerOffset;
        }
        else
        {
            touchPoint.x = cornerOffset;
        }
        
        touchPoint.y = mHeight - cornerOffset;
        calcCorner(touchPoint.x, touchPoint.y);
        startAnimation(3000);
        // The redraw runs computeScroll, which drives the flip.
        invalidate();
    }
    
    /**
     * <p>
     * Method Name: getCrossPoint
     * </p>
     * <p>
     * Description:求解直線P1P2和直線P3P4的交點坐標
     * </p>
     * 
     * @param p1
     * @param p2
     * @param p3
     * @param p4
     * @return
     */
    public PointF getCrossPoint(PointF p1, PointF p2, PointF p3, PointF p4) 
    {
        // Uses slope-intercept form, so a vertical line gives an infinite or NaN slope instead of
        // a usable point. E.g. lines (0,0)-(2,2) and (0,2)-(2,0) meet at (1, 1).
        PointF crossPoint = new PointF();
        // L1 = (p1, p2)
        // L1:(y - y1)/(y2 - y1) = (x - x1)/(x2 - x1) 直線通過(x1,y1)和(x2,y2),則直線方程為 (y-y1)/(y2-y1)=(x-x1)/(x2-x1)
        float a1 = (p2.y - p1.y) / (p2.x - p1.x); // 直線斜率
        float b1 = (p1.x * p2.y - p2.x * p1.y) / (p1.x - p2.x); // 直線截距
        
        // L2 = (p3, p4)
        // L2:(y - y1)/(y2 - y1) = (x - x1)/(x2 - x1) 直線通過(x1,y1)和(x2,y2),則直線方程為 (y-y1)/(y2-y1)=(x-x1)/(x2-x1)
        float a2 = (p4.y - p3.y) / (p4.x - p3.x);
        float b2 = (p3.x * p4.y - p4.x * p3.y) / (p3.x - p4.x);
        
        // Equating a1 * x + b1 with a2 * x + b2 gives x; parallel lines make a1 - a2 zero.
        crossPoint.x = (b2 - b1) / (a1 - a2);
        crossPoint.y = (a1 * crossPoint.x + b1);
        return crossPoint;
    }
    
    /**
     * <p>
     * Method Name: abortAnimation
     * </p>
     * <p>
     * Description: 允许開發者停止動畫
     * </p>
     */
    public void abortAnimation()
    {
        if(!mScroller.isFinished())
        {
            mScroller.abortAnimation();
        }
    }
    
    @Override
    public void computeScroll()
    {
        super.computeScroll();

        if(mScroller.computeScrollOffset())
        {
            // 當startScroll()方法被調用后該方法就會使computeScrollOffset()返回true
            //getCurrX()方法返回 当前x的位置
            float x = mScroller.getCurrX();
            float y = mScroller.getCurrY();
            
            touchPoint.x = x;
            touchPoint.y = y;
            
            // That redraw calls computeScroll again, so frames continue until computeScrollOffset
            // returns false.
            postInvalidate();

            // With mWidth 480, the view hides at x ≤ -240 or x ≥ 720, before the scroll reaches
            // its end.
            if (x >= mWidth * 1.5 
                || x <= -mWidth * 0.5)
            {
                setVisibility(GONE);
            }
        }
    }
    
    public void setBitmap(Bitmap bitmap)
    {
        // The reference is stored without invalidating, so the new bitmap shows only on the next
        // draw.
        pageBitmap = bitmap;
    }
    /**
     * <p>
     * Method Name: previousPage
     * </p>
     * <p>
     * Description:上一頁
     * </p>
     */
    public void previousPage()
    {
        startFlip(false);
    }

    /**
     * <p>
     * Method Name: nextPage
     * </p>
     * <p>
     * Description:下一頁 
     * </p>
     */
    public void nextPage()
    {
        startFlip(true);
    }
    
    public void calcCorner(float x, float y)
    {
        // The halves use integer division, so with mWidth 481 an x of 240 maps to the left corner
        // and 241 to the right.
        if(x <= mWidth / 2)
        {
            cornerX = 0;
        }
        else
        {
            cornerX = mWidth;
        }
        
        if(y <= mHeight / 2)
        {
            cornerY = 0;
        }
        else
        {
            cornerY = mHeight;
        }
        
        if( (cornerX == 0 && cornerY == mHeight ) 
                || (cornerX == mWidth && cornerY == 0) )
            isDiagonalCorner = true;
        else 
            isDiagonalCorner = false;
    }
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
        // Both draw methods read pageBitmap, so setBitmap must run before the first draw.
        calcBezierPoints();
        drawFrontPage(canvas, pageBitmap, frontPath);
        drawBackPage(canvas, pageBitmap);
    }
    
    public void recycleBitmap()
    {
        // Clearing the field means a second call finds null and does nothing.
        if(pageBitmap != null && !pageBitmap.isRecycled() )
        {
            pageBitmap.recycle();
            pageBitmap = null;
        }
    }
}

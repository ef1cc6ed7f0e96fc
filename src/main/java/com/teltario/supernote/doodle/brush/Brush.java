/*
 * Base class for every brush: it holds the brush id and a smoothing paint used only to paste back
 * offscreen bitmaps. drawItem and drawItemDirect both go through drawWithOffset, which draws the
 * item and then each child, using each one's own paint tool. The drawing happens either directly
 * on the canvas or through a temporary bitmap the size of the item's padded bounds. Subclasses
 * supply drawContent and createItem.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.StrokeItem;

import java.util.LinkedList;

@SuppressWarnings("all")
public abstract class Brush {
    protected int brushId;
    
    /**
     * Used only in drawWithOffset, to paste the offscreen bitmap back onto the canvas.
     */
    private Paint paint;
    
    public Brush(int idBrush) {
    	brushId=idBrush;
    	paint = new Paint();
    	//启用抗锯齿
    	paint.setAntiAlias(true);
    	//图像抖动处理
    	paint.setDither(true);
    	//对位图进行滤波处理
    	paint.setFilterBitmap(true);
	}
    

    /**
     * 绘制图形及其附带的笔迹（isScale 为 true 时先绘制到离屏位图再贴回画布）
     * @param canvas
     * @param isScale 是否需要缩放
     * @param item
     * @param dX 离屏绘制的水平偏移
     * @param dY 离屏绘制的垂直偏移
     * @param matleft 位图贴回画布的水平偏移
     * @param mattop 位图贴回画布的垂直偏移
     * @return item 为 null 时返回 false
     */
    public Boolean drawWithOffset(Canvas canvas, boolean isScale,
            DrawItem item, float dX, float dY,
            float matleft,float mattop) {
    	if (item == null){
    		return false;
    	}
    	
    	LinkedList<StrokeItem> itemlists = item.getChildren();  	
    	// An item with no children is drawn directly, even when isScale is true.
    	if (itemlists == null || itemlists.size() <= 0 ){
    		item.getPaintTool().drawContent(canvas, item);
    		return true;
    	}
   
		if (isScale == false) {
			item.getPaintTool().drawContent(canvas, item);
            for (StrokeItem alistitem : itemlists) {
				alistitem.getPaintTool().drawContent(canvas, alistitem);
			}
		} else {					
            int width = 0;
            int height = 0;
            float left = 0;
            float top = 0;
            RectF rec = item.getPaddedBounds();
            Bitmap dolbitmap = null;
			try {
				Matrix matrix = new Matrix();
				float[] m = new float[9];
				// m[0] and m[4] are the matrix's X and Y scale factors.
				canvas.getMatrix(matrix);
				matrix.getValues(m);

				width = (int) (rec.width());
				height = (int) (rec.height());
				left = rec.left;
				top = rec.top;
				// 位图尺寸不超过画布在当前缩放下的可见范围
				if(width > (float) canvas.getWidth()/m[0]){
	               width = (int) ((float) canvas.getWidth()/m[0]);
	               if(left < 0){
	            	   left = 0;
	               }
				}
				if(height > (float) canvas.getHeight()/m[4]){
					height = (int) ((float) canvas.getHeight()/m[4]);
					if(top < 0){
		            	 top = 0;
		            }
				}
               try{
            	   // If memory runs out, ARGB_4444 is tried instead, at half the bytes per pixel.
            	   dolbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
               }catch(OutOfMemoryError e){
            	   dolbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
               }
               dolbitmap.eraseColor(Color.TRANSPARENT);
               Canvas dolCanvas = new Canvas(dolbitmap);
               dolCanvas.save();
               // This translation moves the bounds' corner (left, top) to (dX, dY) in the bitmap,
               // so with zero offsets the item's bounds start at the bitmap's origin.
               dolCanvas.translate(dX-left, dY-top);
               item.getPaintTool().drawContent(dolCanvas, item);
               for (StrokeItem alistitem : itemlists) {
       				alistitem.getPaintTool().drawContent(dolCanvas, alistitem);
       			}
               dolCanvas.restore();
               // Pasting at left + matleft, top + mattop puts the content back where it was drawn
               // from; the bitmap is then recycled.
               canvas.drawBitmap(dolbitmap,left+matleft,top+mattop,paint);
               dolbitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
				item.getPaintTool().drawContent(canvas, item);
		           for (StrokeItem alistitem : itemlists) {
		   				alistitem.getPaintTool().drawContent(canvas, alistitem);
		   			}
			}
		}	
		return true;
    }

    public int getBrushId() {
		return brushId;
    }
    
    protected abstract void drawContent(Canvas canvas, DrawItem item) ; 

    /**
     * Draws with all four offsets set to zero.
     */
    public void drawItem(Canvas canvas, boolean isScale,DrawItem item){
    	drawWithOffset(canvas, isScale, item, 0, 0, 0, 0);

    }

    /**
     * Passes isScale as false, so the offscreen bitmap is never used here.
     */
    public void drawItemDirect(Canvas canvas, DrawItem item){
    	drawItem(canvas, false, item) ;
    }

    /**对应的内容数据类*/
    public abstract DrawItem createItem(Paint paint) ;
}

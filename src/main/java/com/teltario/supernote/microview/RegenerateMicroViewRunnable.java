/*
 * Rebuilds the MicroView's image from the page editor when a rebuild is requested or none has
 * succeeded yet, then makes sure the view is visible. The editor's bitmap is scaled to the page
 * item size, a dark stroked border is drawn on it, and the result becomes the view's image. The
 * request flag is cleared on every attempt, but isMicroViewRegenerated is set only when a bitmap
 * was obtained, so a null bitmap leaves a later run to try again.
 */
package com.teltario.supernote.microview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.teltario.supernote.R;

class RegenerateMicroViewRunnable implements Runnable{

    final MicroView microView;
    
    RegenerateMicroViewRunnable(MicroView microView){
        this.microView = microView;
    }
    
    @Override
    public void run() {
        if(microView.mRegenerateMicroView || !microView.isMicroViewRegenerated){
            Bitmap map = microView.mPageEditor.getMicroView();
            microView.mPageEditor.drawScreen();
            
            microView.mRegenerateMicroView = false;
            if(map != null){         
                Paint paint = new Paint();
                paint.setColor(0xFF2F2F2F);
                int borderWidth = (int)microView.getResources().getDimension(R.dimen.choosepage_item_select_border_width);
                paint.setStrokeWidth(borderWidth);
                paint.setStyle(Paint.Style.STROKE);
                
                Matrix matrix = new Matrix();
                // Separate x and y factors stretch the bitmap to the page width and height
                // dimensions independently, so its aspect ratio is not kept.
                matrix.setScale(microView.getResources().getDimension(R.dimen.choosepage_page_width) / map.getWidth(), microView.getResources().getDimension(R.dimen.choosepage_page_height) / map.getHeight());   
                map = Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight(), matrix, true);
        
                Canvas canvas = new Canvas(map);  
                canvas.drawRect(new Rect(1, 1, map.getWidth() - borderWidth, map.getHeight() - borderWidth), paint);   
    
                microView.setImageBitmap(map);
                microView.isMicroViewRegenerated = true;
            }
        }
        // Visibility is only changed when needed, and this runs whether or not a new image was
        // produced.
        if(microView.getVisibility() != View.VISIBLE)
            microView.setVisibility(View.VISIBLE);
    }
    
}

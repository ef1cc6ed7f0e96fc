/*
 * Provides a fixed-size palette of hues across and shades down that reports the touched color to a
 * listener and saves the touched point in shared preferences. The constructor fills a 360 by 100
 * color table, renders it once into a bitmap and restores the saved cursor. onTouchEvent maps a
 * touch back into the same table to set currentColor. Sizes are integer resources scaled by
 * MetaData.DPI / 160.
 */
package com.teltario.supernote.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;

public class ColorPickerViewCustom extends View 
{
    private int         selectedX   = 0;
    private int         selectedY   = 0;
    
    private final int   hueColors[] = new int[6 * 43];
    
    /**
     * Entry hue * 100 + shade holds the color at that hue and shade.
     */
    private int   gradientColors[] = new int[180 * 200];
    private ColorPickerListener colorListener = null;
    public  boolean             isEnabled = true;
    
    private int         pickerWidth  = 0;
    private int         pickerHeight = 0;
    private Paint       mPaint;
    private Bitmap      bitmap           = null;
    private Bitmap      cursorBitmap     = null;
    private int         currentColor;
    private SharedPreferences mSharedPreference = null;
    // 計數較亮的顏色
    public static int brightCount=0;
    
    public ColorPickerViewCustom(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        pickerWidth  = this.getResources().getInteger(R.integer.color_picker_width);
        pickerHeight = this.getResources().getInteger(R.integer.color_picker_height);
        Color.colorToHSV(0xFF3299CC,
                new float[3]);
        this.initGradientColors();
        this.currentColor = 0xFF3299CC;
        
        int index = 0;
        for (int count = 0; count < 6; count++) 
        {
            for (float j = 0; j < 256; j += 6) 
            {
                switch(count)
                {
                case 0:
                    hueColors[index]=Color.rgb(255, 0, (int)j);
                break;
                case 1:
                    hueColors[index]=Color.rgb(255 -(int)j , 0, 255);
                break;
                case 2:
                    hueColors[index]=Color.rgb(0, (int)j, 255);
                break;
                case 3:
                    hueColors[index]=Color.rgb(0, 255, 255 -(int)j);
                break;
                case 4:
                    hueColors[index]=Color.rgb((int)j, 255, 0);
                break;
                case 5:
                    hueColors[index]=Color.rgb(255, 255 -(int)j, 0);
                break;
                    
                }
                index++;
            }
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12);
        
        this.bitmap = this.createPaletteBitmap();
        mSharedPreference = context.getSharedPreferences("SuperNote",Context.MODE_PRIVATE);
        // Reads the keys written by onTouchEvent, defaulting to 0.
        selectedX = mSharedPreference.getInt("palttecurrentx",0);
        selectedY = mSharedPreference.getInt("palttecurrenty",0);
        BitmapDrawable cursorDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.colour_picker_circle);
        cursorBitmap = cursorDrawable.getBitmap();
    }

    /**
     * Each hue's 100 shades go from near white, through the full color, to black. Shades below 50
     * blend toward white by (50 - shade) / 50, and the rest scale by (100 - shade) / 50. E.g. pure
     * red gives (255, 127, 127) at 25 and (127, 0, 0) at 75.
     */
    private void initGradientColors()
    {
        int index = 0;
        for(int i = 1; i < 361; i++) 
        {
            float hue = (float) (i - 1);
            for (int index1 = 1; index1 < 101; index1++) 
            {
                int color = hsvToColor(hue, 1.0f, 1.0f);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                if(index1 < 50) 
                {
                    r += (255 - r)  * (50 - index1) / 50;
                    g += (255 - g) * (50 - index1)  / 50;
                    b += (255 - b) * (50 - index1)  / 50;
                    
                    gradientColors[index] = Color.rgb(r, g, b);
                } 
                else
                {
                    r = r * (100 - index1) / 50;
                    g = g * (100 - index1) / 50;
                    b = b * (100 - index1) / 50;
                    
                    gradientColors[index] = Color.rgb(r, g, b);
                }
                index++;
                
            }
        }
    }
    
    private Bitmap createPaletteBitmap()
    {
        Bitmap result = Bitmap.
                createBitmap(pickerWidth * MetaData.DPI / 160, pickerHeight * MetaData.DPI / 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for(int i = 0; i < pickerWidth * MetaData.DPI / 160; i++)
        {
            int[] gradientColor = new int[10];
            // Column i takes hue i * 360 / width and samples shades 0, 10, ..., 90 as evenly
            // spaced stops. E.g. width 360, column 180 reads entries 18000 to 18090.
            int index = i * 360 / (pickerWidth * MetaData.DPI / 160) * 100;
            for(int j = 0; j < 10; j ++) 
            {
                gradientColor[j] = gradientColors[index];
                index += 10;
            }
            LinearGradient shader = new LinearGradient(0, 0, 0, pickerHeight * MetaData.DPI / 160, 
                    gradientColor, null, Shader.TileMode.CLAMP);
            
            mPaint.setShader(shader);
            canvas.drawLine(i, 0, i, pickerHeight * MetaData.DPI / 160, mPaint);
        }
        
        // Clearing the shader keeps the gradient off later draws with mPaint, such as the cursor.
        mPaint.setShader(null);
        
        return result;
    }

    public int getSelectedX()
    {
        return selectedX;
    }

    public int getSelectedY()
    {
        return selectedY;
    }

    public void setSelectedPosition(int x, int y)
    {
        this.selectedX = x;
        this.selectedY = y;
        
        invalidate();
    }

    public void setColorListener( ColorPickerListener listener)
    {
        this.colorListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
     
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        Matrix matrix = new Matrix();
        int offsetX = cursorBitmap.getWidth() / 2;
        int offsetY = cursorBitmap.getHeight()/ 2;
        matrix.setTranslate(selectedX - offsetX, selectedY - offsetY);
        canvas.drawBitmap(cursorBitmap, matrix, mPaint);
    }

    /**
     * hue / 60 picks the sector and f is the position within it. With saturation and value 1, hue
     * 90 gives sector 1 and f 0.5, so the result is (127, 255, 0); sectors 5 and above use the
     * default case.
     */
    int hsvToColor( float hue, float saturation, float value)
    { 
        float h = hue / 60; 
        int i = (int)Math.floor(h); 
        float f = h - i; 
        float p = (1 - saturation) * value; 
        float q = (1 - saturation * f) * value; 
        float t = (1 - (1 - f) * saturation) * value;
        int color;

        switch(i) 
        {
            case 0:
                color = makeColor(value, t, p);
                break;
            case 1:
                color = makeColor(q, value, p);
                break;
            case 2:
                color = makeColor(p, value, t);
                break;
            case 3:
                color = makeColor(p, q, value);
                break;
            case 4:
                color = makeColor(t, p, value);
                break;
            default:
                color = makeColor(value, p, q);
                break;
        }
        
        return color;
    }
    
    public int makeColor(float r1,float g1,float b1)
    {
      // Truncation, not rounding, turns 0.5 into 127.
      int r= (int)(255*r1);
      int g= (int)(255*g1);
      int b= (int)(255*b1);
      if (r>100 && g>200 && b>200) 
      {
         brightCount++;
      }
      return (Color.rgb(r, g, b));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) 
    {
        // The measure specs are ignored in favor of the scaled palette size.
        this.setMeasuredDimension(this.pickerWidth * MetaData.DPI / 160, 
                this.pickerHeight * MetaData.DPI / 160);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        float touchX = event.getX();
        float touchY = event.getY();
        if( touchX > 0 && touchX < pickerWidth * MetaData.DPI / 160 && touchY > 0 
                && touchY < pickerHeight * MetaData.DPI / 160 )
        {
            selectedX = (int) touchX;
            selectedY = (int) touchY;
            
            // Inverts the palette layout. E.g. width 360, height 400 and a touch at (90, 200) give
            // 9000 + 50 = 9050; index 0 leaves currentColor unchanged.
            int index = selectedX * 360 / (pickerWidth * MetaData.DPI / 160)* 100
                    + selectedY * 100 / (pickerHeight * MetaData.DPI / 160);
            if(index > 0 && index < gradientColors.length) 
            {
                this.currentColor = gradientColors[index];
                invalidate();
            }
        }
        // Saving and notifying run on every event, even outside the palette, where the previous
        // color is reported.
        mSharedPreference.edit().putInt("palttecurrentx", this.selectedX).commit();
        mSharedPreference.edit().putInt("palttecurrenty", this.selectedY).commit();
        this.colorListener.onColorSelected(currentColor);
        
        
        // Consuming every event keeps the later events of a drag arriving.
        return true;
    }
}

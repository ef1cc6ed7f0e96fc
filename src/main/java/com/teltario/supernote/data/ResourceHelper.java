/*
 * Looks up dimensions and integers from the app's resources by fixed ids. The isWide flag chooses
 * between a wide set and a default set, and a size index of 0, 1 or 2 picks one of three entries
 * within that set. The margin and mode methods return one value per layout mode. Every lookup goes
 * through the given Context's Resources, so a usable Context is required.
 */
package com.teltario.supernote.data;

import android.content.Context;

public class ResourceHelper {
    
    /**
     * A size other than 0, 1 or 2 matches no case and returns 0. isWide is a boxed Boolean, so
     * passing null throws a NullPointerException when it is unboxed.
     */
    public static float getDimensionForSize(Context context,int size, Boolean isWide)
    {
        float d = 0;
        if (isWide)
        {
            switch (size)
            {
                case 0:
                    d = context.getResources().getDimension(2131296363);
                    break;
                case 1:
                    d = context.getResources().getDimension(2131296361);
                    break;
                case 2:
                    d = context.getResources().getDimension(2131296362);
                    break;
            }            
            
        }
        else
        {
            switch (size)
            {
                case 0:
                    d = context.getResources().getDimension(2131296367);
                    break;
                case 1:
                    d = context.getResources().getDimension(2131296365);
                    break;
                case 2:
                    d = context.getResources().getDimension(2131296366);
                    break;
            }
        }
        
        return d;        
    }
    
    
    /**
     * Delegates to getWideMargin or getDefaultMargin, so it shares their ids; isWide is unboxed
     * here as well.
     */
    public static float getMarginForMode(Context context, Boolean isWide)
    {
        if (isWide)
        {
            return getWideMargin(context);
        }
        else
        {
            return getDefaultMargin(context);
        }
    }
    
    /**
     * Uses the same selection as getDimensionForSize but reads integer resources; an out-of-range
     * size yields 0, and the primitive isWide cannot be null.
     */
    public static int getIntegerForSize(Context context,int size, boolean isWide)
    {
        int d = 0;
        if (isWide)
        {
            switch (size)
            {
                case 0:
                    d = context.getResources().getInteger(2131230736);
                    break;
                case 1:
                    d = context.getResources().getInteger(2131230735);
                    break;
                case 2:
                    d = context.getResources().getInteger(2131230734);
                    break;
            }            
            
        }
        else
        {
            switch (size)
            {
                case 0:
                    d = context.getResources().getInteger(2131230732);
                    break;
                case 1:
                    d = context.getResources().getInteger(2131230731);
                    break;
                case 2:
                    d = context.getResources().getInteger(2131230730);
                    break;
            }
        }
        
        return d;        
    }
    
    /**
     * Takes no size index and returns one integer per mode.
     */
    public static int getIntegerForMode(Context context, boolean isWide)
    {
        if (isWide)
        {
            return context.getResources().getInteger(2131230733);
        }
        else
        {
            return context.getResources().getInteger(2131230729);
        }
    }
    
    public static float getDefaultMargin( Context context)
    {
        return context.getResources().getDimension(2131296364);
    }
    
    public static float getWideMargin(Context context)
    {
        return context.getResources().getDimension(2131296360);
    }
}

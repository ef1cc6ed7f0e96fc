/*
 * Plain holder for one grid row's precomputed name, date text, visibility flags and bitmaps,
 * filled by BookPickerAdapter and kept in its row cache.
 */
package com.teltario.supernote.picker;

import android.graphics.Bitmap;

public class CachedRow {
    public String name;
    public String dateText;
    public int lockVisibility;
    public int cloudVisibility;
    public Bitmap bookIcon;
    public Bitmap coverBitmap;
    public Bitmap secondaryCover;
    public Bitmap thumbnail;
    public Long createdDate;
    
    final BookPickerAdapter adapter;
    
    public CachedRow(BookPickerAdapter adapter){
        this.adapter = adapter;
    }
}

/*
 * Holds the child views of one picker grid cell so a recycled cell can be rebound without repeated
 * findViewById calls. BookPickerAdapter stores it as the cell's tag.
 */
package com.teltario.supernote.picker;

import android.widget.ImageView;
import android.widget.TextView;

/*** View Holder used when inflating views ***/
public final class ViewHolder {
    public ImageView checkBox;
    public ImageView coverView;
    public ImageView secondaryCoverView;
    public ImageView thumbnailView;
    ImageView lockView;
    ImageView iconView;
    ImageView cloudView;
    public TextView name;
    public TextView dateView;
    
    final BookPickerAdapter adapter;
    
    public ViewHolder(BookPickerAdapter adapter){
        this.adapter = adapter;
    }
    
}

package com.teltario.supernote.picker;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one cover choice in the cover picker grid, with the choice's position.
 */
class ViewHolder2 {
    ImageView coverView;
    ImageView checkView;
    ImageView maskView;
    TextView descView;
    int index;
}

/*
 * Holds the thumbnail, check-mark and page-number views of one PDF page row, so they are looked up
 * only once per row view.
 */
package com.teltario.supernote.picker;

import android.widget.ImageView;
import android.widget.TextView;

public class PdfPageViewHolder
{
    public PdfPageViewHolder(PdfPageAdapter adapter)
    {
        this.adapter = adapter;
    }


    ImageView thumbnail;
    ImageView checkMark;
    TextView pageNumber;
    final PdfPageAdapter adapter;
}

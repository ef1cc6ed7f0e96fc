/*
 * Grid adapter for the PDF page chooser. It takes its item count and each page's checked state
 * from the activity's pdfCheckList, and its thumbnails from microBmpList. Flags exist for every
 * page before any thumbnails are rendered, so getView shows an empty thumbnail at the fixed micro
 * height for each page not yet rendered. Real bitmaps appear as the load task adds them. Row views
 * are reused through a PdfPageViewHolder stored as the view's tag.
 */
package com.teltario.supernote.picker;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.supernote.R;

public class PdfPageAdapter extends BaseAdapter
{
    public PdfPageAdapter(NoteBookPickerActivity activity)
    {
        this.activity = activity;
        microHeight = activity.getMicroPdfHeight();
    }


    @Override
    public int getCount() {
        return activity.pdfCheckList.size();
    }


    @Override
    public Object getItem(int position) {
        return activity.pdfCheckList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PdfPageViewHolder holder = null;
        if ( convertView == null ) {
            convertView = View.inflate(activity, R.layout.pdf_page_view, null);
            holder = new PdfPageViewHolder(this);
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.pdf_page_view_thumb);
            holder.checkMark = (ImageView)convertView.findViewById(R.id.pdf_page_view_check_mark);
            holder.pageNumber = (TextView)convertView.findViewById(R.id.pdf_page_view_page_num);
            convertView.setTag(holder);
        } else {
            holder = (PdfPageViewHolder)convertView.getTag();
        }
        if (activity.microBmpList.size() > position ) 
        {
            holder.thumbnail.setImageBitmap((Bitmap) activity.microBmpList.get(position));
        } else {
            holder.thumbnail.setImageBitmap(null);
            // Gives a row with no bitmap yet the same height that a rendered thumbnail uses, so
            // the grid does not jump as thumbnails arrive.
            holder.thumbnail.getLayoutParams().height = microHeight;
        }
        holder.checkMark.setVisibility(activity.pdfCheckList.get(position) ? View.VISIBLE : View.GONE);
        // Page numbers start at 1: position 0 shows "1".
        holder.pageNumber.setText("" + (position + 1));
        return convertView;
    }


    int microHeight;
    final NoteBookPickerActivity activity;
}

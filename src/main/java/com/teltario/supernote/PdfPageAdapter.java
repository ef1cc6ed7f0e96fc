/*
 * Presents one grid cell per PDF page. It takes the cell count and check states from
 * editor.pdfCheckList and the thumbnails from editor.microBmpList. PdfImportTask2 fills the check
 * list before rendering, so cells can exist before their bitmaps do, and each getView shows
 * whatever has arrived by then.
 */
package com.teltario.supernote;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class PdfPageAdapter extends BaseAdapter
{
	final EditorActivity editor;
  int thumbHeight;

  public PdfPageAdapter(EditorActivity editorA)
  {
	this.editor=editorA;
    // Read once at construction and used to keep empty cells as tall as real thumbnails.
    this.thumbHeight = editorA.getMicroPdfHeight();
  }

  public int getCount()
  {
    return editor.pdfCheckList.size();
  }

  public Object getItem(int paramInt)
  {
    return editor.pdfCheckList.get(paramInt);
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  public View getView(int paramInt, View view, ViewGroup parent)
  {
    PdfPageHolder localPdfPageHolder;
	// New rows are inflated and their child views cached in a PdfPageHolder on the tag; recycled
	// rows reuse those cached lookups.
	if (view == null)
    {
      View localview = View.inflate(editor, 2130968650, null);
      localPdfPageHolder = new PdfPageHolder(this);
      localPdfPageHolder.pageImage = ((ImageView)localview.findViewById(2131820872));
      localPdfPageHolder.checkMark = ((ImageView)localview.findViewById(2131820873));
      localPdfPageHolder.pageNumber = ((TextView)localview.findViewById(2131820874));
      view = localview;
      view.setTag(localPdfPageHolder);
    }
    else
    {
      localPdfPageHolder = (PdfPageHolder)view.getTag();
    }
    // A page whose thumbnail is not rendered yet shows no image but keeps the thumbnail height, so
    // the grid does not jump when the bitmap arrives.
    if (editor.microBmpList.size() > paramInt)
      localPdfPageHolder.pageImage.setImageBitmap((Bitmap)editor.microBmpList.get(paramInt));
    else
    {
      localPdfPageHolder.pageImage.setImageBitmap(null);
      localPdfPageHolder.pageImage.getLayoutParams().height = this.thumbHeight;
    }
    boolean bool = editor.pdfCheckList.get(paramInt);
    ImageView localImageView = localPdfPageHolder.checkMark;
    // 8 hides the check mark (View.GONE) and 0 shows it (View.VISIBLE).
    int i = 8;
    if (bool)
      i = 0;
    localImageView.setVisibility(i);
    TextView localTextView = localPdfPageHolder.pageNumber;
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("");
    // Page numbers are 1-based, so position 0 shows "1".
    localStringBuilder.append(paramInt + 1);
    localTextView.setText(localStringBuilder);
    return view;
  }
}

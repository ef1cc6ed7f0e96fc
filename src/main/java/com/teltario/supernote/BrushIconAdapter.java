/*
 * Supplies one square image cell per brush icon to an adapter-backed view. The icons come from one
 * of two fixed id arrays, chosen once at construction. Cells are sized from the editor's
 * getMicroPdfHeight and reused when the list hands back an old view.
 */
package com.teltario.supernote;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class BrushIconAdapter extends BaseAdapter
{
	final EditorActivity editor;
  final int[] iconIds;
  final int iconSize;

  public BrushIconAdapter(EditorActivity editorA , boolean doodle)
  {
	this.editor=editorA;
    // true selects the doodle icon set; the array is shared rather than copied, so its length
    // fixes getCount.
    if (doodle)
      this.iconIds = BrushIconSets.doodleIconIds;
    else
    	this.iconIds = BrushIconSets.defaultIconIds;
    this.iconSize = editorA.getMicroPdfHeight();
  }

  public int getCount()
  {
    return this.iconIds.length;
  }

  public Object getItem(int paramInt)
  {
    // Returns the drawable resource id boxed, not a view or bitmap.
    return Integer.valueOf(this.iconIds[paramInt]);
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
    {
      // A new cell gets its size layout params only here; recycled cells keep the size set when
      // they were first built.
      paramView = new ImageView(editor);
      paramView.setLayoutParams(new AbsListView.LayoutParams(this.iconSize, this.iconSize));
    }
    ImageView localImageView = (ImageView)paramView;
    // The position is stored on the view so code holding only the view can recover which icon it
    // shows.
    localImageView.setTag(Integer.valueOf(paramInt));
    localImageView.setImageResource(this.iconIds[paramInt]);
    // CENTER draws the icon at its own size in the middle of the cell, with no scaling.
    localImageView.setScaleType(ImageView.ScaleType.CENTER);
    localImageView.setBackgroundResource(2130838167);
    return localImageView;
  }
}

/*
 * Toggles a book's check state when its whole grid cell is clicked, using the cell's ViewHolder to
 * find the position and the current check image.
 */
package com.teltario.supernote.picker;

import android.view.View;

class RowCheckListener implements View.OnClickListener {

    final BookPickerAdapter adapter;
    
    RowCheckListener(BookPickerAdapter adapter){
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = (Integer) holder.checkBox.getTag();
        // A hidden check image means the book was unchecked, so the click checks it, and a visible
        // one means the click unchecks it.
        boolean isChecked = holder.checkBox.getVisibility() == View.GONE;
        
        adapter.checked.set(position, isChecked);
        adapter.notifySelectionChanged(adapter.countChecked());
        adapter.notifyDataSetChanged();
    }
}

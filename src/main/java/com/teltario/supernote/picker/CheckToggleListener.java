/*
 * Toggles one book's check state when its check image is clicked, then reports the new checked
 * count and redraws the grid.
 */
package com.teltario.supernote.picker;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {

    final BookPickerAdapter adapter;
    
    CheckToggleListener(BookPickerAdapter adapter){
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
        // The position comes from the tag that getView sets on each bind.
        int position = (Integer)v.getTag();
        // A GONE check image means the book is currently unchecked, so the new state is true.
        boolean isChecked = v.getVisibility() == View.GONE;
        
        adapter.checked.set(position, isChecked);
        adapter.notifySelectionChanged(adapter.countChecked());
        adapter.notifyDataSetChanged();
    }
}

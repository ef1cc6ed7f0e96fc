package com.teltario.supernote.picker;

import android.view.View;

/**
 * Picks the tapped cover. The first tile chooses a picture instead, through the camera or
 * gallery menu.
 */
class MaskClickListener implements View.OnClickListener {
    final CoverPickerAdapter adapter;

    MaskClickListener(CoverPickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ViewHolder2 holder = (ViewHolder2) v.getTag();
        adapter.setSelectedIndex(holder.index);
        if (holder.index == 0) {
            adapter.pickerActivity.showMenu();
        }
    }
}

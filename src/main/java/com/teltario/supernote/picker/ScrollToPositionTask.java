/*
 * Runnable posted after a custom cover is set; it sets the adapter's grid selection to position
 * 16.
 */
package com.teltario.supernote.picker;

class ScrollToPositionTask implements Runnable {
    final CoverPickerAdapter adapter;

    ScrollToPositionTask(CoverPickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.gridView.setSelection(16);
    }
} // ScrollToPositionTask

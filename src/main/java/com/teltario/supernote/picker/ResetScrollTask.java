/*
 * Runnable posted by the adapter that sets its grid's selection to position 16.
 */
package com.teltario.supernote.picker;

class ResetScrollTask implements Runnable {
    final CoverPickerAdapter adapter;

    ResetScrollTask(CoverPickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.gridView.setSelection(16);
    }
}

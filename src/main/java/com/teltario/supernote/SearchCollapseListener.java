/*
 * When the search action view collapses, puts the editor back into the input mode it had before.
 */
package com.teltario.supernote;

import android.view.MenuItem;

class SearchCollapseListener implements MenuItem.OnActionExpandListener {
    final EditorActivity activity;

    SearchCollapseListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    /**
     * Nothing happens on expansion; the input mode changes only on collapse.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return false;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        this.activity.mEditorUiUtility.setInputMode(this.activity.mEditorUiUtility.getPreviousInputMode());
        return false;
    }
}

/*
 * Answers the to-do template's page-full callback. If the activity was opened with
 * EXTRA_TODO_WIDGET_IS_ADD_TODO_ITEM set, it adds a page and returns true; otherwise it returns
 * false.
 */
package com.teltario.supernote;

import com.teltario.supernote.template.TemplateToDoUtility;

class TodoAddPageListener implements TemplateToDoUtility.onLoadingPageIsFullListener {
    final EditorActivity editorActivity;

    TodoAddPageListener(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    @Override
    public boolean onLoadingPageIsFull() {

        // The extra defaults to false, so intents without it never add a page.
        if (editorActivity.getIntent().getBooleanExtra("EXTRA_TODO_WIDGET_IS_ADD_TODO_ITEM", false)) {
            editorActivity.addNewPage(false);
            return true; // addPage.
        }

        return false;
    }
}

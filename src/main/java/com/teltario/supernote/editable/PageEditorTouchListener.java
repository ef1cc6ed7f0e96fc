/*
 * Forwards touches from the view it is attached to into the page editor's current edit text, and
 * always consumes them.
 */
package com.teltario.supernote.editable;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.supernote.data.MetaData;

class PageEditorTouchListener
    implements View.OnTouchListener {

    final PageEditor pageEditor;

    PageEditorTouchListener(PageEditor paramPageEditor) {
        pageEditor = paramPageEditor;
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if (MetaData.ENABLE_SELECTOR_HANDLER)
            pageEditor.editSelectionLeftSelected = true;
        // This changes the event itself, so the edit text receives raw screen coordinates instead
        // of coordinates local to the touched view.
        paramMotionEvent.setLocation(paramMotionEvent.getRawX(), paramMotionEvent.getRawY());
        if (pageEditor.mCurrentEditText != null)
            pageEditor.mCurrentEditText.dispatchTouchEvent(paramMotionEvent);
        return true;
    }
}
